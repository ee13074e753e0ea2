package com.google.android.gms.auth.api.signin;

/** Stand-in for GoogleSignInResult (c = isSuccess, a = getSignInAccount). */
public class b_2 {
    private final GoogleSignInAccount account;

    b_2(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean c() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
