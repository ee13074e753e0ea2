package com.google.firebase.auth;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase phone auth. No SMS is sent: the code is shown to the user (toast and log)
 * and only that code is accepted for that number.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    // verification id -> {phone number, code}
    static final Map<String, String[]> SENT = new HashMap<>();
    private final Random random = new Random();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout and resend token are ignored, and onVerificationCompleted is never called, since
     * there is no automatic code retrieval as on a device.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        final String digits = phoneNumber.replaceAll("[\\s-]", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Spaces and dashes are removed first, so "98765 43210" passes; the plus is
                // optional here, while the service wants a leading plus and country code.
                if (!digits.matches("\\+?[0-9]{8,15}")) {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("Invalid phone number: " + phoneNumber));
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                String verificationId = Long.toHexString(random.nextLong());
                SENT.put(verificationId, new String[]{digits, code});
                Log.i("PhoneAuthProvider", "Verification code for " + digits + ": " + code);
                Toast.makeText(activity, "Verification code for " + digits + ": " + code, Toast.LENGTH_LONG).show();
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
