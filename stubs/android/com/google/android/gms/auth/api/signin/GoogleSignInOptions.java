package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in options (f = DEFAULT_SIGN_IN); nothing here changes the flow. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    /** Stand-in for the options builder (a = requestIdToken, b = requestEmail, d = build). */
    public static class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        public a_2 a(String serverClientId) {
            return this;
        }

        public a_2 b() {
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
