package com.ironsource.c;

import android.app.Activity;

/** Stand-in for IronSource's lifecycle hooks (a = onResume, b = onPause): nothing to do here. */
public class l {
    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }
}
