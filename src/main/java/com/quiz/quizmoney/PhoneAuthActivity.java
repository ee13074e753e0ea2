/*
 * Signs a user in to Firebase with a phone number. The start button sends the number to
 * PhoneAuthProvider, and its callbacks report one of three results: an instantly verified
 * credential, a failure, or a sent code with a verification ID and resend token. A typed code is
 * combined with the saved verification ID into a credential, and every credential goes through
 * signInWithCredential to FirebaseAuth. Each outcome maps to a UiState, and the four-argument
 * updateUi uses that state and the user to set which buttons are enabled, the status text and
 * which panel is visible. The verificationInProgress flag is kept across recreation so that
 * onStart can restart an unfinished verification.
 */
package com.quiz.quizmoney;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import java.util.concurrent.TimeUnit;

/**
 * Demonstrate Firebase Authentication using a phone number.
 */
public class PhoneAuthActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Tag for the log lines written by the sign-in and verification callbacks.
     */
    private static final String TAG = "PhoneAuthActivity";

    /**
     * Bundle key under which onSaveInstanceState stores verificationInProgress and
     * onRestoreInstanceState reads it back.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    private TextView statusText;
    private TextView detailText;

    private EditText phoneField;
    private EditText codeField;

    private Button startButton;
    private Button verifyButton;
    private Button resendButton;
    private Button signOutButton;

    private ViewGroup phoneAuthFields;
    private ViewGroup signedInButtons;

    private FirebaseAuth auth;

    /**
     * True from when startPhoneNumberVerification sends a request until a callback reports
     * completion or failure. It is the only verification state written to the saved-instance
     * bundle, and onStart uses it to send the request again.
     */
    private boolean verificationInProgress = false;
    /**
     * Set by onCodeSent and paired with the typed code in verifyPhoneNumberWithCode. VERIFY_FAILED
     * enables the verify button only while this is non-null.
     */
    private String verificationId;
    /**
     * Token from onCodeSent that the resend button passes back so the provider sends a fresh code
     * to the same number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Built once in onCreate and passed to every verifyPhoneNumber call, so start and resend
     * report through the same handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    /**
     * Passing INITIALIZED through the one-argument updateUi reads the now-null current user, which
     * shows the phone panel and hides the signed-in buttons.
     */
    private void signOut() {
        auth.signOut();
        updateUi(UiState.INITIALIZED);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the signed-in panel straight away when FirebaseAuth still holds a user from an
        // earlier session.
        FirebaseUser currentUser = auth.getCurrentUser();
        updateUiForUser(currentUser);

        // Resume a verification that was in progress before the activity was recreated.
        if (verificationInProgress && validatePhoneNumber()) {
            // validatePhoneNumber also stops a resumed request when the field is empty. Otherwise
            // the request restarts with the number currently in the field.
            startPhoneNumberVerification(phoneField.getText().toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag is saved, not verificationId or resendToken, so a resumed verification
        // relies on a new onCodeSent to supply them.
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verificationInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without the key yields false, the same as a fresh start.
        verificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        // The 120-second timeout bounds how long the provider waits to retrieve the SMS
        // automatically. Results arrive through callbacks bound to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                120,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                callbacks);        // OnVerificationStateChangedCallbacks

        // The flag is raised right after the request, so recreating the activity before any
        // callback still leads onStart to send it again.
        verificationInProgress = true;
    }

    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        // Uses a 60-second timeout and the token saved by onCodeSent. It does not touch
        // verificationInProgress.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                callbacks,        // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // The credential pairs the verification ID from onCodeSent with the typed code. It is only
        // checked when signInWithCredential submits it.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // The listener is registered against this activity, so it is dropped if the activity stops
        // before the task finishes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");

                            // Passing the user from the result lets the user block of updateUi
                            // switch to the signed-in panel.
                            FirebaseUser user = task.getResult().getUser();
                            updateUi(UiState.SIGNED_IN, user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Only a rejected credential, such as a wrong code, marks the code
                            // field. Other failures just show the sign-in-failed text.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                codeField.setError("Invalid code.");
                            }
                            updateUi(UiState.SIGNIN_FAILED);
                        }
                    }
                });
    }

    /**
     * Update the UI based on the state of the activity
     */
    private void updateUi(UiState uiState) {
        // Reads the current FirebaseAuth user, so any state renders the signed-in panel while
        // someone is still signed in.
        updateUi(uiState, auth.getCurrentUser(), null);
    }

    /**
     * Update the UI based on the state of the activity and a Firebase user
     */
    private void updateUi(UiState uiState, FirebaseUser user) {
        updateUi(uiState, user, null);
    }

    /**
     * Update the UI based on the state of the activity and a PhoneAuthCredential
     */
    private void updateUi(UiState uiState,
                          PhoneAuthCredential cred) {
        // Passes a null user, so VERIFY_SUCCESS shows the signed-out panel until
        // signInWithCredential reports SIGNED_IN.
        updateUi(uiState, null, cred);
    }

    /**
     * Update the UI based on the state of the activity, a Firebase User, and a
     * PhoneAuthCredential
     */
    private void updateUi(UiState uiState,
                          FirebaseUser user, PhoneAuthCredential cred) {
        // The switch sets enablement and detail text for each state. The user check below then
        // runs for every state and overwrites the detail text whenever a user is present.
        switch (uiState) {
            case INITIALIZED:
                enableViews(startButton, phoneField);
                disableViews(verifyButton, resendButton, codeField);
                detailText.setText(null);
                break;
            case CODE_SENT:
                enableViews(verifyButton, resendButton, phoneField, codeField);
                disableViews(startButton);
                detailText.setText("Code Sent");
                break;
            case VERIFY_FAILED:
                // The user can edit the number, restart, resend or retype the code; verify needs a
                // code that was sent.
                enableViews(startButton, resendButton, phoneField, codeField);
                verifyButton.setEnabled(verificationId != null);
                detailText.setText("Verification failed");
                break;
            case VERIFY_SUCCESS:
                disableViews(startButton, verifyButton, resendButton, phoneField, codeField);
                detailText.setText("Verification succeeded");

                // With no credential, nothing is written to the code field.
                if (cred != null) {
                    if (cred.getSmsCode() != null) {
                        codeField.setText(cred.getSmsCode());
                    } else {
                        // A credential without an SMS code comes from instant verification, so a
                        // placeholder is shown instead.
                        codeField.setText("(instant validation)");
                    }
                }

                break;
            case SIGNIN_FAILED:
                detailText.setText("Sign-in failed");
                break;
            case SIGNED_IN:
                // Nothing is set for this state here; the signed-in layout comes from the user
                // check below.
                break;
        }

        if (user == null) {
            // Signed out
            phoneAuthFields.setVisibility(View.VISIBLE);
            signedInButtons.setVisibility(View.GONE);

            statusText.setText("Signed Out");
        } else {
            // Signed in
            phoneAuthFields.setVisibility(View.GONE);
            signedInButtons.setVisibility(View.VISIBLE);

            // The fields are re-enabled and cleared while hidden, so after sign-out the phone
            // panel starts empty.
            enableViews(phoneField, codeField);
            phoneField.setText(null);
            codeField.setText(null);

            statusText.setText("Signed IN");
            // Replaces any detail text the switch set with the user's UID.
            detailText.setText("Firebase User: " + user.getUid());
        }
    }

    /**
     * Picks the state from whether a user exists: null gives INITIALIZED, otherwise SIGNED_IN with
     * that user.
     */
    private void updateUiForUser(FirebaseUser user) {
        if (user == null) {
            updateUi(UiState.INITIALIZED);
        } else {
            updateUi(UiState.SIGNED_IN, user);
        }
    }

    private void enableViews(View... views) {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    private void disableViews(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }

    private boolean validatePhoneNumber() {
        String phoneNumber = phoneField.getText().toString();
        // Only an empty field is rejected. A badly formed number comes back from the provider as
        // an invalid-credentials failure, which marks the same field.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneField.setError("Invalid phone number.");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonStartVerification:
                if (!validatePhoneNumber()) {
                    return;
                }

                startPhoneNumberVerification(phoneField.getText().toString());
                break;
            case R.id.buttonVerifyPhone:
                String code = codeField.getText().toString();
                // An empty code is rejected before any credential is built.
                if (TextUtils.isEmpty(code)) {
                    codeField.setError("Cannot be empty.");
                    return;
                }

                verifyPhoneNumberWithCode(verificationId, code);
                break;
            case R.id.buttonResend:
                // Resends to whatever number is in the field now, using the token from the last
                // onCodeSent.
                resendVerificationCode(phoneField.getText().toString(), resendToken);
                break;
            case R.id.signOutButton:
                signOut();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        // Restore instance state
        if (savedInstanceState != null) {
            // Restoring here sets verificationInProgress before onStart runs, because the
            // framework's own call to onRestoreInstanceState comes after onStart.
            onRestoreInstanceState(savedInstanceState);
        }

        // Assign views
        phoneAuthFields = findViewById(R.id.phoneAuthFields);
        signedInButtons = findViewById(R.id.signedInButtons);

        statusText = findViewById(R.id.status);
        detailText = findViewById(R.id.detail);

        phoneField = findViewById(R.id.fieldPhoneNumber);
        codeField = findViewById(R.id.fieldVerificationCode);

        startButton = findViewById(R.id.buttonStartVerification);
        verifyButton = findViewById(R.id.buttonVerifyPhone);
        resendButton = findViewById(R.id.buttonResend);
        signOutButton = findViewById(R.id.signOutButton);

        // Assign click listeners
        startButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);

        // Must be set before onStart, which reads the current user from it.
        auth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
                // Clearing the flag stops onStart from sending the request again after recreation.
                verificationInProgress = false;

                // The credential goes to the UI first so its SMS code can be shown, then straight
                // to sign-in with no typed code needed.
                updateUi(UiState.VERIFY_SUCCESS, credential);
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                // Cleared so that a failed verification is not restarted by onStart after
                // recreation.
                verificationInProgress = false;

                // Only these two error types get a specific message; any other failure just
                // reaches VERIFY_FAILED.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    phoneField.setError("Invalid phone number.");
                } else if (e instanceof com.google.firebase.FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }

                updateUi(UiState.VERIFY_FAILED);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.d(TAG, "onCodeSent:" + verificationId);

                // Save verification ID and resending token so we can use them later
                PhoneAuthActivity.this.verificationId = verificationId;
                // The ID must be stored before updateUi runs, because VERIFY_FAILED later uses it
                // to decide whether verify stays enabled.
                resendToken = token;

                // The one-argument updateUi reads the current user, normally null here, so the
                // phone panel stays visible with verify and resend enabled.
                updateUi(UiState.CODE_SENT);
            }
        };
    }

    /**
     * States that updateUi maps to enablement and text. SIGNED_IN relies entirely on the user
     * passed with it.
     */
    private enum UiState {
        INITIALIZED,
        CODE_SENT,
        VERIFY_FAILED,
        VERIFY_SUCCESS,
        SIGNIN_FAILED,
        SIGNED_IN
    }
}
