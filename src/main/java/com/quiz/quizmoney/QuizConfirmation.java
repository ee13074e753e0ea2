/*
 * Shows the chosen category, the user's coin total and the name of a quiz fetched from the server,
 * and shows an AdMob interstitial before opening QuizTestPlaying. onCreate starts a native ad and
 * an interstitial load, then posts categoryId (set statically by QuizCategoryList) to the quiz
 * endpoint, and the response fills currentQuiz. The four ad flags form a small state machine
 * shared by the play button and the interstitial listener. Pressing play before the ad resolves
 * shows a loader and waits, and a loaded ad is shown once. A failure, a closed ad or a later press
 * all lead to openQuiz.
 */
package com.quiz.quizmoney;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.model.BusinessProfile;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuizConfirmation extends AppCompatActivity {
    /**
     * Set by QuizCategoryList before this screen starts and sent to the server as cat_id. Being
     * static, it keeps the last choice until overwritten.
     */
    public static String categoryId = "";
    public static String categoryName = "";
    /**
     * Null until the quiz response arrives; openQuiz treats null as nothing to play and closes the
     * screen.
     */
    public BusinessProfile currentQuiz = null;
    TextView categoryText, totalPointsText, quizNameText, playNowButton;
    ImageView backButton;
    LinearLayout coinsLayout;
    /**
     * Rebuilt on each successful response; it holds only the one quiz parsed from it.
     */
    ArrayList<BusinessProfile> quizList;
    BusinessProfile selectedQuiz;
    /**
     * Set when the interstitial fails to load; the play button then goes straight to openQuiz.
     */
    boolean adFailed = false;
    /**
     * Set when the interstitial has loaded, whether or not play was pressed.
     */
    boolean adLoaded = false;
    /**
     * Set once the ad has been shown, so a later press skips it.
     */
    boolean adRequested = false;
    /**
     * True while the loader is up after a press that came before the ad resolved. The ad callbacks
     * clear it and then either show the ad or open the quiz.
     */
    boolean awaitingAdLoad = false;
    /**
     * Created by each showLoader call and reset to null once dismissed.
     */
    SimpleArcDialog loader = null;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;

    private void loadQuizData(String id) {
        try {
            ArrayList<NameValuePair> params1 = new ArrayList<>();

            // The category id is the only parameter the endpoint receives.
            params1.add(new BasicNameValuePair("cat_id", id));

            System.out.println("Param : " + params1);

            WebServiceHandler c = new WebServiceHandler();
            c.ClearAll();
            c.Prepare();
            c.setPostParameter("quiz_data/getQuiz.php", params1);
            // Results arrive through this callback, so code after this call cannot rely on
            // currentQuiz being set.
            c.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {

                    // Parsing and view updates run on the UI thread because they write to
                    // quizNameText.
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
                                                JSONObject res = new JSONObject(response);

                                                // Any status other than yes leaves currentQuiz null,
                                                // so play will close the screen.
                                                if (res.optString("status").equals("yes")) {

                                                    quizList = new ArrayList<>();

                                                    // The quiz field is read as text and parsed again as
                                                    // a JSON object. optString yields that text whether
                                                    // the server sent a nested object or an encoded
                                                    // string.
                                                    String respon = res.optString("quiz");
                                                    JSONObject quizRes = new JSONObject(respon);
                                                    selectedQuiz = new BusinessProfile();
                                                    // optString turns a missing key into an empty
                                                    // string, so an absent id makes openQuiz close the
                                                    // screen instead of starting a quiz.
                                                    selectedQuiz.setId(quizRes.optString("id"));
                                                    selectedQuiz.setName(quizRes.optString("name"));
                                                    selectedQuiz.setDescription(quizRes.optString("description"));
                                                    selectedQuiz.setInstructions(quizRes.optString("instructions"));
                                                    selectedQuiz.setNoOfQuestions(quizRes.optString("no_of_questions"));
                                                    selectedQuiz.setTime(quizRes.optString("time"));
                                                    selectedQuiz.setSubjectId(quizRes.optString("subject_id"));
                                                    selectedQuiz.setNoOfAttempts(quizRes.optString("no_of_attempts"));
                                                    selectedQuiz.setNoOfPass(quizRes.optString("no_of_pass"));
                                                    selectedQuiz.setNoOfFailed(quizRes.optString("no_of_failed"));
                                                    selectedQuiz.setNoOfLeftMiddle(quizRes.optString("no_of_left_middle"));
                                                    selectedQuiz.setNoOfReferrals(quizRes.optString("no_of_referrals"));
                                                    selectedQuiz.setStatus(quizRes.optString("status"));
                                                    selectedQuiz.setDateAdded(quizRes.optString("date_added"));
                                                    selectedQuiz.setImage(quizRes.optString("image"));
                                                    selectedQuiz.setIsAlreadyPlay(quizRes.optString("is_already_play"));
                                                    selectedQuiz.setDailyPlay(quizRes.optString("daily_play"));

                                                    quizList.add(selectedQuiz);

                                                    // The list has exactly one entry at this point, so
                                                    // the parsed quiz becomes currentQuiz and its name
                                                    // is shown.
                                                    if (quizList.size() > 0) {
                                                        currentQuiz = quizList.get(0);
                                                        quizNameText.setText(currentQuiz.getName());
                                                    }

                                                }
                                            } catch (Exception e) {
                                                // A malformed body is printed and skipped, leaving
                                                // currentQuiz as it was.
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

                // A failed request is ignored: currentQuiz stays null and play ends with openQuiz
                // closing the screen.
                @Override
                public void FailerCB(String error) {
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The dialog is not cancellable, so the user cannot dismiss it while waiting. Only hideLoader,
     * called from the ad callbacks, removes it.
     */
    public void showLoader() {
        try {
            loader = new SimpleArcDialog(this);

            ArcConfiguration arcConfig = new ArcConfiguration(this);
            arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            arcConfig.setText("Ads Loading..");
            loader.setConfiguration(arcConfig);
            loader.setCancelable(false);
            loader.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks that the dialog is still showing and drops the reference, so a second call does
     * nothing.
     */
    public void hideLoader() {
        try {
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
                loader = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the quiz id to QuizTestPlaying through its static field. No quiz, or an empty id,
     * closes this screen instead.
     */
    public void openQuiz() {
        try {
            if (currentQuiz != null && !currentQuiz.getId().equalsIgnoreCase("")) {
                // QuizTestPlaying reads quizId from its static field, so it must be set before
                // startActivity.
                QuizTestPlaying.quizId = currentQuiz.getId();
                startActivity(new Intent(QuizConfirmation.this, QuizTestPlaying.class));
                // This screen is finished, so going back from the quiz does not return to it.
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                // With nothing to play, the screen closes back to whatever opened it.
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a native ad and, once it arrives, renders it into fb_native_ad_container. Load errors
     * are ignored and leave the container empty.
     */
    public void loadNativeAd() {
        try {
            nativeAd = new NativeAd(QuizConfirmation.this, getString(R.string.fb_native_quiz_confirmation));

            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // HEIGHT_300 selects the library's fixed-height template for the rendered
                    // view.
                    View adView = NativeAdView.render(QuizConfirmation.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = findViewById(R.id.fb_native_ad_container);
                    nativeAdContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            // Request an ad
            nativeAd.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts loading the interstitial as soon as the screen opens, so it may be ready before play
     * is pressed. Its listener drives the rest of the play flow.
     */
    public void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Confirmation_Interstitial));

            AdRequest.Builder adRequest = new AdRequest.Builder();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is the path into the quiz after an ad has been shown.
                    openQuiz();
                }

                @Override
                public void onAdFailedToLoad(int error) {

                    super.onAdFailedToLoad(error);
                    // Remembered so that a later press skips the ad.
                    adFailed = true;

                    // Only a press already waiting behind the loader needs action here; otherwise
                    // the flag alone steers the next press.
                    if (awaitingAdLoad == true) {
                        awaitingAdLoad = false;
                        hideLoader();
                        openQuiz();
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
                    // Remembered so that a later first press shows the ad without waiting.
                    adLoaded = true;

                    if (awaitingAdLoad == true) {
                        awaitingAdLoad = false;
                        // Marked as requested before showing, so any later press goes straight to
                        // openQuiz.
                        adRequested = true;
                        hideLoader();
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdOpened() {

                    super.onAdOpened();
                }

            });
            interstitialAd.loadAd(adRequest.build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The custom transition right after finish replaces the default closing animation.
        finish();

        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_confirmation);

        try {
            // Tinting the status bar needs Lollipop; failures are printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.material_blue_grey_800));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both ad loads start before the views are bound; their callbacks only reach views after
        // loading finishes.
        loadNativeAd();
        loadInterstitialAd();

        backButton = findViewById(R.id.imgBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        categoryText = findViewById(R.id.txtQuizCategory);
        totalPointsText = findViewById(R.id.txtTotalPoints);
        quizNameText = findViewById(R.id.txtQuizName);
        playNowButton = findViewById(R.id.txtPlayNow);
        coinsLayout = findViewById(R.id.Lin_Coins);

        categoryText.setText(categoryName);
        // Reset so that play cannot open a quiz until this screen's own request fills it in.
        currentQuiz = null;


        // When no user is cached, Const.loadUser is asked for one before its coin total is shown.
        if (Const.userInfo == null) {
            Const.loadUser(QuizConfirmation.this);
        }
        totalPointsText.setText(Const.userInfo.getCoins() + " Coins ");

        playNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press before the ad resolves: the loader waits and the ad callbacks
                // continue the flow. Loaded but not yet shown: show it now, and closing it opens
                // the quiz. Every other case, failed or already shown, opens the quiz directly.
                if (adFailed == false && adRequested == false && adLoaded == false) {
                    awaitingAdLoad = true;
                    showLoader();
                } else if (adFailed == false && adRequested == false && adLoaded == true) {
                    adRequested = true;
                    interstitialAd.show();
                } else {
                    openQuiz();
                }
            }
        });

        coinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coin history opens on top of this screen, which is not finished, so going
                // back returns here.
                Intent intent = new Intent(QuizConfirmation.this, CoinsHistory.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        // The quiz request goes out last, after every view it updates has been bound.
        loadQuizData(categoryId);

    }

}
