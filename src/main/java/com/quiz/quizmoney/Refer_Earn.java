/*
 * Lets the user share their own referral code and, while they have not been referred, submit
 * someone else's. onCreate wires the views and shows the code from Const.userInfo. It sets up
 * three buttons: a text share intent, a clipboard copy of the store link, and a submit that calls
 * submitReferral. submitReferral posts the entered code with the user id through
 * WebServiceHandler; on a "yes" status it saves the returned user and applies the same
 * myReferralCard visibility rule used at start.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteno.whatsapp.status.WebServiceHandler;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Refer_Earn extends AppCompatActivity {
    ImageView backImage, videoEarnImage;
    EditText referralCodeInput;
    Button submitButton, referralButton;
    TextView referCodeText;
    CardView myReferralCard;
    ScrollView myCodeScroll;
    private Button shareLinkButton;

    /**
     * Sends the typed code to the server and reacts to its JSON answer; it is called only from the
     * submit button, after the trimmed input was found non-empty. An exception while building or
     * firing the request is printed, and the user gets no message.
     */
    public void submitReferral() {
        try {
            if (Const.userInfo == null) {
                Const.loadUser(Refer_Earn.this);
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // user_id is read from Const.userInfo, so a user must be held by this point;
            // Const.loadUser above runs only when none is held.
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            params.add(new BasicNameValuePair("referral_id", referralCodeInput.getText().toString().trim()));

            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("quiz_data/addReferral.php", params);
            client.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    System.out.println("Referral Response : " + response);
                    // Both callbacks hand their work to runOnUiThread so that dialogs, toasts and
                    // visibility changes run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // Only a status of "yes", in any letter case, counts as success;
                                // any other status, including a missing one, shows the server's
                                // message instead. A response that is not valid JSON throws and is
                                // only printed, so the user gets no feedback.
                                if (jObj.optString("status").equalsIgnoreCase("yes")) {
                                    JSONObject data = jObj.optJSONObject("user");
                                    // The returned "user" object goes through
                                    // Const.saveLoginResponse before the referredBy check below
                                    // reads Const.userInfo.
                                    Const.saveLoginResponse(Refer_Earn.this, data);
                                    Const.showMessageDialog(Refer_Earn.this, "" + jObj.optString("message"), false);
                                    try {
                                        // myReferralCard stays visible only while referredBy is
                                        // empty; if reading it throws, the activity finishes.
                                        if (Const.userInfo.getReferredBy().equalsIgnoreCase("")) {
                                            myReferralCard.setVisibility(View.VISIBLE);
                                        } else {
                                            myReferralCard.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finish();
                                    }
                                } else {
                                    Const.showMessageDialog(Refer_Earn.this, "" + jObj.optString("message"), false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String errorString) {
                    Refer_Earn.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure reported by the handler gets this same connection
                            // toast, and errorString is not shown.
                            Toast.makeText(Refer_Earn.this, "Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);

        backImage = (ImageView) findViewById(R.id.imgBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(R.color.purple));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        referralCodeInput = (EditText) findViewById(R.id.edtReferralCode);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        myReferralCard = (CardView) findViewById(R.id.card_view_MyReferral);
        myCodeScroll = (ScrollView) findViewById(R.id.scr_MyCode);

        referCodeText = (TextView) findViewById(R.id.txtReferCode);
        // Const.userInfo is read here without a null check, so it must already be loaded when this
        // activity starts.
        referCodeText.setText("" + Const.userInfo.getReferCode());
        shareLinkButton = (Button) findViewById(R.id.btnShareLink);
        referralButton = (Button) findViewById(R.id.btnReferral);

        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message holds the user's refer code and a store link for this package whose
                // "referrer" parameter is that same code, the parameter name ReferrerCatcher
                // searches for. The system picks the receiving app.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Play Quiz & Earn Real PayTM Money" +
                        " \n\nUse my Referral Code :  " + Const.userInfo.getReferCode() +
                        " \n\nDownload App :\nhttps://play.google.com/store/apps/details?id=" +
                        getPackageName() + "&referrer=" +
                        Const.userInfo.getReferCode());
                i.setType("text/plain");
                startActivity(i);
            }
        });


        shareLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Before Honeycomb only the text ClipboardManager exists, so the link is
                    // copied with setText; from Honeycomb on it is stored as plain-text ClipData
                    // labelled "link". The toast below appears only if the copy did not throw.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText("https://play.google.com/store/apps/details?id=" +
                                getPackageName() + "&referrer=" +
                                Const.userInfo.getReferCode());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText(
                                "link",
                                "https://play.google.com/store/apps/details?id=" +
                                        getPackageName() + "&referrer=" +
                                        Const.userInfo.getReferCode());
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(Refer_Earn.this,"Referral Link copied",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println("error in Clip board Copy : " + e);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty after trimming, such as three spaces, gets a toast and sends
                // no request.
                if (referralCodeInput.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(Refer_Earn.this, "Please enter Referral Code", Toast.LENGTH_SHORT).show();
                } else {
                    submitReferral();
                }
            }
        });
        videoEarnImage = (ImageView) findViewById(R.id.imgVideoEarn);
        videoEarnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        try {
            // Decides at start whether myReferralCard shows: an empty referredBy means the user
            // has not been referred yet. If this check throws, the activity finishes.
            if (Const.userInfo.getReferredBy().equalsIgnoreCase("")) {
                myReferralCard.setVisibility(View.VISIBLE);
            } else {
                myReferralCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
