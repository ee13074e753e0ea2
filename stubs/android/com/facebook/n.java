package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's initialiser (a = sdkInitialize): nothing to set up. */
public class n {
    public static void a(Context context) {
    }
}
