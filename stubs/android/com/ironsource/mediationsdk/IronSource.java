package com.ironsource.mediationsdk;

import android.app.Activity;

/** Stand-in for IronSource's lifecycle hooks: nothing to do here. */
public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
