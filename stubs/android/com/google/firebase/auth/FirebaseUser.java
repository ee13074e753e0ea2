package com.google.firebase.auth;

/** Stand-in for a Firebase user signed in by phone. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** The user's uid. */
    public String getUid() {
        return uid;
    }
}
