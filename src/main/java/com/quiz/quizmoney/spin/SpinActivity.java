/*
 * Runs a lucky wheel that grants coins, with each spin followed by an ad and then a coin claim to
 * a server. A spin click checks the hourly limit stored in SharedPreferences, turns the wheel, and
 * the selected slot's label becomes rewardAmount. The play number then picks a rewarded video, a
 * Facebook interstitial or an AdMob interstitial, and a loading dialog stays up until that ad
 * loads or fails. Closing the ad, or a failed load, leads to awardCoins, which posts an encrypted
 * JSON request. A successful reply raises spinCount and saves the hour and count.
 */
package com.quiz.quizmoney.spin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.AesCipher;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import peldelio.library.LuckyWheelView;
import peldelio.library.model.LabelHolder;

/**
 * Also serves as the rewarded video listener, so the rewarded ad callbacks below share its fields
 * with the interstitial listeners.
 */
public class SpinActivity extends AppCompatActivity implements RewardedVideoAdListener {
    LuckyWheelView luckyWheel;
    ImageView backButton;
    TextView remainingText;
    // Mutable list of reward items
    List<LabelHolder> rewardItems = new ArrayList<>();

    // Hourly (per wall clock hour) limiter
    int spinCount = 0;
    /**
     * Spins left this hour, always recomputed as maxSpinsPerHour minus spinCount and shown in
     * remainingText.
     */
    int remainingSpins = 0;
    /**
     * Spins started since onCreate, not persisted; it selects which ad network follows each spin.
     */
    int playCount = 0;
    /**
     * Coin amount parsed from the selected wheel label; it is read later, when an ad closes or
     * fails.
     */
    int rewardAmount = 0;
    int maxSpinsPerHour = 6; // change if needed
    public SharedPreferences preferences;
    private FirebaseAnalytics firebaseAnalytics;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd admobInterstitial;
    private RewardedVideoAd rewardedAd;
    boolean adFailed = false;
    boolean adLoaded = false;
    boolean rewardPending = false;
    /**
     * True from the start of an ad load until its first load or fail callback, so an ad is shown
     * or coins awarded only while the loader dialog is still waiting.
     */
    boolean waitingForAd = false;
    /**
     * Null when no loader is on screen; showLoader replaces it and hideLoader clears it after
     * dismissing.
     */
    com.leo.simplearcloader.SimpleArcDialog loaderDialog = null;
    /**
     * Set by onRewarded and read then cleared in onRewardedVideoAdClosed, telling a watched video
     * from one closed early.
     */
    boolean rewardEarned = false;

    // Generate random index between 0 and 8
    private int generateRandomIndex() {
        // A new Random on each call; the returned value is passed as the wheel's target index.
        Random rand = new Random();
        int gtm_Num = rand.nextInt(9) + 0; // 0 to 8
        System.out.println("gtm Num: " + gtm_Num);
        return gtm_Num;
    }

    private int randomRoundCount() {
        Random r = new Random();
        // Random value between 7 and 9
        return r.nextInt(3) + 7;  // (3) => 0,1,2 ; +7 shifts to 7,8,9
    }

