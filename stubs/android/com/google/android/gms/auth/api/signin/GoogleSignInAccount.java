package com.google.android.gms.auth.api.signin;

/** Stand-in for a Google account (a = getId, c = getEmail, e = getDisplayName). */
public class GoogleSignInAccount {
    private final String id, email, displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String a() {
        return id;
    }

    public String c() {
        return email;
    }

    public String e() {
        return displayName;
    }
}
