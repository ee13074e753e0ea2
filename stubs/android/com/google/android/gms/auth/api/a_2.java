package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

/** Stand-in for Play services' Auth (e = GOOGLE_SIGN_IN_API, h = GoogleSignInApi). */
public class a_2 {
    public static final Api e = new Api();
    public static final GoogleSignInApi h = new GoogleSignInApi();
}
