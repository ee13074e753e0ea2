package com.leo.simplearcloader;

/** Stand-in for SimpleArcLoader's loader styles. */
public class SimpleArcLoader {
    public enum STYLE {
        COMPLETE_ARC
    }
}
