package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's LoginManager (d = getInstance, e = logOut). */
public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 d() {
        return INSTANCE;
    }

    public void e() {
        AccessToken.setCurrentAccessToken(null);
    }
}
