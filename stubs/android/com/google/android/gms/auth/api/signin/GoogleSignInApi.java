package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import standin.SignInScreen;

/**
 * Stand-in for the Google sign-in API: the sign-in intent opens the stand-in sign-in screen, and
 * the result read from its reply holds the account the user gave there.
 */
public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return SignInScreen.intent(client.getContext(), "Google");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new GoogleSignInResult(null);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("name")));
    }
}
