/*
 * Home screen of the quiz app. It shows the signed-in user's name, mobile number, coin balance and
 * wallet balance, and each card or panel opens one feature screen. onCreate binds the views and
 * click handlers, may show a one-time info dialog, and loads one exit interstitial from one of two
 * ad networks, chosen by a counter in shared preferences. It then calls loadUserInfo, which posts
 * the user id to getUserInfo.php and, on a "yes" status, saves the returned user and settings
 * through Const before refreshing the views and applying the update, maintenance and treasure
 * settings. onResume repaints the same views from Const.userInfo, and onBackPressed shows the
 * loaded exit ad, whose close callback finishes the activity.
 */
package com.quiz.quizmoney;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.quiz.quizmoney.contest.ContestList;
import com.quiz.quizmoney.spin.SpinActivity;
import com.quiz.quizmoney.treasure.TreasureHunt;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every value it displays is read from Const.userInfo. The preferences field keeps the info-dialog
 * choice and the ad-network counter across launches.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before showInfoDialog runs, because that dialog's OK handler writes
     * through it.
     */
    public SharedPreferences preferences;

    TextView userNameView, mobileView, walletView, coinsView;
    CardView quizCard, contestCard, referCard, treasureCard, spinCard, marketingCard;
    LinearLayout coinsLayout, walletLayout;
    RelativeLayout whatsAppStatusLayout;
    /**
     * onCreate creates at most one of fbExitAd and admobExitAd, because the counter picks a single
     * branch. The other stays null, and onBackPressed relies on that to decide which ad to show.
     */
    private InterstitialAd fbExitAd = null;
    boolean flagOne = false, flagTwo = false, flagThree = false, flagFour = false;
    com.leo.simplearcloader.SimpleArcDialog loader = null;
    private com.google.android.gms.ads.InterstitialAd admobExitAd = null;

    /**
     * Requests fresh user and settings data for the id in Const.userInfo. The screen changes only
     * through the success callback, and any exception thrown while building or firing the request
     * is caught and printed.
     */
    public void loadUserInfo() {
        try {

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            System.out.println("Param : " + params);

            WebServiceHandler webServiceClient = new WebServiceHandler();
            webServiceClient.ClearAll();
            webServiceClient.Prepare();
            webServiceClient.setPostParameter("getUserInfo.php", params);
            webServiceClient.FireCallPost_without_loading(MainActivity.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String response) {
                    // runOnUiThread runs the Runnable at once when already on the main thread and
                    // posts it otherwise, so parsing and view updates always happen on the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Response User: " + response);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        String status = json.optString("status");

                                        // Any status other than a case-insensitive "yes",
                                        // including a missing one, skips every update below and
                                        // leaves the screen as onResume drew it.
                                        if (status.equalsIgnoreCase("yes")) {
                                            JSONArray userArray = json.optJSONArray("user");
                                            // Only the first element of the user array is used. If
                                            // the array is absent, userArray is null, and the
                                            // exception that follows is caught below, which skips
                                            // the remaining updates.
                                            JSONObject userObject = userArray.optJSONObject(0);
                                            Const.saveLoginResponse(MainActivity.this, userObject);

                                            // The checks below read Const.minVersion,
                                            // Const.isMaintenance and Const.isTreasureShow after
                                            // both save calls have run.
                                            JSONObject settingObject = json.optJSONObject("setting");
                                            Const.saveSettings(MainActivity.this, settingObject);

                                            userNameView.setText("" + Const.userInfo.getName());
                                            mobileView.setText("" + Const.userInfo.getMobile());
                                            // For 50 coins the label reads "  50 Coins ". The
                                            // wallet label is the R.string.Rs text followed by the
                                            // wallet value and a trailing space.
                                            coinsView.setText("  " + Const.userInfo.getCoins() + " Coins ");
                                            walletView.setText(getResources().getString(R.string.Rs) + Const.userInfo.getWallet() + " ");
                                            // An unverified mobile ("0") replaces the number with
                                            // a "Verify Mobile" prompt on an overlay background.
                                            // This matches mobileView's click handler, which opens
                                            // AddMobileNumber only in this state. Resource 0
                                            // clears the background once the number is verified.
                                            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("0")) {
                                                mobileView.setText("  Verify Mobile  ");
                                                mobileView.setBackgroundResource(R.drawable.contest_banner_overlay);
                                            } else {
                                                mobileView.setBackgroundResource(0);
                                            }

                                            // A minVersion of 23 shows the update dialog and 22
                                            // does not. onResume runs the same check.
                                            if (Const.minVersion > 22) {
                                                showUpdateDialog("" + Const.updateMessage, "" + Const.updatePackage);
                                            }

                                            // An isMaintenance of 0 starts UnderMaintenance and
                                            // finishes this activity, using the back animation
                                            // pair.
                                            if (Const.isMaintenance == 0) {
                                                Intent intent = new Intent(MainActivity.this, UnderMaintenance.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.anim.activity_back_out, R.anim.activity_back_in);
                                            }

                                            // A value of 0 hides the treasure card and any other
                                            // value shows it, so the card follows each successful
                                            // response's setting.
                                            if (Const.isTreasureShow == 0) {
                                                treasureCard.setVisibility(View.GONE);
                                            } else {
                                                treasureCard.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    });
                }

                // A failed request changes nothing on screen, so the values drawn in onResume stay
                // visible.
                @Override
                public void FailerCB(final String errorMsg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Builds a title-less dialog from popup_message with a fixed heading and the given message in
     * popup_msg2. setCancelable(false) stops the back key and outside taps from closing it, so
     * only the Update Now button dismisses it.
     */
    public void showUpdateDialog(String messge, String packagename) {

        try {

            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.popup_message);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView msg = (TextView) dialog.findViewById(R.id.popup_msg);
            msg.setText("App Update Notification!");

            TextView msg2 = (TextView) dialog.findViewById(R.id.popup_msg2);
            msg2.setVisibility(View.VISIBLE);
            msg2.setText(messge);

            final String packageNameNew = packagename;

            final TextView ok = (TextView) dialog.findViewById(R.id.popup_ok);
            ok.setText("Update Now");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The app's own package is the default listing, and a non-empty packagename
                    // replaces it.
                    String text = getPackageName();

                    if (!packageNameNew.equalsIgnoreCase("")) {
                        text = packageNameNew;
                    }

                    // The market: URI opens the store app. If no activity handles it,
                    // ActivityNotFoundException leads to the https store URL instead. The dialog
                    // is dismissed after either attempt.
                    try {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + text)));
                    } catch (ActivityNotFoundException e) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + text)));

                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the non-cancelable play-quiz info dialog. onCreate reads isInfoShow with a default of
     * true, so the dialog appears on every launch until the user ticks the box and presses OK.
     */
    public void showInfoDialog() {

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info_playquiz);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView msg = (TextView) dialog.findViewById(R.id.popup_msg);
        final CheckBox cbNotShow = (CheckBox) dialog.findViewById(R.id.chDialogNotShow);
        TextView ok = (TextView) dialog.findViewById(R.id.popup_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cbNotShow.isChecked()) {

                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("isInfoShow", false);
                    // commit writes synchronously, so the flag is stored before the dialog closes.
                    edit.commit();
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Only creates and loads the Facebook interstitial. Showing it is left to onBackPressed, which
     * first checks isAdLoaded.
     */
    public void showFbExitAd() {
        try {

            fbExitAd = new InterstitialAd(this, getString(R.string.fb_Exit_Interstitial));
            fbExitAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("", "Interstitial ad clicked!");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                }

                // A load error is only logged. isAdLoaded then stays false, and a back press
                // finishes the activity directly.
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                // Closing the ad is what finishes the activity after a back press has shown it.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("", "Interstitial ad dismissed.");

                    finish();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("", "Interstitial ad displayed.");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("", "Interstitial ad impression logged!");
                }
            });
            fbExitAd.loadAd();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same contract as showFbExitAd for the Google Mobile Ads interstitial: load now
     * with a default AdRequest, show from onBackPressed, and finish when the ad closes.
     */
    public void showAdmobExitAd() {

        try {

            admobExitAd = new com.google.android.gms.ads.InterstitialAd(this);
            admobExitAd.setAdUnitId(getString(R.string.admob_Exit_Interstitial));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();


            admobExitAd.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }

                // Finishing here ends the activity once the user closes the ad that a back press
                // displayed. The other callbacks only call their super methods or do nothing.
                @Override
                public void onAdClosed() {

                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });
            admobExitAd.loadAd(adRequestBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fbExitAd is checked first, so the AdMob branch is reached only on launches where onCreate
     * left fbExitAd null. A loaded ad is shown and its close callback finishes the activity. An
     * unloaded ad finishes at once with the back animation, and with neither ad created, finish
     * runs with no custom transition.
     */
    @Override
    public void onBackPressed() {

        if (fbExitAd != null) {
            if (fbExitAd.isAdLoaded()) {
                fbExitAd.show();
            } else {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }

        } else if (admobExitAd != null) {
            if (admobExitAd.isLoaded()) {
                admobExitAd.show();
            } else {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same "famous" file holds both isInfoShow and home_ads_count.
        preferences = getSharedPreferences("famous", Context.MODE_PRIVATE);

        userNameView = (TextView) findViewById(R.id.txtUserName);
        mobileView = (TextView) findViewById(R.id.txtUserMobile);

        walletView = (TextView) findViewById(R.id.txtWalletRs);
        coinsView = (TextView) findViewById(R.id.txtCoinsPoint);
        referCard = (CardView) findViewById(R.id.card_view_Refer);
        quizCard = (CardView) findViewById(R.id.card_view_Quiz);
        contestCard = (CardView) findViewById(R.id.card_view_Contest);
        treasureCard = (CardView) findViewById(R.id.card_view_Treasure);
        spinCard = (CardView) findViewById(R.id.card_view_SpinWheel);
        marketingCard = (CardView) findViewById(R.id.card_view_Marketing);

        coinsLayout = (LinearLayout) findViewById(R.id.Lin_Coins);
        walletLayout = (LinearLayout) findViewById(R.id.Lin_Wallet);
        whatsAppStatusLayout = (RelativeLayout) findViewById(R.id.Rel_WhatsAppStatus);

        // Each click handler below opens one screen with the activity_in/activity_out pair; the
        // back pair is used only when this screen finishes.
        coinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CoinsHistory.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WalletHistory.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        quizCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, QuizCategoryList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        contestCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ContestList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        referCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Refer_Earn.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        treasureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TreasureHunt.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        spinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SpinActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        marketingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MarketingShare.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });


        // Tapping the mobile text does nothing once the number is verified. Only a
        // getMobileVerified() value of "0" opens AddMobileNumber.
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Const.userInfo.getMobileVerified().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(MainActivity.this, AddMobileNumber.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        });

        whatsAppStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fully qualified name is needed because this class is also called
                // MainActivity.
                Intent intent = new Intent(MainActivity.this, com.norteno.whatsapp.status.ui.MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        try {
            // isInfoShow defaults to true, so the info dialog shows until showInfoDialog stores
            // false.
            if (preferences.getBoolean("isInfoShow", true)) {
                showInfoDialog();
            }

            // A stored 0 loads the Facebook ad and saves 1. A stored 1, or any other non-zero
            // value, loads the AdMob ad and saves 0.
            int count = preferences.getInt("home_ads_count", 0);

            // alternate the exit interstitial between the two ad networks on each launch
            if (count == 0) {
                showFbExitAd();
                count = 1;
            } else {
                showAdmobExitAd();
                count = 0;
            }

            // The next value is saved even when loading fails, because both ad methods catch their
            // own exceptions.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("home_ads_count", count);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after every view is bound, because the response callback writes into those views.
        loadUserInfo();

    }

    /**
     * Runs after onCreate and on every return to this screen, so the views reflect whatever
     * Const.userInfo holds at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            // A null user or an empty name makes Const.loadUser run before any field is read. Any
            // exception from the reads below, including a user that is still null, is caught and
            // stops the remaining updates.
            if (Const.userInfo == null || Const.userInfo.getName().equalsIgnoreCase("")) {
                Const.loadUser(this);
            }
            userNameView.setText("" + Const.userInfo.getName());
            mobileView.setText("" + Const.userInfo.getMobile());
            coinsView.setText("  " + Const.userInfo.getCoins() + " Coins ");
            walletView.setText(getResources().getString(R.string.Rs) + Const.userInfo.getWallet() + " ");
            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("0")) {
                mobileView.setText("  Verify Mobile  ");
                mobileView.setBackgroundResource(R.drawable.contest_banner_overlay);
            } else {
                mobileView.setBackgroundResource(0);
            }
            // Repeats the check from loadUserInfo, so the update dialog can appear on every resume
            // while minVersion stays above 22.
            if (Const.minVersion > 22) {


                showUpdateDialog("" + Const.updateMessage, "" + Const.updatePackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
