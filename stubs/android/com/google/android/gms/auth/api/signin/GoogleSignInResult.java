/*
 * Success here only means an account is present, unlike Play services, where isSuccess reads the
 * result's Status.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for GoogleSignInResult. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
