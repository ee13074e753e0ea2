package com.facebook;

/** Stand-in for the Facebook SDK's exception. */
public class k extends RuntimeException {
    public k(String message) {
        super(message);
    }
}
