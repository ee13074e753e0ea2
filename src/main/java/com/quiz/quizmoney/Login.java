/*
 * Activity that signs the user in with Facebook or Google, posts the resulting identity to
 * checkSocialSignup.php, stores the returned user and routes onward. A policy checkbox gates both
 * buttons. The Facebook image button clicks the LoginButton, whose result returns through
 * onActivityResult to callbackManager, then facebookCallback, then handleFacebookLogin's Graph
 * "me" request. The Google button starts the sign-in intent, whose result arrives with request
 * code 100 and is passed to handleGoogleResult. Both paths end in registerSocialUser. On a "yes"
 * status, that method saves the user through Const, sets login flags in preferences and opens
 * either MainActivity or AddMobileNumber.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static fields shared by every instance; each login overwrites the social identity fields,
     * and otp is taken from the server's user record.
     */
    public static String otp = "", pendingMobile = "", userEmail="", socialId="", userName="", loginType="", socialSource = "";
    CheckBox policyCheck;
    TextView policyText;
    private CallbackManager callbackManager;
    ImageView facebookButton, gmailButton;
    LoginButton facebookLoginButton;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleApiClient googleApiClient;
    /**
     * Request code used to start Google sign-in and to recognise its result in onActivityResult.
     */
    private int googleSignInRequestCode = 100;
    /**
     * Assigned in onCreate. The registration callback and loadReferCode both depend on it being
     * set.
     */
    public SharedPreferences prefs;
    /**
     * Read from "refer_code" in preferences and sent as the campaign parameter.
     */
    String referCode = "";

    /**
     * Only a successful login continues the flow; cancel and error are just printed.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            onLoginResult(loginResult);
        }

        @Override
        public void onCancel() {
            System.out.println("gtm Facebook cancel");
        }

        @Override
        public void onError(FacebookException error) {
            System.out.println("gtm Facebook Errorr : "+error);
        }

        public void onLoginResult(LoginResult loginResult) {
            handleFacebookLogin( loginResult );
        }
    };

    /**
     * Logs, for each signing certificate, the Base64 SHA digest in the key-hash form Facebook
     * expects. Base64.DEFAULT appends a line break to the text.
     */
    public static void printKeyHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {

                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
                System.out.println("gtm Facebook Hash: " + keyHash);

                Log.i("AppLog", "key:" + keyHash + "=");
            }

        } catch (Exception e) {
            Log.e("AppLog", "error:", e);
        }
    }

    /**
     * Invoked by the profile tracker; it only logs the profile name.
     */
    private void showProfile(Profile profile) {
        if (profile != null) {
            System.out.println("gtm Facebook display msg Profile: "+profile.getName());
            profile.getId();
        }
    }

    /**
     * On success, the account's id, display name and email go into the static fields and
     * registration starts.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {

            GoogleSignInAccount account = result.getSignInAccount();
            System.out.println("Gmail Name : " + account.getDisplayName() + " , Email  : " + account.getEmail() + ", ID : " + account.getId());
            socialId = account.getId();
            userName = account.getDisplayName();
            userEmail = account.getEmail();
            loginType = "gmail";

            registerSocialUser(socialId, userName, userEmail, loginType);
            // Clearing the default account and reconnecting makes the next Google tap show the
            // account chooser again instead of reusing this account.
            if (googleApiClient != null && googleApiClient.isConnected() ){
                googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        googleApiClient.disconnect();
                        googleApiClient.connect();
                    }
                });
            }
        } else {
            // A failed or cancelled Google sign-in ends here with a toast.
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This uses whichever client is current. onStart replaces the one built in setupGoogleSignIn,
     * so sign-in runs with the email-only options.
     */
    private void startGoogleSignIn() {
        Intent

                signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, googleSignInRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results for code 100 are treated as Google sign-ins. Every result is still passed
        // to callbackManager, which handles Facebook's own request codes.
        if (requestCode == googleSignInRequestCode) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        // A fresh client is built and connected on every start, and onStop disconnects it.
        googleSignInOptions = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN )
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder( this )
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        googleApiClient.connect();
        super.onStart();
    }

    /**
     * Builds options that request an ID token and email. Because onStart rebuilds googleApiClient
     * afterwards, this client is replaced before the user can tap a button.
     */
    public void setupGoogleSignIn() {
        try {
            googleSignInOptions = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN )
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();

            googleApiClient = new GoogleApiClient.Builder( this )
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Facebook "me" record with the login token. The completion stores the token in
     * Const, then posts registration to the UI thread.
     */
    protected void handleFacebookLogin(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Const.accessToken = loginResult.getAccessToken();
                        System.out.println("gtm Facebook Profile: "+object.toString());
                        Login.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                socialId = object.optString("id");
                                // The display name is first_name, a space, then last_name; missing
                                // parts become empty strings.
                                userName = object.optString("first_name") + " " + object.optString("last_name");
                                userEmail = object.optString("email");
                                loginType = "fb";
                                registerSocialUser(socialId, userName, userEmail, loginType);
                            }
                        });
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to these fields; email is returned only when the email
        // permission was granted.
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The request is sent with an empty mobile number; the app collects the mobile number later in
     * AddMobileNumber when it is unverified.
     */
    public void registerSocialUser(String socialId, String userName, String userEmail, final String loginType) {
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("social_id", socialId));
            param.add(new BasicNameValuePair("type", loginType));
            param.add(new BasicNameValuePair("name", userName));
            param.add(new BasicNameValuePair("email", userEmail));
            param.add(new BasicNameValuePair("mobile", ""));
            param.add(new BasicNameValuePair("reg_key", Const.regKey));
            param.add(new BasicNameValuePair("device_id", Const.deviceId));
            param.add(new BasicNameValuePair("campaign", referCode));
            System.out.println("Param : "+param);

            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("checkSocialSignup.php", param);
            client.FireCallPost(Login.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    Login.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Login.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Success needs status "yes" (in any letter case) and a
                                        // "user" array whose first element is the user record.
                                        JSONObject json = new JSONObject(response);
                                        String status = json.optString("status");
                                        if (status.equalsIgnoreCase("yes")) {
                                            JSONObject jUser = json.optJSONArray("user").optJSONObject(0);
                                            Toast.makeText(Login.this, json.optString("message"), Toast.LENGTH_SHORT).show();

                                            // This call must come before the userInfo reads below,
                                            // because it is what reloads Const.userInfo from the
                                            // saved record.
                                            Const.saveLoginResponse(Login.this, jUser);
                                            otp = jUser.optString("otp");

                                            SharedPreferences.Editor editor;
                                            editor = prefs.edit();

                                            editor.putBoolean("isLogin", true);
                                            // Stored as seconds since the epoch: for example,
                                            // 1,700,000 ms divided by 1000 gives 1700.
                                            editor.putLong("dailycheckclick", System.currentTimeMillis()/1000L);

                                            // A value of "1" in is_otp_verify means the mobile
                                            // number is already verified.
                                            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("1")) {
                                                editor.putBoolean("isMobileVerify", true);
                                            }else{
                                                editor.putBoolean("isMobileVerify", false);
                                            }

                                            editor.commit();

                                            // Verified users go straight to MainActivity. Others
                                            // are sent to AddMobileNumber, with the static
                                            // returnToMain flag and the isSocial extra set first.
                                            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("1")) {
                                                Intent intent = new Intent(Login.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else{
                                                AddMobileNumber.returnToMain = true;
                                                Intent intent = new Intent(Login.this, AddMobileNumber.class);
                                                intent.putExtra("isSocial", true);
                                                startActivity(intent);
                                                finish();
                                            }
                                            // Applies the custom animation to the transition just
                                            // started; this runs after finish() on either branch.
                                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        } else {
                                            // Any status other than "yes" shows the server's
                                            // message and leaves the user on this screen.
                                            Toast.makeText(Login.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    Login.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this, "Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before setContentView in onCreate so the SDK is initialised before the layout
     * inflates the LoginButton. It also creates callbackManager, which onActivityResult and
     * registerCallback need.
     */
    public void setupFacebook() {
        try {
            FacebookSdk.sdkInitialize( getApplicationContext() );
            callbackManager = CallbackManager.Factory.create();

            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                }
            };

            // The access-token tracker does nothing; the profile tracker only forwards the new
            // profile to showProfile for logging.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    showProfile(currentProfile);
                }
            };
            accessTokenTracker.startTracking();
            profileTracker.startTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires prefs to be assigned, which is why onCreate calls it last.
     */
    public void loadReferCode() {
        try {
            referCode = "";
            referCode = prefs.getString("refer_code", "");
        } catch (Exception e) {
            System.out.println("Error in get ReferCode : "+e);
        }
    }

    /**
     * Stops the trackers started in setupFacebook and disconnects the client created in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();

        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();

        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFacebook();
        setContentView(R.layout.activity_login);
        setupGoogleSignIn();

        prefs = getSharedPreferences("famous", MODE_PRIVATE);

        printKeyHash(this);
        try {
            // Status bar colouring needs API 21 or later, so older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.light_red1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        policyCheck = (CheckBox)findViewById(R.id.chPolicy);
        policyText = (TextView)findViewById(R.id.txtPolicy);
        policyText.setText(Html.fromHtml("By clicking login, you agree to <a href='http://backend.example/quiz/policy.html'>our Privacy Policy</a>"));
        policyText.setClickable(true);
        // LinkMovementMethod makes the privacy policy anchor in the HTML text open when tapped.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);

        facebookButton = (ImageView)findViewById(R.id.imgFacebookLogin);
        gmailButton = (ImageView)findViewById(R.id.imgGmailLogin);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logging out first makes every tap start a fresh Facebook login instead of
                    // silently reusing the previous session.
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (policyCheck.isChecked()) {
                    // The visible image button simply clicks the LoginButton, which runs the real
                    // Facebook flow.
                    facebookLoginButton.performClick();
                }else{
                    Const.showMessageDialog(Login.this, "Please accept our Terms and Policy", false);
                }
            }
        });

        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (policyCheck.isChecked()) {
                    startGoogleSignIn();
                }else{
                    Const.showMessageDialog(Login.this, "Please accept our Terms and Policy", false);
                }
            }
        });
        // Email must be requested here for the Graph "email" field to be returned. The callback
        // registered next receives the result through callbackManager.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);
        loadReferCode();
    }

}