    /**
     * If the spin is still waiting, hides the loader and shows the video; a load arriving after
     * waitingForAd was cleared only sets adLoaded.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        adLoaded = true;
        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    /**
     * A failed load still pays rewardAmount, so the user keeps the spin's coins when no video is
     * available.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int code) {
        System.out.println("GTM onRewardedVideoAdFailedToLoad call gotoNextPage");
        adFailed = true;
        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();
            awardCoins(rewardAmount);
        }
    }

    /**
     * rewardEarned is set before the analytics calls, so an exception while logging cannot lose
     * the reward.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        try {
            rewardEarned = true;
            Bundle bundle = new Bundle();
            bundle.putString("User_Id", Const.userInfo.getUserId() + "");
            bundle.putString("date_time", Calendar.getInstance().getTime() + "");
            firebaseAnalytics.logEvent("spin_reward_complete", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Builds a JSON body with user id, seconds timestamp, coins and a description, logs it to
     * analytics, and posts it to the server. Only a success reply with status yes counts the spin;
     * failure replies and errors only show a dialog and leave spinCount unchanged.
     */
    public void awardCoins(final int coins) {
        try {
            // Reloads the shared user if the static holder was cleared, because getUserId is
            // called on it just below.
            if (Const.userInfo == null) {
                Const.loadUser(SpinActivity.this);
            }
            String desc = "Spin: Received " + coins + " Coins by Spin Wheel";
            String data_post = null;
            JSONObject object = new JSONObject();
            object.put("user_id", Const.userInfo.getUserId());
            object.put("timestemp", currentTimestamp());
            object.put("coin", coins + "");
            object.put("mdesc", desc + "");
            data_post = object.toString();
            ArrayList<NameValuePair> nameValuePairs;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("User_Id", Const.userInfo.getUserId() + "");
                bundle.putString("timestemp", ""+currentTimestamp());
                bundle.putString("date_time", Calendar.getInstance().getTime() + "");
                bundle.putString("full_data", object.toString());
                // Analytics runs in its own try, so a logging failure does not stop the coin
                // request.
                firebaseAnalytics.logEvent("spin", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameValuePairs = new ArrayList<>();
            // The whole JSON travels encrypted as one form field named param; the reply is
            // decrypted the same way below.
            nameValuePairs.add(new BasicNameValuePair("param", AesCipher.encrypt(data_post)));
            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("contest/collectTreasurePoint.php", nameValuePairs);
            client.FireCallPost(SpinActivity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    // The callback may run off the main thread, and the view updates and dialogs
                    // need the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String decrypted = "";
                            try {
                                decrypted = AesCipher.decrypt(response);
                                JSONObject jsonObject = new JSONObject(decrypted);
                                String status = jsonObject.optString("status");
                                // Compared without case, so YES and yes both count as success; any
                                // other status shows the server's message.
                                if (status.equalsIgnoreCase("yes")) {
                                    // Increment counter on success
                                    spinCount++;
                                    Calendar calendar = Calendar.getInstance();
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Saving the hour key with the count lets restoreSpinState
                                    // tell whether the stored count belongs to the current hour.
                                    editor.putInt("last_spin_hour", spinHour(calendar));
                                    editor.putInt("spin_count", spinCount);
                                    // commit writes synchronously, so the restoreSpinState on the
                                    // next play click reads the new count.
                                    editor.commit();
                                    // For example, with a limit of 6 and spinCount now 4, the
                                    // screen shows 2.
                                    remainingSpins = maxSpinsPerHour - spinCount;
                                    remainingText.setText(""+remainingSpins);
                                    Const.showMessageDialog(SpinActivity.this, "Spin Wheel Coin Received Successfully", false);

                                } else {
                                    Const.showMessageDialog(SpinActivity.this, jsonObject.optString("message") + "", false);
                                }

                            } catch (Exception e) {
                                // Decryption or JSON errors are shown to the user as a connection
                                // problem.
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                                Const.showMessageDialog(SpinActivity.this, "Please check your connection and try again.", false);
                            }
                            Log.e("Response Ads", decrypted);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Const.showMessageDialog(SpinActivity.this, "Please check your connection and try again.", false);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * A video closed without a reward still uses up a spin, saved the same way as a paid spin, but
     * no coins are requested. A watched video leads to the coin request.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("GTM onRewardedVideoAdClosed call gotoNextPage");
        if (!rewardEarned) {
            spinCount++;
            Calendar calendar = Calendar.getInstance();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("last_spin_hour", spinHour(calendar));
            editor.putInt("spin_count", spinCount);
            editor.commit();
            remainingSpins = maxSpinsPerHour - spinCount;
            remainingText.setText(""+remainingSpins);
            Const.showMessageDialog(SpinActivity.this, "Sorry, You will not received Coin, Because you did not watch video", false);
        } else {
            // Cleared before awarding so the next rewarded video starts as not yet earned.
            rewardEarned = false;
            awardCoins(rewardAmount);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Builds a new Facebook interstitial on each call. Its listener follows the same waiting, show
     * or award steps as the rewarded callbacks.
     */
    public void loadFacebookInterstitial() {
        try {
            facebookInterstitial =
                    new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_treasure_Interstitial));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("", "Interstitial ad clicked!");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                    adLoaded = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        // Shown only while the loader is still up, so a late load does not open an
                        // ad over the screen.
                        facebookInterstitial.show();
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("", "Interstitial ad failed to load: " + error.getErrorMessage());
                    adFailed = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        // As with the rewarded video, a failed load awards the coins directly.
                        awardCoins(rewardAmount);

                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("", "Interstitial ad dismissed.");
                    // Every dismissal pays rewardAmount; interstitials have no watched check like
                    // rewardEarned.
                    awardCoins(rewardAmount);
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

    /**
     * Creates a new AdMob interstitial per call, with the same load, show and award flow as the
     * Facebook one.
     */
    public void loadAdmobInterstitial() {
        try {
            admobInterstitial = new InterstitialAd(SpinActivity.this);
            admobInterstitial.setAdUnitId(getString(R.string.admob_Contest_Detail_Inters));
            AdRequest.Builder Builder = new AdRequest.Builder();
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Closing the interstitial is what triggers the coin request.
                    awardCoins(rewardAmount);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adFailed = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        // On a failed load the coins are awarded without an ad.
                        awardCoins(rewardAmount);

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
                    adLoaded = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        // The ad is shown from the load callback, because show works only once an
                        // ad has loaded.
                        admobInterstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            admobInterstitial.loadAd(Builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the single rewarded instance set up in onCreate; the result comes back through this
     * activity's RewardedVideoAdListener methods.
     */
    public void loadRewardedAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(getString(R.string.admob_Spin_Rewarded), adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not cancelable, so the user cannot leave the wait with the back key. Only a load or fail
     * callback, through hideLoader, removes it.
     */
    public void showLoader() {
        try {
            loaderDialog = new com.leo.simplearcloader.SimpleArcDialog(SpinActivity.this);
            final com.leo.simplearcloader.ArcConfiguration builder = new com.leo.simplearcloader.ArcConfiguration(SpinActivity.this);
            builder.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            builder.setText("Ads Loading..");
            loaderDialog.setConfiguration(builder);
            loaderDialog.setCancelable(false);
            loaderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference.
     */
    public void hideLoader() {
        try {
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

    public String currentTimestamp() {
        try {
            // Milliseconds divided by 1000, so 12,345 ms gives the string 12.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            return ts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // The hour of the spins, told apart by year and day, so that the count starts again on another day too
    static int spinHour(Calendar calendar) {
        // Day of year times 24 plus hour is at most 366*24+23 = 8807, below 10000, so no two hours
        // of different years share a key. Day 10 at hour 5 adds 245 to the year part.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.DAY_OF_YEAR) * 24 + calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Reads the stored count and hour key and resets to a full allowance when the hour has
     * changed. The count is only reset in memory here; the preferences still hold the old values
     * until the next saved spin.
     */
    public void restoreSpinState() {
        try {
            // Defaults to 0 when nothing is stored, and spinHour never returns 0 for a real
            // calendar, so a first run always takes the reset branch.
            int lastHour = preferences.getInt("last_spin_hour", 0);
            spinCount = preferences.getInt("spin_count", 0);

            Calendar calendar = Calendar.getInstance();
            int currentHour = spinHour(calendar);

            // Reset when the hour differs from the hour of the last spin
            if (currentHour != lastHour) {
                spinCount = 0;
                remainingSpins = maxSpinsPerHour;
            } else {
                // Same hour: 6 allowed with 2 used leaves 4.
                remainingSpins = maxSpinsPerHour - spinCount;
            }
            remainingText.setText("" + remainingSpins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the wheel with twelve slots in a fixed order. The wheel reports a position in this
     * list, and its label is parsed as the coin amount with Integer.parseInt, so each label must
     * stay an integer string.
     */
    public void setupWheelItems() {

        try {
            LabelHolder lb1 = new LabelHolder();
            lb1.label = "0";
            lb1.icon = R.drawable.test1;
            lb1.color = -3104;
            rewardItems.add(lb1);

            LabelHolder lb2 = new LabelHolder();
            lb2.label = "1";
            lb2.icon = R.drawable.test2;
            lb2.color = -8014;
            rewardItems.add(lb2);

            LabelHolder lb3 = new LabelHolder();
            lb3.label = "2";
            lb3.icon = R.drawable.test3;
            lb3.color = -13184;
            rewardItems.add(lb3);

            LabelHolder lb4 = new LabelHolder();
            lb4.label = "3";
            lb4.icon = R.drawable.test4;
            lb4.color = -3104;
            rewardItems.add(lb4);

            LabelHolder lb5 = new LabelHolder();
            lb5.label = "4";
            lb5.icon = R.drawable.test5;
            lb5.color = -8014;
            rewardItems.add(lb5);

            LabelHolder lb6 = new LabelHolder();
            lb6.label = "5";
            lb6.icon = R.drawable.test6;
            lb6.color = -13184;
            rewardItems.add(lb6);

            LabelHolder lb7 = new LabelHolder();
            lb7.label = "0";
            lb7.icon = R.drawable.test7;
            lb7.color = -3104;
            rewardItems.add(lb7);

            LabelHolder lb8 = new LabelHolder();
            lb8.label = "1";
            lb8.icon = R.drawable.test8;
            lb8.color = -8014;
            rewardItems.add(lb8);

            LabelHolder lb9 = new LabelHolder();
            lb9.label = "2";
            lb9.icon = R.drawable.test9;
            lb9.color = -13184;
            rewardItems.add(lb9);

            LabelHolder lb10 = new LabelHolder();
            lb10.label = "3";
            lb10.icon = R.drawable.test5;
            lb10.color = -8014;
            rewardItems.add(lb10);

            LabelHolder lb11 = new LabelHolder();
            lb11.label = "4";
            lb11.icon = R.drawable.test6;
            lb11.color = -8014;
            rewardItems.add(lb11);

            LabelHolder lb12 = new LabelHolder();
            lb12.label = "5";
            lb12.icon = R.drawable.test7;
            lb12.color = -8014;
            rewardItems.add(lb12);

            // The data is set before the number of turns, which is a random 7 to 9 from
            // randomRoundCount.
            luckyWheel.setData(rewardItems);
            luckyWheel.setRound(randomRoundCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The views must be found before setupWheelItems and restoreSpinState, which use luckyWheel
     * and remainingText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_wheel);
        // The same preferences store is written by awardCoins and onRewardedVideoAdClosed and read
        // by restoreSpinState.
        preferences = getSharedPreferences("famous", Context.MODE_PRIVATE);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        playCount = 0;
        try {
            // The status bar color API exists only from Lollipop on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.purple));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The rewarded instance is tagged with the user id and wired to this activity's
            // listener before any load.
            rewardedAd = MobileAds.getRewardedVideoAdInstance(SpinActivity.this);
            if (Const.userInfo == null) {
                Const.loadUser(SpinActivity.this);
            }
            rewardedAd.setUserId(Const.userInfo.getUserId());
            rewardedAd.setRewardedVideoAdListener(SpinActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        luckyWheel = (LuckyWheelView) findViewById(R.id.luckyWheel);
        remainingText = (TextView) findViewById(R.id.txtRemaining);
        setupWheelItems();
        restoreSpinState();
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again on each click, so an hour change while the screen is open resets the
                // allowance before the check.
                restoreSpinState();
                // With a limit of 6, a stored count of 6 in the same hour shows the limit message
                // and does not turn the wheel.
                if (spinCount < maxSpinsPerHour) {
                    playCount++;
                    int targetIndex = generateRandomIndex();
                    // The wheel stops on targetIndex and then calls the item selected listener
                    // below.
                    luckyWheel.startLuckyWheelWithTargetIndex(targetIndex);
                } else {
                    Const.showMessageDialog(SpinActivity.this, "Your Hourly Limit over, Please Try in next Hour", false);
                }
            }
        });

        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // index is a position in rewardItems, the same list given to setData.
                Toast.makeText(getApplicationContext(), "Got: " + rewardItems.get(index).getLabel(), Toast.LENGTH_SHORT).show();
                rewardAmount = Integer.parseInt(rewardItems.get(index).getLabel());
                // Pick the ad network depending on how many spins were played
                if (playCount == 1) {
                    // Each branch resets the ad flags, sets waitingForAd, shows the loader and
                    // starts a load. Plays 1, 3 and 7 onward use the rewarded video, 2 and 4 the
                    // Facebook interstitial, 5 and 6 the AdMob interstitial.
                    adFailed = false;
                    adLoaded = false;
                    rewardPending = false;
                    waitingForAd = true;
                    showLoader();
                    loadRewardedAd();
                } else if ((playCount == 2) || (playCount == 4)) {
                    adFailed = false;
                    adLoaded = false;
                    rewardPending = false;
                    waitingForAd = true;
                    showLoader();
                    loadFacebookInterstitial();
                } else if (playCount == 3) {
                    adFailed = false;
                    adLoaded = false;
                    rewardPending = false;
                    waitingForAd = true;
                    showLoader();
                    loadRewardedAd();
                } else if ((playCount == 5) || (playCount == 6)) {
                    adFailed = false;
                    adLoaded = false;
                    rewardPending = false;
                    waitingForAd = true;
                    showLoader();
                    loadAdmobInterstitial();

                } else {
                    // Seventh play and later within this activity instance.
                    adFailed = false;
                    adLoaded = false;
                    rewardPending = false;
                    waitingForAd = true;
                    showLoader();
                    loadRewardedAd();
                }

            }
        });
    }

    /**
     * The rewarded instance is tied to this activity's lifecycle, so it is released here.
     */
    @Override
    public void onDestroy() {
        rewardedAd.destroy(SpinActivity.this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing before super and resuming after super keeps the rewarded video in step with the
        // activity.
        rewardedAd.pause(SpinActivity.this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        rewardedAd.resume(SpinActivity.this);
    }
}
