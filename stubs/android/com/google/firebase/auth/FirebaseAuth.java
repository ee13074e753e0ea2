package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase Auth: signs in with a phone credential that PhoneAuthProvider issued. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = PhoneAuthProvider.SENT.get(credential.verificationId);
        if (sent == null || !sent[1].equals(credential.smsCode)) {
            return Task.failed(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        // Each code is accepted once, and the uid is built from the number, unlike the service,
        // which assigns its own uid.
        PhoneAuthProvider.SENT.remove(credential.verificationId);
        currentUser = new FirebaseUser("phone:" + sent[0]);
        return Task.succeeded(new AuthResult(currentUser));
    }
}
