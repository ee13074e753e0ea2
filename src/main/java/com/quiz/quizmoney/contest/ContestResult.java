/*
 * Shows the result of one quiz contest, including the contest name, the user's score, rank and
 * prize, a prize table and a leaderboard, all built from one POST to contest/getContestResult.php.
 * The contest id comes from the "famous" preferences, and the reply fills the views, rebuilds the
 * leaderboard list and saves the returned user record through Const. At the same time an
 * interstitial ad loads. Leaving by back press or the back image is routed through four boolean
 * flags, so that the ad is shown first when it can be and the screen finishes once the ad is
 * dismissed or fails. Every network and JSON step catches its own exceptions, so a bad reply
 * leaves the screen partly filled instead of crashing.
 */
package com.quiz.quizmoney.contest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.CoinsHistory;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.HorizontalDividerDecoration;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.quiz.quizmoney.model.ListEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContestResult extends AppCompatActivity {

    /**
     * Header and "self" views filled from the server reply, plus the two tab labels that switch
     * between the information panel and the prize panel.
     */
    TextView totalPoints, quizName, quizTime, correctAnswers, wonAmount, rank,
            rankSelf, letter, name, scoreSelf, timeTaken, infoButton, priceButton;

    LinearLayout scrollInformation, priceView, linPriceView, coinsLayout;

    ImageView imgBack;

    RecyclerView leaderboardView;
    LeaderboardAdapter adapter = null;
    /**
     * Backing list shared with every LeaderboardAdapter created here; it is cleared and refilled
     * on each successful reply rather than replaced.
     */
    ArrayList<ListEntry> leaderboard = new ArrayList<ListEntry>();
    /**
     * Holds the most recently built row; each loop pass assigns a new ListEntry, so rows already
     * added are not overwritten.
     */
    ListEntry entry = null;

    /**
     * Empty until read from preferences; onResume treats an empty contestId as "not known yet" and
     * retries the load.
     */
    public String contestId = "", contestName = "";
    public SharedPreferences prefs;

    private InterstitialAd interstitialAd;
    /**
     * Back-navigation state: adLoaded and adFailed are set by the ad listener, waitingForAd means
     * a back press is waiting for the ad with the loader visible, and backPending means the ad was
     * already shown from a back press.
     */
    boolean adFailed = false, adLoaded = false,
            backPending = false, waitingForAd = false;

    /**
     * Non-null only while a loader created by showLoader has not yet been hidden.
     */
    SimpleArcDialog loaderDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_result);
        prefs = getSharedPreferences("famous", MODE_PRIVATE);
        // Colouring the status bar needs API 21 or higher; any failure is only logged so the rest
        // of setup still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.contest_gold_overlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalPoints = (TextView) findViewById(R.id.txtTotalPoints);
        quizName = (TextView) findViewById(R.id.txtQuizName);
        quizTime = (TextView) findViewById(R.id.txtQuizTime);
        correctAnswers = (TextView) findViewById(R.id.txtCorrectAns);
        wonAmount = (TextView) findViewById(R.id.txtWonAmount);
        rank = (TextView) findViewById(R.id.txtRank);
        rankSelf = (TextView) findViewById(R.id.txtRankSelf);
        letter = (TextView) findViewById(R.id.txtLetter);
        name = (TextView) findViewById(R.id.txtName);
        scoreSelf = (TextView) findViewById(R.id.txtScoreSelf);
        timeTaken = (TextView) findViewById(R.id.txtTimeTaken);
        infoButton = (TextView) findViewById(R.id.txtInformation);
        priceButton = (TextView) findViewById(R.id.txtPriceButon);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        scrollInformation = (LinearLayout) findViewById(R.id.Scroll_Information);
        priceView = (LinearLayout) findViewById(R.id.scrl_PriceView);
        linPriceView = (LinearLayout) findViewById(R.id.Lin_PriceView);
        coinsLayout = (LinearLayout) findViewById(R.id.Lin_Coins);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-way choice as onBackPressed: wait for an ad that is still loading,
                // show an ad that is ready, or leave directly when the ad failed or was already
                // shown.
                if (!adFailed && !backPending && !adLoaded) {
                    waitingForAd = true;
                    showLoader();
                } else if (!adFailed && !backPending && adLoaded) {
                    // Setting backPending before show means a second tap while the ad is up falls
                    // through to the finish branch.
                    backPending = true;
                    interstitialAd.show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the information tab by highlighting its label and hiding the prize
                // panel; priceButton does the reverse.
                infoButton.setBackgroundResource(R.drawable.round_button);
                priceButton.setBackgroundResource(0);
                scrollInformation.setVisibility(View.VISIBLE);
                linPriceView.setVisibility(View.GONE);
            }
        });
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoButton.setBackgroundResource(0);
                priceButton.setBackgroundResource(R.drawable.round_button);
                scrollInformation.setVisibility(View.GONE);
                linPriceView.setVisibility(View.VISIBLE);
            }
        });
        coinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nActivity = new Intent(ContestResult.this, CoinsHistory.class);
                startActivity(nActivity);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
        leaderboardView = (RecyclerView) findViewById(R.id.card_recycler_view);
        // The adapter is attached empty here and replaced by showLeaderboard once data arrives.
        leaderboardView.setHasFixedSize(true);
        leaderboardView.addItemDecoration(new HorizontalDividerDecoration(leaderboardView.getContext()));
        layoutManager = new LinearLayoutManager(this);
        leaderboardView.setLayoutManager(layoutManager);
        adapter = new LeaderboardAdapter(this, leaderboard);
        leaderboardView.setAdapter(adapter);
        try {
            // A missing key yields "", which onResume later uses as the signal to reload.
            contestId = prefs.getString("contest_id", "");
            contestName = prefs.getString("contest_name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad starts loading before the result request so it has the longest possible time to
        // be ready before the user presses back.
        loadInterstitial();
        //Getting contest result
            loadContestResult(contestId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when onCreate found no contest id: the user and the preference values are reloaded
        // and the request is sent again, so an id already present does not cause a second fetch on
        // each resume.
        if (contestId.equalsIgnoreCase("")) {
            Const.loadUser(this);
            contestId = prefs.getString("contest_id", "");
            contestName = prefs.getString("contest_name", "");
            loadContestResult(contestId);
        }
        // Relies on Const.userInfo having been set; loadContestResult calls Const.loadUser when it
        // is null before this runs.
        totalPoints.setText(Const.userInfo.getCoins() + " Coins");
    }

    private void loadContestResult(String contest_id) {
        try {
            // The user id is needed for the request parameters, so the user record is loaded on
            // demand first.
            if (Const.userInfo == null) {
                Const.loadUser(this);
            }
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("contest_id", contest_id));
            param.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            System.out.println("Param : " + param);
            WebServiceHandler client = new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("contest/getContestResult.php", param);
            // On success the reply is parsed on the UI thread; the inner runOnUiThread call runs
            // at once because it is already on that thread.
            client.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String response) {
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
                                                JSONObject contestDetail = new JSONObject(response);
                                                // Nothing is shown unless status is "yes"; an
                                                // exception at any step below, such as a missing
                                                // object or an empty name, skips all the steps after
                                                // it.
                                                if (contestDetail.optString("status").equals("yes")) {
                                                    //Showing Contest Details
                                                    JSONObject jsonObject = contestDetail.optJSONObject("contest_data");
                                                    quizName.setText(jsonObject.optString("contest_name", ""));
                                                    showPriceList(jsonObject.optString("price_distribution", ""));
                                                    //Showing Contest Result
                                                    JSONObject jsonObject1 = contestDetail.optJSONObject("contest_history");
                                                    quizTime.setText(jsonObject1.optString("mdate", ""));
                                                    // Scores are shown as a fraction of a fixed 7, e.g.
                                                    // score "5" becomes "5/7".
                                                    correctAnswers.setText(jsonObject1.optString("score", "0") + "/7");
                                                    // An empty price is shown as "!"; otherwise the
                                                    // price string is shown as sent.
                                                    if (jsonObject1.optString("price", "").equalsIgnoreCase("")) {
                                                        wonAmount.setText("!");
                                                    } else {
                                                        wonAmount.setText(jsonObject1.optString("price", "0"));
                                                    }
                                                    // Rank "0" is shown as "!"; a missing rank gives ""
                                                    // for this test and so falls to the else branch,
                                                    // which shows the default "0".
                                                    if (jsonObject1.optString("rank", "").equalsIgnoreCase("0")) {
                                                        rank.setText("!");
                                                    } else {
                                                        rank.setText(jsonObject1.optString("rank", "0"));
                                                    }
                                                    //Showing your rank
                                                    JSONObject jsonObj = contestDetail.optJSONObject("self_rank");
                                                    rankSelf.setText("#" + jsonObj.optString("rank", "-0"));
                                                    // First character of the name fills the round
                                                    // initial badge; an empty name string throws here
                                                    // and ends the update.
                                                    letter.setText("" + jsonObj.optString("name", "A").charAt(0));
                                                    name.setText(jsonObj.optString("name", "Guest"));
                                                    scoreSelf.setText(jsonObj.optString("score", "0") + "/7");
                                                    timeTaken.setText(formatTime(jsonObj.optString("time_taken", "45236")));
                                                    //Mapping Leaderboard Data
                                                    JSONArray leaderboardArray = contestDetail.optJSONArray("leaderboard");
                                                    // Clearing before refilling keeps a reload from
                                                    // appending duplicate rows; getString throws on any
                                                    // missing key, which ends the loop with only the
                                                    // rows built so far.
                                                    leaderboard.clear();
                                                    for (int i = 0; i < leaderboardArray.length(); i++) {
                                                        JSONObject obj = leaderboardArray.getJSONObject(i);
                                                        entry = new ListEntry();
                                                        entry.setUserId(obj.getString("user_id"));
                                                        entry.setScore(obj.getString("score"));
                                                        entry.setTimeTaken(formatTime(obj.getString("time_taken")));
                                                        entry.setRank(obj.getString("rank"));
                                                        entry.setName(obj.getString("name"));
                                                        leaderboard.add(entry);
                                                    }
                                                    // With no rows the existing adapter is left as it
                                                    // is, so an empty reply does not replace the current
                                                    // list.
                                                    if (leaderboard.size() > 0) {
                                                        showLeaderboard();
                                                    }
                                                    JSONObject userObject = contestDetail.optJSONObject("user");
                                                    // The server returns the updated user record, which
                                                    // is saved and reloaded so the coin total below
                                                    // reflects it.
                                                    Const.saveLoginResponse(ContestResult.this, userObject);
                                                    Const.loadUser(ContestResult.this);
                                                    totalPoints.setText(Const.userInfo.getCoins() + " Coins");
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

    /**
     * Turns a millisecond count into "M Min S Sec ms Mili" using integer division, e.g. "125430"
     * gives 125 whole seconds, so 2 Min 5 Sec 430 Mili; text that does not parse as a long is
     * caught and gives "".
     */
    public String formatTime(String millisText) {
        String str = "";
        String[] strTime = new String[3];
        try {
            strTime[0] = "0";
            strTime[1] = "0";
            strTime[2] = "0";
            long millis = Long.parseLong(millisText);
            int min = (int) ((millis / 1000) / 60);
            int sec = (int) ((millis / 1000) % 60);
            long mili = (millis % 1000);
            strTime[0] = "" + min;
            strTime[1] = "" + sec;
            strTime[2] = "" + mili;
            str = min + " Min " + sec + " Sec " + mili + " Mili";
            System.out.println("gtm Time: " + min + " Min , " + sec + " Sec, " + mili + " Millis");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    // Creating Leaderboard
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Binds ListEntry rows to row_rank_view views and reads the shared list directly, so the list
     * contents at bind time are what appear.
     */
    public class LeaderboardAdapter extends RecyclerView.Adapter {
        private List<ListEntry> entries;
        private Context context;
        public String userId = "";

        /**
         * Keeps a reference to the list passed in, not a copy, so later changes to leaderboard are
         * visible on the next bind.
         */
        public LeaderboardAdapter(Context con, ArrayList<ListEntry> values) {
            entries = values;
            context = con;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            LeaderboardViewHolder vh = (LeaderboardViewHolder) holder;
            bindRow(vh, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateRow(parent, viewType);
        }

        public LeaderboardViewHolder inflateRow(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_rank_view, null);
            LeaderboardViewHolder viewHolder = new LeaderboardViewHolder(v);
            return viewHolder;
        }

        /**
         * Fills one row with "#rank", the name's first letter (blank for an empty name), the name,
         * the score out of 7 and the formatted time.
         */
        public void bindRow(LeaderboardViewHolder vh, final int i) {
            vh.rankText.setText("#" + entries.get(i).getRank());
            vh.letterText.setText(entries.get(i).getName().isEmpty() ? "" : "" + entries.get(i).getName().charAt(0));
            vh.nameText.setText("" + entries.get(i).getName());
            vh.scoreText.setText(entries.get(i).getScore() + "/7");
            vh.timeText.setText("" + entries.get(i).getTimeTaken());
            // The current user's own row is highlighted by a case-insensitive id match; the else
            // branch clears the background because recycled views keep the colour from their
            // previous row.
            if (entries.get(i).getUserId().equalsIgnoreCase(Const.userInfo.getUserId())) {
                vh.rowLayout.setBackgroundResource(R.color.light_gray);
            } else {
                vh.rowLayout.setBackgroundResource(0);
            }
        }
    }

    /**
     * A new adapter over the same list is attached instead of notifying the old one, which makes
     * the RecyclerView rebind every row.
     */
    public void showLeaderboard() {
        try {
            adapter = new LeaderboardAdapter(ContestResult.this, leaderboard);
            leaderboardView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView rankText, letterText, nameText, scoreText, timeText;
        public LinearLayout rowLayout;

        /**
         * Looks up the row's views once here so bindRow can set them without searching the layout
         * again.
         */
        public LeaderboardViewHolder(View v) {
            super(v);
            rankText = (TextView) v.findViewById(R.id.txtRank);
            letterText = (TextView) v.findViewById(R.id.txtLetter);
            nameText = (TextView) v.findViewById(R.id.txtName);
            scoreText = (TextView) v.findViewById(R.id.txtScore);
            timeText = (TextView) v.findViewById(R.id.txtTimeTaken);
            rowLayout = (LinearLayout) v.findViewById(R.id.LinLeaderBoard);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    // Loading Facebook Interstitial Ad
    public void loadInterstitial() {
        try {
            // Instantiate an InterstitialAd object.
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_Contest_Result_Interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("", "Interstitial ad clicked!");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                    // Records readiness so a later back press can show the ad at once; if a back
                    // press is already waiting, the loader is closed and the ad is shown
                    // immediately.
                    adLoaded = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        // Show the ad
                        interstitialAd.show();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    adFailed = true;
                    if (waitingForAd) {
                        waitingForAd = false;
                        hideLoader();
                        finish();
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }
                    Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("", "Interstitial ad dismissed.");
                    // Dismissing the ad is the only way the ad path leaves the screen, so this
                    // finishes with the back animation.
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("", "Interstitial ad displayed.");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression callback
                    Log.d("", "Interstitial ad impression logged!");
                }
            });
            // Loading is asynchronous; the result arrives through the listener above.
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Showing Price List In Scroll View
    public void showPriceList(String priceDistribution) {
        // Parses "label:amount" pairs separated by commas into rows, e.g. "1:500,2:200" gives row
        // "1" with the R.string.Rs text and 500, then row "2" with 200.
        try {
            // Old rows are removed first so a repeated reply does not stack a second table.
            priceView.removeAllViews();
            String str[] = priceDistribution.split(",");
            LinearLayout parentLinearLayout = new LinearLayout(this);
            parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < str.length; i++) {
                View child = getLayoutInflater().inflate(R.layout.row_price_list, null);
                TextView rankName = (TextView) child.findViewById(R.id.txtRank);
                TextView priceRs = (TextView) child.findViewById(R.id.txtPrice);
                // An item with no colon has no name[1] and throws, so the table is never added and
                // the tab reset below is skipped.
                String[] name = str[i].split(":");
                rankName.setText("" + name[0]);
                priceRs.setText(getString(R.string.Rs) + " " + name[1]);
                LinearLayout viewColor = (LinearLayout) child.findViewById(R.id.LinRow);
                // Rows alternate between two background colours by even and odd index, starting
                // with the even colour for the first row.
                if (i % 2 == 0) {
                    viewColor.setBackgroundColor(getResources().getColor(R.color.mobvista_reward_endcard_land_bg));
                } else {
                    viewColor.setBackgroundColor(getResources().getColor(R.color.mobvista_interstitial_black));
                }
                parentLinearLayout.addView(child);
            }
            priceView.addView(parentLinearLayout);
            // After a rebuild the information tab is selected again, matching the state set by
            // infoButton.
            infoButton.setBackgroundResource(R.drawable.round_button);
            priceButton.setBackgroundResource(0);
            scrollInformation.setVisibility(View.VISIBLE);
            linPriceView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loader that cannot be cancelled while a back press waits for the ad; it is closed by
     * hideLoader from onAdLoaded or onError.
     */
    public void showLoader() {
        try {
            loaderDialog = new SimpleArcDialog(ContestResult.this);
            ArcConfiguration loaderView = new ArcConfiguration(ContestResult.this);
            loaderView.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            String str = "Ads Loading..";
            loaderView.setText(str);
            loaderDialog.setConfiguration(loaderView);
            loaderDialog.setCancelable(false);
            loaderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoader() {
        try {
            // The dialog is dismissed and its reference cleared only when it is showing; a dialog
            // that exists but is not showing is left as it is.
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

    @Override
    public void onBackPressed() {
        // First press while the ad is still loading: the screen stays open with the loader until
        // the ad listener reports success or failure.
        if (!adFailed && !backPending && !adLoaded) {
            waitingForAd = true;
            showLoader();
        } else if (!adFailed && !backPending && adLoaded) {
            backPending = true;
            interstitialAd.show();
        } else {
            // Reached when the ad failed or was already shown; the screen closes with the back
            // animation.
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
