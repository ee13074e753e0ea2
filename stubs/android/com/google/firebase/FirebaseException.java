package com.google.firebase;

/** Stand-in for Firebase's base exception. */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
