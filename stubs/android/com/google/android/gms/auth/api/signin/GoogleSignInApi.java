package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.f_2;

import standin.SignInScreen;

/**
 * Stand-in for the Google sign-in API: a(client) is the sign-in intent (the stand-in sign-in
 * screen), a(data) reads the account the user gave there.
 */
public class GoogleSignInApi {
    public Intent a(f_2 client) {
        return SignInScreen.intent(client.getContext(), "Google");
    }

    public b_2 a(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new b_2(null);
        return new b_2(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("name")));
    }
}
