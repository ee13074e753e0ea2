/*
 * Wallet screen showing the user's point balance, with buttons to open earnings history, open
 * redeeming, share a referral message, or go to video upload. onResume calls getWalletPoints every
 * time the screen comes to the foreground. That method posts the stored user id to getPoints.php
 * and, on a "yes" status, writes the balance into txtPoints and App.strMyPoints on the UI thread.
 * txtPoints must already be bound in onCreate before the response arrives, which holds because
 * onCreate always runs before onResume.
 */
package com.norteno.whatsapp.status.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteno.whatsapp.status.App;
import com.norteno.whatsapp.status.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.norteno.whatsapp.status.manager.PrefManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyWallet extends AppCompatActivity {

    ImageView imgBack;
    TextView txtPoints, txtEarningHistory, txtRedeemPoint;
    PrefManager prf;

    ImageView imgRefer, imgVideoEarn;

    /**
     * Asynchronous, so the balance on screen stays as it was until the response arrives. A failed
     * call goes to an empty FailerCB and leaves the old value showing.
     */
    public void getWalletPoints() {
        try {

            PrefManager prf = new PrefManager(MyWallet.this);
            final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", prf.getString("ID_USER")));

            WebServiceHandler ws = new WebServiceHandler();
            ws.ClearAll();
            ws.Prepare();
            ws.setPostParameter("getPoints.php", params);
            ws.FireCallPost(MyWallet.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void FailerCB(String str) {

                }

                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("Get Points Response : " + responce);
                    // The response updates a TextView, so it is handled on the main thread.
                    MyWallet.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject mJsonObj = new JSONObject(responce);
                                // Only a "yes" status, in any case, changes the balance; other
                                // statuses leave both the view and App.strMyPoints unchanged.
                                if (mJsonObj.optString("status").equalsIgnoreCase("yes")) {
                                    txtPoints.setText(mJsonObj.optString("points", "0"));
                                    // Stores the same string shown on screen in a static App
                                    // field, defaulting to "0" when "points" is absent.
                                    App.strMyPoints = mJsonObj.optString("points", "0");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
        setContentView(R.layout.activity_my_wallet);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept as a field because the referral click listener reads the user id from it later.
        prf = new PrefManager(this);
        txtPoints = (TextView) findViewById(R.id.txtPoints);

        txtEarningHistory = (TextView) findViewById(R.id.txtEarningHistory);
        txtRedeemPoint = (TextView) findViewById(R.id.txtRedeemPoint);

        txtEarningHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MyWallet.this, MyEarningHistory.class);
                startActivity(mIntent);
            }
        });

        txtRedeemPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MyWallet.this, RedeemPoints.class);
                startActivity(mIntent);
            }
        });

        imgRefer = (ImageView) findViewById(R.id.imgRefer);
        imgRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The user's ID_USER value serves both as the visible referral code and as the
                // referrer query parameter in the store link built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app \n\nUse my Referral Code :  " + prf.getString("ID_USER") + " \n\nDownload App :\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + prf.getString("ID_USER"));
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        imgVideoEarn = (ImageView) findViewById(R.id.imgVideoEarn);
        imgVideoEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager prf1 = new PrefManager(getApplicationContext());
                // Only the exact string "TRUE" counts as logged in; any other stored value sends
                // the user to LoginActivity instead of the upload screen.
                if (prf1.getString("LOGGED").toString().equals("TRUE")) {
                    Intent intent = new Intent(getApplicationContext(), UploadVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Intent mIntent = new Intent(MyWallet.this, LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate makes the balance reload after returning from
        // history, redeem or upload screens.
        getWalletPoints();
    }
}
