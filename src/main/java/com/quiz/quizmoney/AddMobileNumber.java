/*
 * Lets a signed-in user attach a mobile number and prove it with an SMS code before entering
 * MainActivity. Save validates the field, then checkMobileRegistered asks the server whether the
 * number may be used, and a "yes" reply starts Firebase phone verification through sendOtp. The
 * shared verificationCallbacks store the verification id and resend token, then open the OTP
 * dialog. The dialog's OK button feeds the typed code through verifyOtp into signInWithCredential.
 * A successful sign-in calls updateSocialMobile, which saves the server's user record, sets the
 * login flags in prefs and replaces this screen with MainActivity, while Back and Skip leave
 * without verifying.
 */
package com.quiz.quizmoney;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddMobileNumber extends AppCompatActivity {
    /**
     * Status codes passed from the verification callbacks to handleOtpState; only these three
     * values lead to any UI, and any other value returns silently.
     */
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;

    ImageView backImage;
    EditText mobileField;
    Button saveButton;
    Button resendButton;
    Button skipButton;
    LinearLayout nickNameLayout;
    CountryCodePicker countryPicker;

    private FirebaseAnalytics analytics;
    Dialog otpDialog;

    /**
     * Static so the same preferences handle is reachable through the class; it is assigned in
     * onCreate and written only after the server accepts the number.
     */
    public static SharedPreferences prefs;
    /**
     * When true, Back and Skip open MainActivity before finishing and reset it to false, so the
     * redirect happens once per setting.
     */
    public static boolean returnToMain = false;

    private FirebaseAuth firebaseAuth;

    private boolean verificationPending = false;

    /**
     * Both are filled by onCodeSent: the id pairs with the typed code to build a credential, and
     * the token lets resendOtp ask Firebase to send the SMS again.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private String verificationId;

    /**
     * Progress dialog shown while the verification request is in flight; hideLoader only dismisses
     * it and leaves the reference set.
     */
    SimpleArcDialog loader = null;

    /**
     * Every verification callback passes through here, so the progress dialog is hidden before any
     * other dialog appears. CODE_SENT opens the OTP entry dialog, while SUCCESS and FAILED fall
     * through to one message dialog built from the chosen text.
     */
    private void handleOtpState(int status) {
        String message = "";
        hideLoader();
        switch (status) {
            case STATE_CODE_SENT:
                // Returns instead of breaking so that no message dialog is stacked over the OTP
                // dialog.
                showOtpDialog(AddMobileNumber.this,"1234");
                return;
            case STATE_VERIFY_SUCCESS:
                message = "Verification Successfull";
                break;
            case STATE_VERIFY_FAILED:
                message = "Verification Fail, Please Enter Valid OTP";
                break;
            default:
                return;
        }
        Const.showMessageDialog(AddMobileNumber.this, message, false);

    }

    /**
     * Exchanges the credential for a Firebase sign-in, and the listener is bound to this activity
     * so it is dropped if the activity stops. Only success moves on to saving the number on the
     * server. A wrong code keeps the OTP dialog open so the user can retry.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(AddMobileNumber.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("PhoneAuthActivity", "signInWithCredential:success");
                            updateSocialMobile();
                            // Dismissed right after updateSocialMobile is called; that method's
                            // server reply, not this line, decides whether MainActivity opens.
                            otpDialog.dismiss();
                        } else {
                            Log.w("PhoneAuthActivity", "signInWithCredential:failure", task.getException());
                            // An invalid-credentials error means the code did not match the
                            // verification id; any other failure gets the generic retry message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Const.showMessageDialog(AddMobileNumber.this, "Invalid OTP", false);
                            } else {
                                Const.showMessageDialog(AddMobileNumber.this, "Verification Fail, Please try again", false);
                            }
                        }
                    }
                });
    }

    /**
     * Same request as sendOtp with the stored token added, so Firebase resends to the number, and
     * results again arrive in verificationCallbacks with a 120-second timeout.
     */
    private void resendOtp(String phoneNumber, PhoneAuthProvider.ForceResendingToken resendToken) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber, 120, TimeUnit.SECONDS, AddMobileNumber.this, verificationCallbacks, resendToken);

    }

    /**
     * verificationId must already have been set by onCodeSent; the OTP dialog's OK button is the
     * only caller.
     */
    private void verifyOtp(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    /**
     * Starts verification with a 120-second timeout, and the activity argument ties the callbacks
     * to this activity's lifecycle. Results arrive asynchronously in verificationCallbacks, not
     * here.
     */
    private void sendOtp(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                120,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                AddMobileNumber.this,               // Activity (for callback binding)
                verificationCallbacks);        // OnVerificationStateChangedCallbacks
        verificationPending = true;
    }

    /**
     * First network step after Save: posts the trimmed number to checkSocialMobile.php. The
     * success reply is moved to the UI thread before parsing because handleMobileCheckResponse
     * touches views. A failure is only printed, so the user sees no change.
     */
    public void checkMobileRegistered() {
        try {
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // Sends the bare number without the country code, while sendOtp later prefixes the
            // picker's code.
            paramList.add(new BasicNameValuePair("mobile", mobileField.getText().toString().trim()));

            System.out.println("Param :  " + paramList);

            WebServiceHandler webServiceClient = new WebServiceHandler();
            webServiceClient.ClearAll();
            webServiceClient.Prepare();
            webServiceClient.setPostParameter("checkSocialMobile.php", paramList);
            webServiceClient.FireCallPost(AddMobileNumber.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    System.out.println("Response Register : " + response);
                    AddMobileNumber.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMobileCheckResponse(response);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attaches the dialog's button listeners each time it opens, replacing the previous ones. The
     * dialog itself was built once in onCreate and is not cancelable, so Cancel is the only way
     * out besides a successful sign-in.
     */
    public void showOtpDialog(Context context, String msg) {

        TextView txtOK = (TextView) otpDialog.findViewById(R.id.popup_ok);
        TextView txtCancel = (TextView) otpDialog.findViewById(R.id.popup_cancel);
        final EditText edtOTP = (EditText) otpDialog.findViewById(R.id.edtOTP);

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming stays in the dialog with a toast; any
                // non-blank text is sent to Firebase as the code without further checks.
                if (edtOTP.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AddMobileNumber.this, "Pleace enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp(verificationId, edtOTP.getText().toString().trim());
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });
        otpDialog.show();
    }

    /**
     * A status of "yes" in any case means the server allows this number, so verification starts.
     * Any other status shows the server's message, or the fixed text when the reply has no
     * "message" key. Malformed JSON is printed and ignored.
     */
    public void handleMobileCheckResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optString("status").equalsIgnoreCase("yes")) {
                showLoader();
                // The number given to Firebase is the picker code, a dash and the typed digits,
                // e.g. "+1" and "5551234567" give "+1-5551234567".
                sendOtp(countryPicker.getSelectedCountryCodeWithPlus() + "-" + mobileField.getText().toString().trim());
                // Resend appears only once a first request has been sent, since it needs the token
                // delivered by onCodeSent.
                resendButton.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(AddMobileNumber.this, obj.optString("message", "This Mobile Already Register with Other Account"), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a fresh non-cancelable arc dialog on each call, overwriting loader; handleOtpState
     * hides it when a verification callback arrives.
     */
    public void showLoader() {
        try {
            loader = new SimpleArcDialog(AddMobileNumber.this);
            ArcConfiguration arcWidthParams = new ArcConfiguration(AddMobileNumber.this);
            arcWidthParams.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            arcWidthParams.setText("Please wait..");
            loader.setConfiguration(arcWidthParams);

            loader.setCancelable(false);
            loader.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideLoader() {
        try {

            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Final step after a successful sign-in: links the number to the user's social id through
     * updateMobileToSocial.php. On a "yes" reply it stores the returned user and opens
     * MainActivity.
     */
    public void updateSocialMobile() {
        try {
            // Const.loadUser is called when the cached user or its social id is missing, so the
            // social_id parameter below is read after that call.
            if (Const.userInfo == null || Const.userInfo.getSocialId().equalsIgnoreCase("")) {
                Const.loadUser(AddMobileNumber.this);
            }
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("mobile", mobileField.getText().toString().trim()));
            paramList.add(new BasicNameValuePair("social_id", Const.userInfo.getSocialId()));

            System.out.println("Param :  " + paramList);

            WebServiceHandler webServiceClient = new WebServiceHandler();
            webServiceClient.ClearAll();
            webServiceClient.Prepare();
            webServiceClient.setPostParameter("updateMobileToSocial.php", paramList);
            webServiceClient.FireCallPost(AddMobileNumber.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    AddMobileNumber.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.optString("status").equalsIgnoreCase("yes")) {
                                    Toast.makeText(AddMobileNumber.this, obj.optString("message"), Toast.LENGTH_SHORT).show();
                                    // The reply carries the user as the first element of a "user"
                                    // array; a missing array throws here, and the catch leaves the
                                    // screen unchanged.
                                    JSONArray array = obj.optJSONArray("user");
                                    JSONObject user = array.optJSONObject(0);
                                    Const.saveLoginResponse(AddMobileNumber.this, user);
                                    // Copies the server's otp field into Login's static otp.
                                    Login.otp = user.optString("otp");
                                    // Analytics is wrapped separately so a failure there cannot
                                    // skip the preference writes and navigation that follow.
                                    try {
                                        Bundle b = new Bundle();
                                        b.putString("verify", Const.userInfo.getMobileVerified());
                                        b.putString("user_id", Const.userInfo.getUserId());
                                        analytics.logEvent("AddMobileVerify", b);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean("isLogin", true);
                                    edit.putBoolean("isMobileVerify", true);
                                    // Stored in whole seconds by integer division, e.g. 5,250 ms
                                    // becomes 5.
                                    long current = System.currentTimeMillis() / 1000;
                                    edit.putLong("dailycheckclick", current);
                                    // commit writes synchronously, so the flags are on disk before
                                    // MainActivity starts.
                                    edit.commit();
                                    Intent myIntent = new Intent(AddMobileNumber.this, MainActivity.class);
                                    startActivity(myIntent);
                                    // finish follows startActivity so this screen leaves the back
                                    // stack, and the transition override then animates that
                                    // switch.
                                    finish();
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                } else {
                                    Const.showMessageDialog(AddMobileNumber.this, obj.optString("message"), false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // A network failure only shows a toast; the OTP dialog was already dismissed after
                // sign-in, so the user must start again from Save.
                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                    AddMobileNumber.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddMobileNumber.this, "Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Logs the back event before default handling; unlike the back icon, it never consults
     * returnToMain.
     */
    @Override
    public void onBackPressed() {
        try {
            Bundle b = new Bundle();
            b.putString("back", "1");
            analytics.logEvent("AddMobileBack", b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mobile_number);
        // Assigned here before any listener can fire, since updateSocialMobile writes through it.
        prefs = getSharedPreferences("famous",
                Context.MODE_PRIVATE);
        try {
            // The status-bar colour can only be set from API 21 on. The translucent flag is
            // cleared and system-bar drawing is enabled first so that the colour takes effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.light_red1));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backImage = (ImageView) findViewById(R.id.imgBack);
        mobileField = (EditText) findViewById(R.id.edtMobile);
        saveButton = (Button) findViewById(R.id.btnSave);
        resendButton = (Button) findViewById(R.id.btnResend);
        skipButton = (Button) findViewById(R.id.btnSkip);
        nickNameLayout = (LinearLayout) findViewById(R.id.Lin_NickName);
        countryPicker = (CountryCodePicker) findViewById(R.id.ccp);
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country ccp) {
                Toast.makeText(AddMobileNumber.this, "Updated " + ccp.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        // The back icon and Skip share the same exit, an optional MainActivity redirect followed
        // by finish with the backward animation; only the logged event name differs.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putString("back", "1");
                    analytics.logEvent("AddMobileBack", b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (returnToMain) {
                    returnToMain = false;
                    Intent myIntent = new Intent(AddMobileNumber.this, MainActivity.class);
                    startActivity(myIntent);
                }
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putString("skip", "1");
                    analytics.logEvent("AddMobileSkip", b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (returnToMain) {
                    returnToMain = false;
                    Intent myIntent = new Intent(AddMobileNumber.this, MainActivity.class);
                    startActivity(myIntent);
                }
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save requires a trimmed entry of at least 10 characters, e.g. "123456789" is
                // rejected as too short; no upper bound or digit check is applied here.
                if (mobileField.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AddMobileNumber.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    mobileField.requestFocus();
                } else if (mobileField.getText().toString().trim().length() < 10) {
                    Toast.makeText(AddMobileNumber.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                    mobileField.requestFocus();
                } else {
                    checkMobileRegistered();
                }
            }
        });

        // Runs the same length checks as Save, then resends to the number as currently typed,
        // using the stored token.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileField.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AddMobileNumber.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    mobileField.requestFocus();
                } else if (mobileField.getText().toString().trim().length() < 10) {
                    Toast.makeText(AddMobileNumber.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                    mobileField.requestFocus();
                } else {
                    String phone = countryPicker.getSelectedCountryCodeWithPlus() + "-" + mobileField.getText().toString().trim();
                    resendOtp(phone, resendToken);

                }
            }
        });
        // Created once with no title and not cancelable by back or outside touches; showOtpDialog
        // only attaches listeners and shows it.
        otpDialog = new Dialog(AddMobileNumber.this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setCancelable(false);
        otpDialog.setContentView(R.layout.popup_mobile_otp);

        // Must exist before any callback reaches signInWithCredential.
        firebaseAuth = FirebaseAuth.getInstance();

        // Created after otpDialog and firebaseAuth because the callbacks use both; sendOtp and
        // resendOtp pass this same instance, so both requests report here.
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    // Firebase can finish without a typed code through instant or automatic
                    // verification. The success message is shown and sign-in proceeds straight to
                    // updateSocialMobile.
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d("PhoneAuthActivity", "onVerificationCompleted:" + credential);
                        verificationPending = false;
                        handleOtpState(STATE_VERIFY_SUCCESS);
                        signInWithCredential(credential);
                    }

                    // An invalid request marks the phone field and a quota error shows a snackbar;
                    // every failure then ends in the generic failure dialog through
                    // handleOtpState.
                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w("PhoneAuthActivity", "onVerificationFailed", e);

                        verificationPending = false;

                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request.
                            mobileField.setError("Invalid phone number.");
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            // SMS quota exceeded.
                            Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                                    Snackbar.LENGTH_SHORT).show();
                        }

                        handleOtpState(STATE_VERIFY_FAILED);
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        Log.d("PhoneAuthActivity", "onCodeSent:" + s);
                        //s: This is the verification id used to help verify the phone number,
                        //save it to use it when we want to verify the code the user enters.

                        //forceResendingToken: Firebase will use this token to resend the message
                        //you must save it if you want to implement "resend" feature.


                        verificationId = s;
                        resendToken = forceResendingToken;
                        //show interface that allow the user enter the code
                        handleOtpState(STATE_CODE_SENT);
                    }
                };


        // Analytics is set up last, so the open event is logged after the screen is built. The
        // other handlers guard their logEvent calls with try/catch because analytics stays null if
        // this block fails.
        try {
            analytics = FirebaseAnalytics.getInstance(this);

            Bundle b = new Bundle();
            b.putString("open", "1");
            analytics.logEvent("AddMobileOpen", b);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
