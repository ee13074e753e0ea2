/*
 * Runs a five-box treasure game screen. On creation it picks two different winning boxes, numbered
 * 1 to 5, and allows two chances; each box tap then loads and shows an interstitial ad behind a
 * loading dialog. The ad listener moves the round forward: a click on the ad spends a chance
 * through resolveChance, and closing the ad calls showBoxResult, which fixes the box state, adds
 * 10 coins for a clicked winning box and reveals the box picture. These callbacks share
 * selectedBox, boxStates, remainingChances and coinsEarned, so selectedBox must be set before the
 * ad loads. Once all five boxes are open, collectCoins posts the total to the server and, on
 * success, stores a cooldown end time that checkCooldown reads on the next visit.
 */
package com.quiz.quizmoney.treasure;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.AesCipher;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The round's state lives in instance fields set up in onCreate, so each new instance of this
 * screen starts a fresh round with newly drawn winning boxes.
 */
public class TreasureHunt extends AppCompatActivity {

    /**
     * showBoxResult swaps each box picture for a coins or empty graphic, and the matching ads and
     * coin texts show that box's ad status and whether coins were received.
     */
    ImageView backImage, howItWorkImage, box1Image, box2Image, box3Image, box4Image, box5Image;
    TextView ads1Text, ads2Text, ads3Text, ads4Text, ads5Text;
    TextView coinReceived1Text, coinReceived2Text, coinReceived3Text, coinReceived4Text, coinReceived5Text;
    TextView totalReceivedText, collectText;
    private FirebaseAnalytics firebaseAnalytics;
    public SharedPreferences preferences;
    /**
     * These are reset on every box tap. waitingForAd is true while the loading dialog is up, and
     * the listener clears it before hiding the dialog, so only the first load or error outcome
     * acts on the waiting tap.
     */
    boolean adFailed = false, adLoaded = false, adDisplayed = false, waitingForAd = false;

    /**
     * The dialog currently shown, or null once hideLoadingDialog has dismissed it.
     */
    SimpleArcDialog loadingDialog = null;

    /**
     * Index 0 to 4 of the box whose ad is in progress, or -1 before the first tap. The ad
     * callbacks read it, so a box tap sets it before the ad is loaded.
     */
    int selectedBox = -1;
    /**
     * Box index i stands for box number i + 1 and holds one of the codes listed below.
     */
    int[] boxStates = new int[5];
    /**
     * Winning box numbers run from 1 to 5, while selectedBox starts at 0, so the comparisons use
     * selectedBox + 1.
     */
    int luckyNumber1 = -1 , luckyNumber2 = -1;
    /**
     * coinsEarned grows by 10 for each clicked winning box, so it reaches 20 when both winners are
     * won. openedBoxCount must reach 5 before coins can be collected. remainingChances is set to 2
     * in onCreate.
     */
    int coinsEarned = 0, openedBoxCount = 0, remainingChances;
    /**
     * Holds text such as "1 Hour 2 Min 5 Sec". formatTime writes it and checkCooldown reads it.
     */
    String remainingTime = "";
    /*
        Box Status =>
                -1 => Default,
                1 => Ads Click,
                2 => Ads Not Click,
                3 => Exceed Chance
     */

    private InterstitialAd interstitialAd;

    /**
     * Draws uniformly with both ends included. For (0, 5) the range is 6, and nextInt(6) + 0 gives
     * any value from 0 to 5.
     */
    private int randomInRange(int startInclusive, int endInclusive) {

        Random rand = new Random();
        int range = (endInclusive - startInclusive) + 1;
        return rand.nextInt(range) + startInclusive;

    }

