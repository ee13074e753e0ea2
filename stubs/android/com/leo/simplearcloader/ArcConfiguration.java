package com.leo.simplearcloader;

import android.content.Context;

/** Stand-in for SimpleArcLoader's configuration: the style and the text shown. */
public class ArcConfiguration {
    SimpleArcLoader.STYLE style = SimpleArcLoader.STYLE.COMPLETE_ARC;
    String text = "";

    public ArcConfiguration(Context context) {
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }
}
