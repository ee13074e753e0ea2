/*
 * Shows one quiz contest's details and puts an interstitial ad in front of entry to the playing
 * screen. Each time the screen resumes, the contest id saved in shared preferences is posted to
 * the contest detail web service. A successful reply fills a contest model and the participant and
 * played counters, and then the views are populated. The play button works through four flags so
 * that the AdMob interstitial is shown at most once, is waited for behind a loader if it is still
 * loading, and is skipped if it failed; closing or failing the ad then leads into startContest. A
 * separate Facebook interstitial is loaded for leaving the screen and finishes the activity when
 * it is dismissed.
 */
package com.quiz.quizmoney.contest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.AddMobileNumber;
import com.quiz.quizmoney.CoinsHistory;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.quiz.quizmoney.model.ContactDetails;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ContestDetail extends AppCompatActivity {
    ImageView imageBack;
    TextView playNowButton, informationButton, priceButton, quizNameText, potAmountText, totalPointsText, feeText, participantCountText;
    LinearLayout coinsLayout, informationLayout, priceLayout;
    /**
     * Stays null until the first successful detail response. startContest and populateContest read
     * it inside try blocks, so a tap before the response arrives ends in a caught exception and
     * does nothing.
     */
    ContactDetails contest = null;
    /**
     * Both hold the server's strings, with "0" used when the response leaves them out;
     * totalParticipant feeds the progress percentage and the participant count text.
     */
    String playedStatus = "0", totalParticipant = "0";
    /**
     * Public and static so other screens can read it; every onResume overwrites it from
     * preferences, and startContest copies it into ContestPlaying.
     */
    public static String selectedContestId = "";
    public SharedPreferences prefs;
    ScrollView priceScrollView;
    ProgressBar progressBar;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Ad state for the play button: the AdMob listener sets admobLoaded and admobFailed, adShown
     * limits the interstitial to one showing per activity, and waitingForAd marks a tap that came
     * before the ad finished loading so the listener can complete that tap.
     */
    boolean admobFailed = false,admobLoaded = false,adShown = false,waitingForAd = false;
    private InterstitialAd facebookInterstitial;
    /**
     * Each showLoader call creates a new dialog here, and hideLoader clears it once dismissed.
     */
    SimpleArcDialog loaderDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_detail);
        // The "famous" preferences file holds the contest id and name that onResume reads and
        // startContest writes.
        prefs = getSharedPreferences("famous", MODE_PRIVATE);

        imageBack = findViewById(R.id.imgBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the exit interstitial is ready, the activity is finished later from its
                // dismissal callback instead of here.
                if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            }
        });

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.contest_gold_overlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both ads start loading at creation so they have time to be ready by the time the user
        // taps play or back.
        loadFacebookInterstitial();
        loadAdmobInterstitial();
        totalPointsText = findViewById(R.id.txtTotalPoints);
        quizNameText = findViewById(R.id.txtQuizName);
        potAmountText = findViewById(R.id.txtPotAmount);
        feeText = findViewById(R.id.txtFee);
        playNowButton = findViewById(R.id.txtPlayNow);
        informationButton = findViewById(R.id.txtInformation);
        priceButton = findViewById(R.id.txtPriceButon);
        participantCountText = findViewById(R.id.txtParticipantCount);
        informationLayout = findViewById(R.id.Scroll_Information);
        progressBar = findViewById(R.id.progressBar2);
        priceLayout = findViewById(R.id.Lin_PriceView);
        priceScrollView = findViewById(R.id.scrl_PriceView);
        coinsLayout = findViewById(R.id.Lin_Coins);

        informationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tab switch: the selected tab gets the rounded background, the other has its
                // background resource set to 0, and only the matching panel stays visible.
                informationButton.setBackgroundResource(R.drawable.round_button);
                priceButton.setBackgroundResource(0);
                informationLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            }
        });

        priceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                informationButton.setBackgroundResource(0);
                priceButton.setBackgroundResource(R.drawable.round_button);
                informationLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            }
        });

        playNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Show the AdMob interstitial once before starting; wait for it if it is still loading
                if (!admobFailed && !adShown && !admobLoaded) {
                    waitingForAd = true;
                    showLoader();
                } else if (!admobFailed && !adShown && admobLoaded) {
                    adShown = true;
                    admobInterstitial.show();
                } else {
                    startContest();
                }
            }
        });

        coinsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(ContestDetail.this, CoinsHistory.class);
                startActivity(it);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    /**
     * Posts contest_id and the current user's id to contest/getContestDetail.php and parses the
     * reply on the UI thread. Only a "status" of "yes" updates the model and views; any other
     * status, or the empty failure callback, leaves the screen as it was.
     */
    private void loadContestDetail(final String contestId) {
        try {
            // Reloads the user when the cached info is missing, since its user id is required in
            // the request.
            if (Const.userInfo == null) Const.loadUser(ContestDetail.this);
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("contest_id", contestId));
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            System.out.println("Param : " + params);
            WebServiceHandler webClient = new WebServiceHandler();
            webClient.ClearAll();
            webClient.Prepare();
            webClient.setPostParameter("contest/getContestDetail.php", params);
            webClient.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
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
                                        if (response != null) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                String status = json.optString("status");
                                                if (status.equals("yes")) {
                                                    JSONObject contestJson = json.optJSONObject("Contest");
                                                    contest = new ContactDetails();
                                                    contest.setId(contestJson.getString("id"));
                                                    contest.setDate(contestJson.getString("mdate"));
                                                    // The total prize is stored with the currency string
                                                    // resource in front, so populateContest can show it
                                                    // as it is.
                                                    contest.setTotalPrice(getResources().getString(R.string.Rs) + contestJson.getString("total_price"));
                                                    contest.setContestName(contestJson.getString("contest_name"));
                                                    contest.setMaxParticipant(contestJson.getString("max_participant"));
                                                    contest.setImage(contestJson.getString("image"));
                                                    contest.setFee(contestJson.getString("fee"));
                                                    contest.setPriceDistribution(contestJson.optString("price_distribution"));
                                                    contest.setStatus(contestJson.optString("status"));
                                                    // optString with defaults keeps these two at "0"
                                                    // when the server leaves them out. The required
                                                    // fields above use getString, which throws if a
                                                    // field is missing; the catch below then skips
                                                    // populateContest.
                                                    totalParticipant = contestJson.optString("total_participant", "0");
                                                    playedStatus = contestJson.optString("played_status", "0");
                                                    populateContest();
                                                }
                                            } catch (Exception e) {
                                                System.out.println("Error : " + e.toString());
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

                @Override
                public void FailerCB(String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides where a play attempt leads: a mobile-verified flag of "0" sends the user to
     * AddMobileNumber, a contest status of "0" or "2" shows a not-active or ended dialog, and any
     * other status opens ContestPlaying. It is called from the play button and from the AdMob
     * close and failure callbacks.
     */
    public void startContest() {
        try {
            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("0")) {
                Intent it = new Intent(ContestDetail.this, AddMobileNumber.class);
                startActivity(it);
            } else {
                String msg = "";
                if (contest.getStatus().equalsIgnoreCase("0")) {
                    msg = "Contest Not Active";
                } else if (contest.getStatus().equalsIgnoreCase("2")) {
                    msg = "Contest Ended";
                } else {
                    // The id and name are passed both through ContestPlaying's static fields and
                    // through the preferences. This screen then finishes, so going back from the
                    // game does not return here.
                    ContestPlaying.contestId = selectedContestId;
                    ContestPlaying.contestName = contest.getContestName();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("contest_id", selectedContestId);
                    editor.putString("contest_name", contest.getContestName());
                    editor.commit();
                    Intent it = new Intent(ContestDetail.this, ContestPlaying.class);
                    startActivity(it);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    // Returning here skips the message dialog, which is reached only by the two
                    // blocked statuses.
                    return;
                }
                Const.showMessageDialog(ContestDetail.this, msg, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user; it stays up until an AdMob load or failure
     * callback calls hideLoader.
     */
    public void showLoader() {
        try {
            loaderDialog = new SimpleArcDialog(this);
            ArcConfiguration cfg = new ArcConfiguration(this);
            cfg.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            cfg.setText("Ads Loading..");
            loaderDialog.setConfiguration(cfg);
            loaderDialog.setCancelable(false);
            loaderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoader() {
        try {
            // The reference is cleared only after a dismiss; a dialog that is not showing keeps
            // its reference until the next showLoader replaces it.
            if (loaderDialog != null) {
                if (loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                    loaderDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Fills the views from the contest model and the two counters. It runs after each successful
     * detail response, so once per resume.
     */
    public void populateContest() {
        try {
            quizNameText.setText(contest.getContestName());
            potAmountText.setText(contest.getTotalPrice());
            feeText.setText(contest.getFee());
            // The button label follows the same checks, in the same order, that startContest
            // makes, so the text matches what a tap will do.
            if (Const.userInfo.getMobileVerified().equalsIgnoreCase("0")) {
                playNowButton.setText("Verify Mobile");
            } else {
                if (contest.getStatus().equalsIgnoreCase("0")) {
                    playNowButton.setText("Not Active");
                } else if (contest.getStatus().equalsIgnoreCase("2")) {
                    playNowButton.setText("Contest End");
                } else {
                    playNowButton.setEnabled(true);
                }
            }

            if (playedStatus.equalsIgnoreCase("0")) {
                informationLayout.setVisibility(View.VISIBLE);
            } else {
                informationLayout.setVisibility(View.GONE);
            }

            try {
                // The percentage uses integer division and is truncated: 25 participants out of
                // 200 gives 2500 / 200 = 12. A non-numeric value or a maximum of 0 throws and is
                // caught here, which leaves the bar and the count text unchanged while the rest of
                // the method carries on.
                int progress = (Integer.parseInt(totalParticipant) * 100) / Integer.parseInt(contest.getMaxParticipant());
                System.out.println("Progress : " + progress);
                progressBar.setProgress(progress);
                participantCountText.setText(totalParticipant + " / " + contest.getMaxParticipant());
            } catch (Exception e) {
                e.printStackTrace();
            }

            totalPointsText.setText(Const.userInfo.getCoins() + " Coins");
            // A ScrollView takes one direct child, and this method runs on every resume, so the
            // old price list is removed before the new container is added.
            priceScrollView.removeAllViews();
            // Price distribution is a comma separated list of "rank:price" entries
            String[] priceList = contest.getPriceDistribution().split(",");
            LinearLayout priceParentLayout = new LinearLayout(this);
            priceParentLayout.setOrientation(LinearLayout.VERTICAL);
            // Example: "1:500,2:300" gives two rows, rank 1 with price 500 on the even-row color
            // and rank 2 with price 300 on the odd-row color. An entry without a colon throws on
            // list[1] and is caught by the outer handler, which leaves the price panel empty and
            // skips the tab reset below.
            for (int i = 0; i < priceList.length; i++) {
                View contentRow = getLayoutInflater().inflate(R.layout.row_price_list, null);
                TextView priceRankText = contentRow.findViewById(R.id.txtRank);
                TextView priceText = contentRow.findViewById(R.id.txtPrice);
                String[] list = priceList[i].split(":");
                priceRankText.setText("" + list[0]);
                priceText.setText("" + list[1]);
                LinearLayout overallLayout = contentRow.findViewById(R.id.LinRow);
                if (i % 2 == 0) {
                    overallLayout.setBackgroundColor(getResources().getColor(R.color.mobvista_reward_endcard_land_bg));
                } else {
                    overallLayout.setBackgroundColor(getResources().getColor(R.color.mobvista_interstitial_black));
                }
                priceParentLayout.addView(contentRow);
            }
            priceScrollView.addView(priceParentLayout);
            
            // Each refresh returns the screen to the information tab, with the price tab
            // deselected.
            informationButton.setBackgroundResource(R.drawable.round_button);
            priceButton.setBackgroundResource(0);
            informationLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new AdMob interstitial for the play button and starts loading it. Its listener
     * completes a waiting tap, either by showing the ad when it loads or by starting the contest
     * when loading fails.
     */
    public void loadAdmobInterstitial() {
        try {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitial.setAdUnitId(getString(R.string.admob_Contest_Detail_Inters));
            AdRequest.Builder cfg = new AdRequest.Builder();
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is the normal way into the contest after the interstitial has
                    // been shown.
                    startContest();
                }

                @Override
                public void onAdFailedToLoad(int adError) {
                    super.onAdFailedToLoad(adError);
                    // Recording the failure first means later taps bypass the ad and go straight
                    // to startContest.
                    admobFailed = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        startContest();
                    }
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
                    admobLoaded = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        // adShown is set before show, so a later tap takes the direct route
                        // instead of showing the ad again.
                        adShown = true;
                        hideLoader();
                        admobInterstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                
            });
            admobInterstitial.loadAd(cfg.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Facebook interstitial is used only when leaving the screen. Its callbacks just log,
     * except dismissal, which finishes the activity with the back animation.
     */
    public void loadFacebookInterstitial() {
        try {
            facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_Quiz_Confirmation_Interstitial));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("", "Interstitial ad clicked!");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("", "Interstitial ad dismissed.");
                    finishWithAnimation();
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
            facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit path as the back arrow: show the ad if it is loaded, otherwise finish with the
        // back animation.
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told about pause here and about resume at the end of onResume.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The id is read again on every resume, so the details and counters are reloaded for
            // whatever id is stored, for example after returning from AddMobileNumber or an ad.
            // The empty default is sent as it is when nothing is stored.
            selectedContestId = prefs.getString("contest_id", "");
            loadContestDetail(selectedContestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IronSource.onResume(this);
    }

}
