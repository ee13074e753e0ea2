/*
 * Shows the outcome of one finished quiz and attaches coin rewards to it. onCreate binds the
 * views, starts a native ad load and posts the static resultId to quiz_data/getQuizResult.php. The
 * JSON reply fills in the quiz name, score and category, and the user's coin total is read through
 * Const. Two static fields, resultId and showVideoReward, carry input from whoever opened the
 * screen, and Const holds the shared user and visit counter. An armed ad click or a pending video
 * reward each posts an encrypted two-coin claim to quiz_data/getAdsFreeCoin.php, and the invite
 * button shares a screenshot of the screen.
 */
package com.quiz.quizmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuizResult extends android.support.v7.app.AppCompatActivity {

    /**
     * Result id to load. It is static so the caller can set it before starting the activity. When
     * it is empty, onResume falls back to the id saved under result_id in prefs and stores that id
     * back here.
     */
    public static String resultId = "";
    /**
     * Set when a rewarded video was watched. onCreate clears it before awarding the coins, so a
     * later visit or a recreated activity does not claim them again.
     */
    public static boolean showVideoReward = false;
    TextView categoryView, totalPointsView, quizNameView, correctAnswersView, earnCoinsView, inviteFriendsView, nextQuizView, earnCoinsVideoView;
    LinearLayout earnCoinsBlinkLayout, coinsLayout, congratsLayout, adContainer, videoRewardedLayout;
    ImageView imageBack;
    Animation blinkAnimation;
    private FirebaseAnalytics analytics;
    /**
     * Opened in onCreate from the file named famous; onResume reads result_id from it.
     */
    public SharedPreferences prefs;

    /**
     * Posts result_id and, when the reply's status is yes, writes the quiz and user data into the
     * views. Parse errors are printed, and the views keep whatever they showed before.
     */
    private void loadQuizResult(final String result_id) {
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("result_id", result_id));
            System.out.println("Param : " + param);
            WebServiceHandler client1 = new WebServiceHandler();
            client1.ClearAll();
            client1.Prepare();
            client1.setPostParameter("quiz_data/getQuizResult.php", param);
            client1.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.out.println("Response Social Register : " + response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null response is skipped without touching the screen.
                                        if (response != null) {
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                // Any other status, or a missing one, leaves the
                                                // screen unchanged.
                                                if (obj.optString("status").equals("yes")) {
                                                    // If the reply has no quiz object, object is null
                                                    // and the next call throws into the catch below. The
                                                    // screen then stays as it was.
                                                    JSONObject object = obj.optJSONObject("quiz");
                                                    quizNameView.setText(object.optString("quiz_name", ""));
                                                    // The score is shown against a fixed 7. A score of
                                                    // "5" reads 5/7 and the coins line shows 5. A
                                                    // missing score shows 0/7 and 0.
                                                    correctAnswersView.setText(object.optString("score", "0") + "/7");
                                                    earnCoinsView.setText(object.optString("score", "0"));
                                                    // Reveals the blinking coins row that onCreate left
                                                    // invisible.
                                                    earnCoinsBlinkLayout.setVisibility(View.VISIBLE);
                                                    // Only category ids 1, 3 and 7 get a name. Any other
                                                    // id, such as "2", or a missing one shows the
                                                    // generic title.
                                                    if (object.optString("cat_id", "").equalsIgnoreCase("1")) {
                                                        categoryView.setText("BOLLYWOOD");
                                                    } else if (object.optString("cat_id", "").equalsIgnoreCase("3")) {
                                                        categoryView.setText("EDUCATION");
                                                    } else if (object.optString("cat_id", "").equalsIgnoreCase("7")) {
                                                        categoryView.setText("CRICKET");
                                                    } else {
                                                        categoryView.setText("Quiz Result");
                                                    }
                                                    // The user object goes to Const.saveLoginResponse
                                                    // first. The coin total below is read from
                                                    // Const.userInfo after that call, so it reflects
                                                    // whatever the call stored.
                                                    JSONObject jsonObject = obj.optJSONObject("user");
                                                    Const.saveLoginResponse(QuizResult.this, jsonObject);
                                                    totalPointsView.setText("  " + Const.userInfo.getCoins() + " Coins ");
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
                public void FailerCB(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves a screenshot of the result screen and shares it together with the referral code.
    private void shareScreenshot() {
        // The name follows yyyy-MM-dd_hh:mm:ss, where hh is the 12-hour hour. The file is written
        // at the root of external storage with a .jpg suffix.
        Date now = new Date();
        CharSequence name = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            String SHAREPACKAGENAME = getPackageName();
            String path = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";
            // Captures Rel_Main through its drawing cache. The bitmap is copied before the cache
            // is switched off, because disabling the cache discards the cached bitmap.
            ViewGroup v1 = (ViewGroup) findViewById(R.id.Rel_Main);
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imagePath = new File(path);
            FileOutputStream fos = new FileOutputStream(imagePath);
            // JPEG quality 100 is the highest setting, so the shared image keeps full detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The share text carries the user's referral code and a store link built from this
            // app's package name.
            String shareBody = "\nPlay Quiz & Earn Real PayTM Money \n\nUse my Referral Code :  " + Const.userInfo.getReferCode() + " \n\nDownload App: \n https://play.google.com/store/apps/details?id=" + SHAREPACKAGENAME;
            Uri uri = Uri.parse("file://" + imagePath.getPath());
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "QuizMoney");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.setType("image/*");
            // The chooser lets the user pick the target app; the intent carries the subject, the
            // image stream and the text.
            startActivity(Intent.createChooser(intent, "Share with"));
        } catch (final Throwable e) {

            // Any failure, from a missing view to a storage error, is only printed, and no share
            // sheet appears.
            e.printStackTrace();
        }
    }

    /**
     * Claims two coins for the ad click armed in onCreate. It builds a JSON claim with user id,
     * timestamp in seconds, amount and description, and logs it to analytics as
     * quiz_complete_addClick. The claim is then posted, encrypted with AesCipher, as a single
     * param field. The reply is decrypted and logged, and the displayed coin total is not changed
     * here.
     */
    public void awardAdCoins() {
        try {
            // Const.userInfo is loaded first when it is null, since every field below reads from
            // it.
            if (Const.userInfo == null)
                Const.loadUser(QuizResult.this);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", Const.userInfo.getUserId());
            jsonObject.put("timestemp", currentTimestamp());
            jsonObject.put("coin", "2");
            jsonObject.put("mdesc", "Received Free 2 Coins by Click on Lucky Chance ads");
            // Analytics sits in its own try, so a logging failure still lets the claim be sent.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("User_Id", "" + Const.userInfo.getUserId());
                bundle.putString("timestemp", "" + currentTimestamp());
                bundle.putString("date_time", "" + Calendar.getInstance().getTime());
                bundle.putString("full_data", jsonObject.toString());
                analytics.logEvent("quiz_complete_addClick", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<NameValuePair> param = new ArrayList<>();
            // The whole JSON claim travels as one encrypted string under the key param.
            param.add(new BasicNameValuePair("param", AesCipher.encrypt(jsonObject.toString())));
            WebServiceHandler client1 = new WebServiceHandler();
            client1.ClearAll();
            client1.Prepare();
            client1.setPostParameter("quiz_data/getAdsFreeCoin.php", param);
            client1.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // If decryption throws, the empty string is what gets logged.
                            String finalresponse = "";
                            try {
                                finalresponse = AesCipher.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                            }
                            Log.e("Response Ads", finalresponse);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Unix time in whole seconds as text; for example, 12345678 ms gives "12345". The
     * empty default is returned only if the conversion throws.
     */
    public String currentTimestamp() {
        String ts = "";
        try {
            ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * Sends the same request as awardAdCoins to the same endpoint, also for two coins. It differs
     * only in the description and in the analytics event, quiz_Reward_Received. onCreate calls it
     * once for each pending video reward.
     */
    public void awardVideoCoins() {
        try {
            if (Const.userInfo == null)
                Const.loadUser(QuizResult.this);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", Const.userInfo.getUserId());
            jsonObject.put("timestemp", currentTimestamp());
            jsonObject.put("coin", "2");
            jsonObject.put("mdesc", "Received Free 2 Coins for Watch Full Video");
            try {
                Bundle bundle = new Bundle();
                bundle.putString("User_Id", "" + Const.userInfo.getUserId());
                bundle.putString("timestemp", "" + currentTimestamp());
                bundle.putString("date_time", "" + Calendar.getInstance().getTime());
                bundle.putString("full_data", jsonObject.toString());
                analytics.logEvent("quiz_Reward_Received", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("param", AesCipher.encrypt(jsonObject.toString())));
            WebServiceHandler client1 = new WebServiceHandler();
            client1.ClearAll();
            client1.Prepare();
            client1.setPostParameter("quiz_data/getAdsFreeCoin.php", param);
            client1.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String finalresponse = "";
                            try {
                                finalresponse = AesCipher.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                            }
                            Log.e("Response Ads", finalresponse);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAd nativeAd;
    /**
     * onCreate arms this when the congratulations offer is shown. The click handler clears it
     * before awarding, so each arming pays out at most once however often the ad is clicked.
     */
    boolean awaitingAdClick = false;

    /**
     * Requests a native ad with the placement id from fb_native_quiz_confirmation. When it loads,
     * the ad is rendered with the 300-high template and appended to fb_native_ad_container. Load
     * errors are ignored, so the screen works without an ad.
     */
    public void loadNativeAd() {
        try {
            nativeAd = new NativeAd(this, getString(R.string.fb_native_quiz_confirmation));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    NativeAdView.Type type = NativeAdView.Type.HEIGHT_300;
                    // Rendering waits until onAdLoaded, because the ad's content is only available
                    // once loading has finished.
                    View adView = NativeAdView.render(QuizResult.this, nativeAd, type);
                    LinearLayout eventDetailBannerContainer = (LinearLayout) findViewById(R.id.fb_native_ad_container);
                    eventDetailBannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Clicks that arrive while the flag is not armed pay nothing.
                    if (awaitingAdClick) {
                        awaitingAdClick = false;
                        System.out.println("gtm Congrates Call");
                        awardAdCoins();
                    }
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After super handles the back press, finish is called explicitly and the back transition
        // plays in place of the default animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        // This is the same preferences file that onResume reads result_id from.
        prefs = getSharedPreferences("famous", MODE_PRIVATE);
        {
            try {
                // Colours the status bar only on API 21 and up, where setStatusBarColor exists.
                // Clearing translucency and enabling bar-background drawing are both needed for
                // the colour to show.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    Window window = this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.material_blue_grey_800));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Analytics must be set here, before any award method logs through it.
        analytics = FirebaseAnalytics.getInstance(this);
        categoryView = (TextView) findViewById(R.id.txtQuizCategory);
        totalPointsView = (TextView) findViewById(R.id.txtTotalPoints);
        quizNameView = (TextView) findViewById(R.id.txtQuizName);
        correctAnswersView = (TextView) findViewById(R.id.txtCorrectAns);
        earnCoinsView = (TextView) findViewById(R.id.txtEarnCoins);
        earnCoinsVideoView = (TextView) findViewById(R.id.txtEarnCoinsVideo);
        inviteFriendsView = (TextView) findViewById(R.id.txtInviteFriends);
        nextQuizView = (TextView) findViewById(R.id.txtNextQuiz);
        imageBack = (ImageView) findViewById(R.id.imgBack);
        earnCoinsBlinkLayout = (LinearLayout) findViewById(R.id.Lin_EarnCoinsBlink);
        videoRewardedLayout = (LinearLayout) findViewById(R.id.Lin_VideoRewarded);
        coinsLayout = (LinearLayout) findViewById(R.id.Lin_Coins);
        congratsLayout = (LinearLayout) findViewById(R.id.Lin_Congrats);
        adContainer = (LinearLayout) findViewById(R.id.fb_native_ad_container);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen and plays the back transition, like the system back button.
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });
        nextQuizView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category list and finishes this screen, so back does not return to the
                // result.
                Intent intent = new Intent(QuizResult.this, QuizCategoryList.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });
        inviteFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and shares a screenshot of the screen as it currently looks, including any
                // loaded result.
                shareScreenshot();
            }
        });
        coinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coins history opens on top without finishing this screen, so back returns here.
                // onResume then skips the reload when resultId is already set.
                Intent intent = new Intent(QuizResult.this, CoinsHistory.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        // The animation starts on the hidden row, so it is already blinking when the result reply
        // makes the row visible.
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        earnCoinsBlinkLayout.startAnimation(blinkAnimation);
        earnCoinsBlinkLayout.setVisibility(View.INVISIBLE);
        loadNativeAd();
        // The views must be bound before this call, because its reply writes into them. On this
        // first pass resultId may still be empty.
        loadQuizResult(resultId);
        // Every fifth result offers bonus coins for clicking the native ad.
        Const.unusedCounter++;
        System.out.println("GTM Count: " + Const.unusedCounter);
        if (Const.unusedCounter == 5 && Const.allowCongrats) {
            Const.unusedCounter = 0;
            awaitingAdClick = true;
            congratsLayout.setVisibility(View.VISIBLE);
        } else {
            congratsLayout.setVisibility(View.GONE);
        }
        // Both branches show the video row: it reads 2 when a reward was pending and 0 otherwise.
        // The flag is cleared before the award call, so the claim goes out once.
        if (showVideoReward) {
            showVideoReward = false;
            videoRewardedLayout.setVisibility(View.VISIBLE);
            earnCoinsVideoView.setText("2");
            awardVideoCoins();
        } else {
            videoRewardedLayout.setVisibility(View.VISIBLE);
            earnCoinsVideoView.setText("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate. With an empty resultId, the screen posts once from
        // onCreate with the empty id and again here with the id saved in prefs. A non-empty
        // resultId skips this block, so later resumes do not reload.
        if (resultId.equalsIgnoreCase("")) {
            Const.loadUser(QuizResult.this);
            // Storing the saved id back into the static field keeps further resumes from repeating
            // this request.
            resultId = prefs.getString("result_id", "");
            loadQuizResult(resultId);
        }
    }

}
