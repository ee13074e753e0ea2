/*
 * Lets the user enter the one-time code sent to their mobile number and complete login. The typed
 * code is first compared with the code held in Const.userInfo; only a match calls verifyOtp.
 * verifyOtp posts the code with the user id, registration key and device id, and on a "yes" status
 * stores the returned user, marks the login in shared preferences, and opens MainActivity as a new
 * task. resendOtp posts the mobile number and shows the server's message.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteno.whatsapp.status.WebServiceHandler;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OTPActivity extends android.support.v7.app.AppCompatActivity {
    ImageView backButton;
    Button secondBackButton, resendButton;
    EditText otpInput;
    Button verifyButton;
    TextView mobileText;
    /**
     * Static and assigned in onCreate from the "famous" preferences file. The verifyOtp success
     * path writes through it, so it depends on onCreate having run first.
     */
    public static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        prefs = this.getSharedPreferences("famous", Context.MODE_PRIVATE);

        backButton = (ImageView) findViewById(R.id.imgBack);
        otpInput = (EditText) findViewById(R.id.edtOTP);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        mobileText = (TextView) findViewById(R.id.txtMobileNumber);
        secondBackButton = (Button) findViewById(R.id.btnBack2);

        // If the user record is not in memory, it is reloaded through Const before the mobile
        // number is read. The text below and both requests call methods on Const.userInfo.
        if (Const.userInfo == null) {
            Const.loadUser(OTPActivity.this);
        }
        mobileText.setText("we had sent opt to " + Const.userInfo.getMobile());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        secondBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String errorMsg = "";
                // Three cases on the trimmed input. Empty input shows a prompt. A case-insensitive
                // match with the stored code goes to the server. Anything else shows an
                // invalid-code toast without a request.
                if (otpInput.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = "Please enter OTP.";
                    Toast.makeText(OTPActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                } else if (otpInput.getText().toString().trim().equalsIgnoreCase(Const.userInfo.getOtp())) {
                    verifyOtp();
                } else {
                    errorMsg = "Please enter valid OTP.";
                    Toast.makeText(OTPActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
        resendButton = (Button) findViewById(R.id.btnResend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });
    }

    /**
     * Posts user_id, reg_key, device_id and the trimmed code to verifyOTP.php. The result is
     * handled on the UI thread, and a connection failure shows a retry toast.
     */
    public void verifyOtp() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("reg_key", Const.regKey));
            nameValuePairs.add(new BasicNameValuePair("device_id", Const.deviceId));
            nameValuePairs.add(new BasicNameValuePair("otp", otpInput.getText().toString().trim()));
            System.out.println("Param : " + nameValuePairs);
            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("verifyOTP.php", nameValuePairs);
            client.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Response Social Register : " + response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // The status is compared to "yes" ignoring case. The first
                                        // object in the "user" array is treated as the logged-in
                                        // user and saved through Const.saveLoginResponse.
                                        if (obj.optString("status").equalsIgnoreCase("yes")) {
                                            JSONArray array = obj.optJSONArray("user");
                                            JSONObject jObj = array.optJSONObject(0);
                                            Const.saveLoginResponse(OTPActivity.this, jObj);

                                            // The static Login.otp is refreshed from the returned
                                            // user object.
                                            Login.otp = jObj.optString("otp");
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean("isLogin", true);
                                            // Stored in whole seconds by dividing milliseconds by
                                            // 1000. For example, 12,345,678 ms becomes 12,345.
                                            editor.putLong("dailycheckclick", System.currentTimeMillis() / 1000);
                                            // commit writes synchronously, so the login flag is on
                                            // disk before MainActivity starts.
                                            editor.commit();
                                            Intent mIntent = new Intent(OTPActivity.this, MainActivity.class);
                                            // NEW_TASK with CLEAR_TASK removes this screen and
                                            // everything below it, so back from MainActivity
                                            // cannot return to code entry.
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mIntent);
                                            finish();
                                        } else {
                                            Toast.makeText(OTPActivity.this, "Please enter valid OTP.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OTPActivity.this, "Please check your connection and try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends only the stored mobile number to resendOTP.php and shows the returned message as a
     * toast. The code held in Const.userInfo is not updated here.
     */
    public void resendOtp() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mobile", Const.userInfo.getMobile()));
            System.out.println("Param : " + nameValuePairs);
            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("resendOTP.php", nameValuePairs);
            client.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Response Social Register : " + response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        Toast.makeText(OTPActivity.this, obj.optString("message"), Toast.LENGTH_LONG).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