    /**
     * Parses a yyyy/MM/dd HH:mm:ss string in the device's default time zone and returns the
     * milliseconds from now until that moment. The result is negative once the moment has passed
     * and 0 if parsing fails. When it is positive, formatTime also fills remainingTime; for
     * example, a time 30 minutes ahead returns about 1800000.
     */
    public int getMillisUntil(String date) {

        int time = 0;
        try {
            Calendar gmt = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            Date expiry_point = formatter.parse(date);
            gmt.setTime(expiry_point);

            Calendar timezone = Calendar.getInstance();
            long result = gmt.getTimeInMillis() - timezone.getTimeInMillis();
            // The long difference is narrowed to int. A one-hour cooldown is 3600000 ms.
            time = (int) result;

            if (result > 0)       //if result is greater than zero then keeps the remaining time
            {
                formatTime("" + result);    //just convert into user understandable msgs
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Each box tap makes a new interstitial object and starts loading it. The listener below is
     * what moves the game on after the ad.
     */
    public void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(TreasureHunt.this, getString(R.string.fb_treasure_Interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("", "Interstitial ad dismissed.");
                    // showBoxResult is called only here, so a box is revealed after its ad closes,
                    // by which time any click on the ad has already set the box state.
                    showBoxResult();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // The box state stays at -1 after a failure, so the same box can be tapped
                    // again to retry.
                    adFailed = true;
                    interstitialAd.destroy();
                    // Only the tap that is still waiting clears the flag and hides the spinner.
                    if(waitingForAd)
                    {
                        waitingForAd = false;
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("", "Interstitial ad is loaded and ready to be displayed!");
                    adLoaded = true;
                    if(waitingForAd)
                    {
                        waitingForAd = false;
                        hideLoadingDialog();
                        // The dialog is hidden before the ad is shown, so it does not stay on top
                        // of the ad.
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("", "Interstitial ad clicked!");
                    // A click on the ad is what spends a chance and can make the box eligible for
                    // coins.
                    resolveChance();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("", "Interstitial ad impression logged!");
                }
            });

            interstitialAd.loadAd();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits a millisecond count, given as decimal text, into hours, minutes and seconds, stores
     * the text in remainingTime and returns it. For example, "3725000" is 3725 s, which gives 1
     * Hour 2 Min 5 Sec. If the text is not a number, it returns an empty string and leaves
     * remainingTime as it was.
     */
    public String formatTime(String s) {
        String time = "";
        String[] rr = new String[3];
        try {
            rr[0] = "0";
            rr[1] = "0";
            rr[2] = "0";

            long ml = Long.parseLong(s);
            // Hours are not wrapped into days, so 25 hours left shows as 25 Hour.
            int hours = (int) (ml / 1000 / 60 / 60);
            int min = (int) ((ml / 1000) / 60 % 60);
            int sec = (int) ((ml / 1000) % 60);
            long millis = (long) (ml % 1000);

            rr[0] = "" + min;
            rr[1] = "" + sec;
            rr[2] = "" + millis;
            time = hours + " Hour " + min + " Min " + sec + " Sec ";

            remainingTime = time;
            System.out.println("gtm Time: " + min + " Min , " + sec + " Sec, " + millis + " Millis");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reveals the selected box after its ad closes. A box that still has no click state becomes 2,
     * which also blocks it from being tapped again. Coins are added only when the state is 1,
     * meaning the ad was clicked while a chance remained, and the box is a winner. The picture
     * shows whether the box held coins even when none were granted.
     */
    public void showBoxResult()
    {
        try{
            String adsStatus = "Ads Not Click", receivedStatus="";
            if(boxStates[selectedBox] == 1)
            {
                adsStatus = "Ads Click";
            }
            else if(boxStates[selectedBox] == 3)
            {
                adsStatus = "Exceed Chance";
            }
            else {
                // Only a box still at -1 reaches this branch, because a click on the ad would have
                // set it to 1 or 3.
                boxStates[selectedBox] = 2;
            }

            // Example: with winners 2 and 4, selectedBox 1 in state 1 gives 1 + 1 == 2, so 10
            // coins are added and the text shows Received.
            if((boxStates[selectedBox] == 1 && selectedBox + 1 == luckyNumber1) || (boxStates[selectedBox] == 1 && selectedBox + 1 == luckyNumber2))
            {
                coinsEarned = coinsEarned + 10;
                receivedStatus = "Received";
            }
            totalReceivedText.setText("" + coinsEarned + " Coins");
            if(selectedBox == 0)
            {
                ads1Text.setText("" + adsStatus);
                coinReceived1Text.setText("" + receivedStatus);
                // Each branch counts the box as opened, and collecting is refused until this count
                // reaches 5.
                openedBoxCount++;
                if(selectedBox + 1 == luckyNumber1 || selectedBox + 1 == luckyNumber2)
                {
                    box1Image.setImageResource(R.drawable.box_coins);
                }
                else
                {
                    box1Image.setImageResource(R.drawable.box_empty);
                }
            }
            else if(selectedBox == 1)
            {
                ads2Text.setText("" + adsStatus);
                coinReceived2Text.setText("" + receivedStatus);
                openedBoxCount++;
                if(selectedBox + 1 == luckyNumber1 || selectedBox + 1 == luckyNumber2)
                {
                    box2Image.setImageResource(R.drawable.box_coins);
                }
                else
                {
                    box2Image.setImageResource(R.drawable.box_empty);
                }
            }
            else if(selectedBox == 2)
            {
                ads3Text.setText("" + adsStatus);
                coinReceived3Text.setText("" + receivedStatus);
                openedBoxCount++;
                if(selectedBox + 1 == luckyNumber1 || selectedBox + 1 == luckyNumber2)
                {
                    box3Image.setImageResource(R.drawable.box_coins);
                }
                else
                {
                    box3Image.setImageResource(R.drawable.box_empty);
                }
            }
            else if(selectedBox == 3)
            {
                ads4Text.setText("" + adsStatus);
                coinReceived4Text.setText("" + receivedStatus);
                openedBoxCount++;
                if(selectedBox + 1 == luckyNumber1 || selectedBox + 1 == luckyNumber2)
                {
                    box4Image.setImageResource(R.drawable.box_coins);
                }
                else
                {
                    box4Image.setImageResource(R.drawable.box_empty);
                }
            }
            else if(selectedBox == 4)
            {
                ads5Text.setText("" + adsStatus);
                coinReceived5Text.setText("" + receivedStatus);
                openedBoxCount++;
                if(selectedBox + 1 == luckyNumber1 || selectedBox + 1 == luckyNumber2)
                {
                    box5Image.setImageResource(R.drawable.box_coins);
                }
                else
                {
                    box5Image.setImageResource(R.drawable.box_empty);
                }
            }

            // The collect text appears once any coins are won, but its click handler still refuses
            // until all five boxes are open.
            if(coinsEarned > 0)
            {
                collectText.setVisibility(View.VISIBLE);
            }

            try {
                // The ad object has served its box at this point; the next tap creates a new one.
                interstitialAd.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called for each ad click. While chances remain, the box becomes 1, which makes it eligible
     * for coins; otherwise it becomes 3. The count drops either way: starting from 2, the first
     * click leaves 1, the second leaves 0, and a third click marks its box 3 and leaves -1.
     */
    public void resolveChance()
    {
        try{
            if(remainingChances > 0)
            {
                boxStates[selectedBox] = 1;
            }
            else
            {
                boxStates[selectedBox] = 3;
            }
            remainingChances--;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new arc spinner on every call, and setCancelable(false) keeps the back key from
     * dismissing it while the ad loads.
     */
    public void showLoadingDialog() {
        try {
            loadingDialog = new SimpleArcDialog(this);
            ArcConfiguration cfg = new ArcConfiguration(this);
            cfg.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            cfg.setText("Ads Loading..");
            loadingDialog.setConfiguration(cfg);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so the ad listener can call it
     * after either a load or an error.
     */
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON record of the user id, a Unix-seconds timestamp, the coin total and a
     * description. It logs that record to Firebase Analytics, then posts it as one form field to
     * the collect endpoint. The reply is passed through AesCipher.decrypt and parsed as JSON, and
     * a success reply starts a one-hour cooldown.
     */
    public void collectCoins()
    {
        try {
            // If no user is held yet, Const.loadUser is called before getUserId is read below.
            if (Const.userInfo == null) {
                Const.loadUser(this);
            }
            String title = "Treasure Hunting: Received " + coinsEarned + " Coins by Treasure Hunt";
            JSONObject treasureHunt = new JSONObject();
            treasureHunt.put("user_id", Const.userInfo.getUserId());
            treasureHunt.put("timestemp", getCurrentTimestamp());
            treasureHunt.put("coin", "" + coinsEarned);
            treasureHunt.put("mdesc", "" + title);

            // Log the collection to analytics
            try {
                // Analytics has its own try block, so a logging error cannot stop the coin post.
                Bundle param = new Bundle();
                param.putString("User_Id", "" + Const.userInfo.getUserId());
                param.putString("timestemp", "" + getCurrentTimestamp());
                param.putString("date_time", "" + Calendar.getInstance().getTime());
                param.putString("full_data", treasureHunt.toString());
                firebaseAnalytics.logEvent("Treasure_Hunt_Collect", param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<NameValuePair> pp = new ArrayList<NameValuePair>();
            // The whole JSON text goes through AesCipher.encrypt and is sent under the single
            // field name param.
            NameValuePair p = new BasicNameValuePair("param", AesCipher.encrypt(treasureHunt.toString()));
            pp.add(p);

            // ClearAll and Prepare run before the parameters are set. FireCallPost then sends the
            // request and reports back through the callback.
            WebServiceHandler ws = new WebServiceHandler();
            ws.ClearAll();
            ws.Prepare();
            ws.setPostParameter("contest/collectTreasurePoint.php", pp);
            ws.FireCallPost(TreasureHunt.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    // The reply is handled inside runOnUiThread because it shows dialogs and
                    // writes preferences for the screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String details = "";
                            try {
                                details = AesCipher.decrypt(response);
                                JSONObject detail = new JSONObject(details);
                                // A status of yes, in any letter case, counts as success. Any
                                // other value shows the server's message as a failure.
                                if (detail.optString("status").equalsIgnoreCase("yes")) {

                                    Calendar now = Calendar.getInstance();
                                    // The cooldown ends one hour from now and is saved in the same
                                    // format that getMillisUntil parses; for example, a save at
                                    // 14:00:00 stores 15:00:00.
                                    now.add(Calendar.HOUR, 1);
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                                    String dateString = simpleDateFormat.format(now.getTime());
                                    SharedPreferences.Editor prefs = preferences.edit();
                                    prefs.putString("last_trasure", dateString);
                                    // commit writes synchronously, so the new cooldown is stored
                                    // before the success dialog appears.
                                    prefs.commit();
                                    Const.showMessageDialog(TreasureHunt.this, "" + detail.optString("message"), true);
                                } else {
                                    Const.showMessageDialog(TreasureHunt.this, "" + detail.optString("message"), false);
                                }
                            } catch (Exception e) {
                                // A decrypt or JSON error is reported to the user as a connection
                                // problem.
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                                Const.showMessageDialog(TreasureHunt.this, "Please check your connection and try again.", false);
                            }
                            Log.e("Response Ads", details);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Const.showMessageDialog(TreasureHunt.this, "Please check your connection and try again.", false);
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored cooldown end and, if that moment is still in the future, shows a message
     * with the time left. onCreate carries on setting up the boxes after the message.
     */
    public void checkCooldown()
    {
        try{
            String lastTrasure = preferences.getString("last_trasure", "");
            if(!lastTrasure.equalsIgnoreCase(""))
            {
                // Cleared so that only a value freshly written by getMillisUntil appears in the
                // message.
                remainingTime = "";
                int millis = getMillisUntil(lastTrasure);
                if(millis > 0)
                {
                    Const.showMessageDialog(TreasureHunt.this, "Already Treasure Hunted.\nCome back after\n\n"+remainingTime, true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current time as whole Unix seconds in decimal text. Dividing the milliseconds by
     * 1000 drops the fraction of a second.
     */
    public String getCurrentTimestamp()
    {
        String timeStamp = "";
        try{
            long currentTime = System.currentTimeMillis() / 1000;
            Long currentLong = Long.valueOf(currentTime);
            timeStamp = currentLong.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Sets up a fresh round in order: status bar colour, cooldown notice, all boxes at -1, two
     * different winning boxes, two chances, then the view lookups and click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_hunt);

        // The last_trasure key that checkCooldown reads and collectCoins writes is kept in this
        // preferences file.
        preferences = getSharedPreferences("famous", MODE_PRIVATE);

        try {

            // setStatusBarColor needs API 21, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.cream_bg_treasure));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        checkCooldown();
        try {
            // -1 marks a box as unopened, which is the only state in which a box tap starts an ad.
            boxStates[0] = -1;
            boxStates[1] = -1;
            boxStates[2] = -1;
            boxStates[3] = -1;
            boxStates[4] = -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // randomInRange(0, 5) can return 0, so the draw repeats until it is 1 to 5, matching the
        // 1-based box numbers.
        do {
            luckyNumber1 = randomInRange(0, 5);
        }while(luckyNumber1 == 0);

        // Repeats until the second winner is nonzero and differs from the first; for example, with
        // a first winner of 3, a draw of 3 or 0 is retried.
        do {
            luckyNumber2 = randomInRange(0, 5);
        }while(luckyNumber1 == luckyNumber2 || luckyNumber2 == 0);
        System.out.println("Lucky 1: "+luckyNumber1+"  ,  Lucky 2: "+luckyNumber2);
        // With two chances, only the first two ad clicks in the round can make a box eligible for
        // coins.
        remainingChances = 2;

        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        backImage = (ImageView) findViewById(R.id.imgBack);
        howItWorkImage = (ImageView) findViewById(R.id.imgHowItWork);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        box1Image = (ImageView) findViewById(R.id.imgBox_1);
        box2Image = (ImageView) findViewById(R.id.imgBox_2);
        box3Image = (ImageView) findViewById(R.id.imgBox_3);
        box4Image = (ImageView) findViewById(R.id.imgBox_4);
        box5Image = (ImageView) findViewById(R.id.imgBox_5);

        ads1Text = (TextView) findViewById(R.id.txtAds1);
        ads2Text = (TextView) findViewById(R.id.txtAds2);
        ads3Text = (TextView) findViewById(R.id.txtAds3);
        ads4Text = (TextView) findViewById(R.id.txtAds4);
        ads5Text = (TextView) findViewById(R.id.txtAds5);

        coinReceived1Text = (TextView) findViewById(R.id.txtCoinRecd1);
        coinReceived2Text = (TextView) findViewById(R.id.txtCoinRecd2);
        coinReceived3Text = (TextView) findViewById(R.id.txtCoinRecd3);
        coinReceived4Text = (TextView) findViewById(R.id.txtCoinRecd4);
        coinReceived5Text = (TextView) findViewById(R.id.txtCoinRecd5);

        totalReceivedText = (TextView) findViewById(R.id.txtTotalReceived);
        collectText = (TextView) findViewById(R.id.txtCollect);

        howItWorkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a full-screen, transparent, undimmed dialog holding the how-it-works
                // image. Tapping the image or outside it closes the dialog.
                final Dialog info = new Dialog(TreasureHunt.this);
                // requestFeature has to run before setContentView, because Android rejects window
                // features once content is set.
                info.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                info.setContentView(getLayoutInflater().inflate(R.layout.dialog_how_it_work, null));
                info.setCanceledOnTouchOutside(true);
                info.setCancelable(true);

                final ImageView msgImage = (ImageView) info.findViewById(R.id.imgMsg);
                Window window = info.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                msgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        info.dismiss();
                    }
                });

                info.show();
            }
        });

        // Acts only on an unopened box: it records the index, resets the ad flags, marks the tap
        // as waiting, then shows the spinner and loads the ad. An opened box shows a message
        // instead. The handlers for boxes 2 to 5 below follow the same steps with their own index.
        box1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boxStates[0] == -1) {
                    selectedBox = 0;
                    adFailed = false;
                    adLoaded = false;
                    adDisplayed = false;
                    waitingForAd = true;
                    showLoadingDialog();
                    loadInterstitialAd();
                }
                else
                {
                    Const.showMessageDialog(TreasureHunt.this, "Box Already Open", false);
                }
            }
        });

        box2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(boxStates[1] == -1) {
                    selectedBox = 1;
                    adFailed = false;
                    adLoaded = false;
                    adDisplayed = false;
                    waitingForAd = true;
                    showLoadingDialog();
                    loadInterstitialAd();
                }
                else
                {
                    Const.showMessageDialog(TreasureHunt.this, "Box Already Open", false);
                }
            }
        });

        box3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(boxStates[2] == -1) {
                    selectedBox = 2;
                    adFailed = false;
                    adLoaded = false;
                    adDisplayed = false;
                    waitingForAd = true;
                    showLoadingDialog();
                    loadInterstitialAd();
                }
                else
                {
                    Const.showMessageDialog(TreasureHunt.this, "Box Already Open", false);
                }
            }
        });

        box4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(boxStates[3] == -1) {
                    selectedBox = 3;
                    adFailed = false;
                    adLoaded = false;
                    adDisplayed = false;
                    waitingForAd = true;
                    showLoadingDialog();
                    loadInterstitialAd();
                }
                else
                {
                    Const.showMessageDialog(TreasureHunt.this, "Box Already Open", false);
                }
            }
        });

        box5Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(boxStates[4] == -1) {
                    selectedBox = 4;
                    adFailed = false;
                    adLoaded = false;
                    adDisplayed = false;
                    waitingForAd = true;
                    showLoadingDialog();
                    loadInterstitialAd();
                }
                else
                {
                    Const.showMessageDialog(TreasureHunt.this, "Box Already Open", false);
                }
            }
        });

        // Collecting needs all five boxes opened, so with fewer a toast asks for the rest and
        // nothing is sent.
        collectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(openedBoxCount < 5)
                {
                    Toast.makeText(TreasureHunt.this, "Please Open All Treasure Box", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    collectCoins();
                }
            }
        });
    }
}
