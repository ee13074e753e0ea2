/*
 * Runs the referral screen. It shows the user's own code, lets the user share or copy a store link
 * that carries that code, accepts another user's referral code, and opens either the upload or the
 * login screen. On creation it queries the server and shows the referral-entry card only while the
 * account has no referral recorded. After a referral is accepted it runs the same query again, so
 * the card hides without reopening the screen. The prf field is set once in onCreate for the click
 * handlers, while the two request methods each build their own PrefManager.
 */
package com.norteno.whatsapp.status.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteno.whatsapp.status.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.norteno.whatsapp.status.manager.PrefManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Refer_Earn extends AppCompatActivity {


    EditText edtReferralCode;
    ImageView imgBack, imgVideoEarn;
    Button btnSubmit, btnReferral;
    /**
     * Assigned in onCreate and read later, when the share and copy buttons are clicked.
     */
    PrefManager prf;

    CardView card_view_MyReferral;
    TextView txtReferCode;
    private Button btnShareLink;


    /**
     * Posts the stored user id to getPoints.php. The response is used only to set the referral
     * card's visibility. The failure callback is empty, so on a network error the card keeps the
     * visibility it had before the request.
     */
    public void getUserReferral() {
        try {

            PrefManager prf = new PrefManager(Refer_Earn.this);

            ArrayList paramContact = new ArrayList();
            paramContact.add(new BasicNameValuePair("user_id", prf.getString("ID_USER")));

            WebServiceHandler webHandler = new WebServiceHandler();
            webHandler.ClearAll();
            webHandler.Prepare();
            webHandler.setPostParameter("getPoints.php", paramContact);
            webHandler.FireCallPost(Refer_Earn.this, new WebServiceHandler.WebServiceCallBack() {

                public void FailerCB(final String responce) {
                }

                public void SuccessCB(final String responce) {

                    System.out.println("Get Points Response : " + responce);

                    runOnUiThread(new Runnable() {

                        public void run() {

                            try {

                                JSONObject jData = new JSONObject(responce);
                                // Any status other than "yes" hides the card. When the status is
                                // "yes", a missing referral_id defaults to "0" and so counts as no
                                // referral applied.
                                if (jData.optString("status").equalsIgnoreCase("yes")) {

                                    // The referral card is only shown while no referral code has been applied
                                    if (jData.optString("referral_id","0").equalsIgnoreCase("0")) {
                                        card_view_MyReferral.setVisibility(View.VISIBLE);
                                    } else {
                                        card_view_MyReferral.setVisibility(View.GONE);
                                    }

                                } else {
                                    card_view_MyReferral.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });


                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn_lib);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        prf = new PrefManager(this);

        edtReferralCode = (EditText) findViewById(R.id.edtReferralCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        card_view_MyReferral = (CardView) findViewById(R.id.card_view_MyReferral);
        txtReferCode = (TextView) findViewById(R.id.txtReferCode);
        // The user's own referral code is simply the stored user id.
        txtReferCode.setText(prf.getString("ID_USER"));
        btnShareLink = (Button) findViewById(R.id.btnShareLink);


        btnReferral = (Button) findViewById(R.id.btnReferral);
        btnReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The user id appears twice, as the visible code and as the referrer query
                // parameter of the link. ACTION_SEND with text/plain lets the system pick the app
                // that shares it.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app \n\nUse my Referral Code :  " + prf.getString("ID_USER") + " \n\nDownload App :\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + prf.getString("ID_USER"));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });


        btnShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation toast is reached only if copying succeeds. Any exception is
                // just printed, with no message to the user.
                try {
                    // Older platforms only offer the legacy text clipboard
                    if (Build.VERSION.SDK_INT < 11) {
                        // The cast targets android.text.ClipboardManager, which is the class
                        // imported at the top.
                        android.text.ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + prf.getString("ID_USER"));


                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("link", "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + prf.getString("ID_USER"));
                        // The "link" label goes with the clip. The copied text is the same URL
                        // that btnReferral shares.
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(Refer_Earn.this, "Referral Link copied", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    System.out.println("error in Clip board Copy : " + e);
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a blank entry is rejected here. setReferral reads and trims the field again
                // when it builds the request.
                if (edtReferralCode.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(Refer_Earn.this, "Please enter Referral Code", Toast.LENGTH_SHORT).show();

                } else {
                    setReferral();
                }
            }
        });


        imgVideoEarn = (ImageView) findViewById(R.id.imgVideoEarn);
        imgVideoEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the exact string "TRUE" counts as logged in. That opens the upload screen
                // with the custom transition, and anything else opens the login screen.
                PrefManager prfRef = new PrefManager(getApplicationContext());

                if (prfRef.getString("LOGGED").toString().equals("TRUE")) {

                    Intent intent = new Intent(getApplicationContext(), UploadVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                } else {

                    Intent intent = new Intent(Refer_Earn.this, LoginActivity.class);
                    startActivity(intent);
                }


            }
        });


        // Called after card_view_MyReferral is bound, because the response callback changes its
        // visibility.
        getUserReferral();
    }


    /**
     * Submits the current user id together with the trimmed code from the text field. The server's
     * message is shown whether the code is accepted or not.
     */
    public void setReferral() {
        try {

            PrefManager prf = new PrefManager(Refer_Earn.this);

            ArrayList paramContact = new ArrayList();
            paramContact.add(new BasicNameValuePair("user_id", prf.getString("ID_USER")));
            paramContact.add(new BasicNameValuePair("referral_id", edtReferralCode.getText().toString().trim()));


            WebServiceHandler webHandler = new WebServiceHandler();
            webHandler.ClearAll();
            webHandler.Prepare();
            webHandler.setPostParameter("addReferral.php", paramContact);
            webHandler.FireCallPost(Refer_Earn.this, new WebServiceHandler.WebServiceCallBack() {

                // A network failure gives the user no message and leaves the card unchanged.
                public void FailerCB(final String responce) {
                }

                public void SuccessCB(final String responce) {

                    System.out.println("Referral Response : " + responce);

                    runOnUiThread(new Runnable() {

                        public void run() {

                            try {

                                JSONObject jData = new JSONObject(responce);
                                if (jData.optString("status").equalsIgnoreCase("yes")) {

                                    Toast.makeText(Refer_Earn.this, jData.optString("message"), Toast.LENGTH_SHORT).show();
                                    // Re-queries the referral state so the card hides once the
                                    // server has recorded the code.
                                    getUserReferral();

                                } else {
                                    Toast.makeText(Refer_Earn.this, jData.optString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });


                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
