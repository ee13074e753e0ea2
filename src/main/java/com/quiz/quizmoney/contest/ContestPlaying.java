/*
 * Runs one timed contest round. It reads the saved contest id and name, posts them with the user
 * id to the server, parses the returned questions, and shows them one at a time with a 15-second
 * countdown each. A tap on an option, or the end of the countdown, records the answer and the
 * seconds left on the current question, then moves on after a slide animation and a 1.1-second
 * delay, for at most seven questions. After the last one, generateResult builds the answer data
 * and score, saveContest posts them encrypted, and a rewarded video ad may play before
 * ContestResult opens. The ad flags are shared between saveContest and the ad listener callbacks,
 * which can fire in either order.
 */
package com.quiz.quizmoney.contest;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.AesCipher;
import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.quiz.quizmoney.model.QuizResult;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContestPlaying extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener
{

    /**
     * Hidden until parseQuestions has at least one question, then made visible and slid on each
     * advance to the next question.
     */
    LinearLayout mainLayout;

    TextView nameText, questionText, timerText, optionAText, optionBText, optionCText, optionDText, questionNumberText;

    /**
     * Static, so the values read in onCreate stay on the class after this activity ends;
     * generateResult parses contestId as the numeric quiz id.
     */
    public static String contestId = "", contestName = "";

    /**
     * Its children are cast to TextView when they are enabled, disabled and restyled, so every
     * child of this group must be a TextView.
     */
    RadioGroup optionGroup;

    /**
     * showQuestion hides both buttons each time a question is shown.
     */
    Button nextButton, resultButton;

    ImageView homeImage, questionImage;

    Animation slideAnimation;

    com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    private SharedPreferences backupPrefs;

    Vibrator vibrator;

    /**
     * Filled from the test_details object in parseQuestions.
     */
    String testName = "", categoryId = "", questionCount = "";

    /**
     * secondsLeft holds the whole seconds left on the current countdown and is written by onTick.
     * elapsedSeconds is raised by one each second by secondTickTask. contestIdNumber is contestId
     * parsed as an int.
     */
    int secondsLeft = 0, elapsedSeconds = 0, contestIdNumber;

    /**
     * Holds the last question built in parseQuestions; the questions list, not this field, drives
     * what is displayed.
     */
    com.quiz.quizmoney.model.QuizQuestion currentQuestion;

    /**
     * Per-second task scheduled on tickTimer; generateResult cancels this task, and onDestroy
     * cancels the whole timer.
     */
    TimerTask secondTickTask;

    /**
     * Countdown for the question on screen. It is cancelled before each replacement in
     * showQuestion, on an option tap, on exit and in onDestroy, so an old countdown cannot advance
     * the quiz.
     */
    CountDownTimer questionTimer = null;

    Timer tickTimer = new Timer();

    /**
     * Created on the main thread, so runnables posted to it from the timer thread run on the UI
     * thread.
     */
    final Handler uiHandler = new Handler();

    /**
     * Created in parseQuestions and completed in generateResult; it stays null if no question data
     * was parsed.
     */
    QuizResult quizResult = null;

    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    /**
     * Replaced with a fresh list in parseQuestions; each entry also collects the selected answer
     * and seconds left as the user plays.
     */
    public ArrayList<com.quiz.quizmoney.model.QuizQuestion> questions = new ArrayList<>();

    /**
     * Static. currentIndex points at the question on screen and is reset in parseQuestions.
     * correctAnswers counts taps whose text exactly equals the stored correct answer and is reset
     * in onCreate.
     */
    public static int currentIndex, correctAnswers;

    public SharedPreferences prefs;

    /**
     * Recomputed from scratch by buildAnswerData and sent as the score in saveContest.
     */
    int score = 0;

    /**
     * The server's transaction_id for this attempt; set in parseQuestions, saved to preferences
     * and sent back with the result in saveContest.
     */
    public static String contestResultId = "";

    /**
     * startTime and endTime are System.nanoTime readings around the quiz; elapsedTime ends up in
     * milliseconds.
     */
    long startTime = 0, endTime = 0, elapsedTime = 0;

    /**
     * adClosed is set by onRewardedVideoAdLoaded, so in saveContest it means the ad has loaded.
     * adShown means saveContest already asked for the ad to play. waitingForAd means the save
     * finished before the ad loaded and the loader is up.
     */
    boolean adFailed = false, adClosed = false, adShown = false, waitingForAd = false;

    /**
     * Loader shown while the result waits for the ad; hideLoader clears it.
     */
    com.leo.simplearcloader.SimpleArcDialog loadingDialog = null;

    /**
     * Sets up views and listeners, then starts the ad load and the question request together, so
     * the ad can load while the quiz is played.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_playing);

        // prefs and backupPrefs open the same preference file.
        prefs = getSharedPreferences("famous", MODE_PRIVATE);

        // Reset here because the field is static and would otherwise carry a count over from an
        // earlier round.
        correctAnswers = 0;

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        backupPrefs = getSharedPreferences("famous", MODE_PRIVATE);

        nextButton = (Button)findViewById(R.id.btnQuizTestNext);
        resultButton = (Button)findViewById(R.id.btnQuizTestResult);
        questionText = (TextView)findViewById(R.id.txtTestQuestion);
        optionAText = (TextView)findViewById(R.id.rdbQuizAnsA);
        optionBText = (TextView)findViewById(R.id.rdbQuizAnsB);
        optionCText = (TextView)findViewById(R.id.rdbQuizAnsC);
        optionDText = (TextView)findViewById(R.id.rdbQuizAnsD);
        homeImage = (ImageView)findViewById(R.id.homeQuizTest);
        questionImage = (ImageView)findViewById(R.id.imgQuestionImage);
        timerText = (TextView)findViewById(R.id.txtQuizTestTime);
        questionNumberText = (TextView)findViewById(R.id.txtTestQuestionNo);
        nameText = (TextView)findViewById(R.id.txtQuizTestName);
        mainLayout = (LinearLayout)findViewById(R.id.Lin_Main);
        optionGroup = (RadioGroup)findViewById(R.id.rdgJobQuizTest);

        // All four options route to this activity's onClick, which tells them apart by object
        // identity.
        optionAText.setOnClickListener(this);
        optionBText.setOnClickListener(this);
        optionCText.setOnClickListener(this);
        optionDText.setOnClickListener(this);

        // Kept hidden so no empty question shows before the server answers.
        mainLayout.setVisibility(View.GONE);

        homeImage.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showExitDialog();
                    }
                });

        // If the animation load or preference read throws, contestId and contestName keep their
        // earlier static values or empty strings, and the request still goes out.
        try {

            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sequential);

            contestId = prefs.getString("contest_id", "");

            contestName = prefs.getString("contest_name", "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        loadRewardedAd();

        fetchQuestions(contestId, contestName);

    }

    /**
     * Posts the contest id, contest name and user id to the question endpoint. On success, the
     * body goes to parseQuestions on the UI thread; on failure, a message dialog is shown.
     */
    private void fetchQuestions(String contest_id, String contest_name)
    {
        try {

            // Loads the user when the shared user info is empty. If it is still null, getUserId
            // below throws, the outer catch only prints it, and no request is sent.
            if (Const.userInfo == null) {
                Const.loadUser(ContestPlaying.this);
            }

            final ArrayList<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("contest_id", contest_id));
            params.add(new BasicNameValuePair("contest_name", contest_name));
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));

            System.out.println("Param : " + params);

            final WebServiceHandler client = new WebServiceHandler();

            client.ClearAll();

            client.Prepare();

            client.setPostParameter("contest/getContestQuestion.php", params);

            client.FireCallPost(ContestPlaying.this,

                    new WebServiceHandler.WebServiceCallBack()
                    {
                        @Override
                        public void SuccessCB(final String response)
                        {
                            // The inner runOnUiThread is already on the UI thread, so it runs at
                            // once. Either way, parseQuestions runs on the main thread, which it
                            // needs because it touches views.
                            ContestPlaying.this.runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {

                                            System.out.println("Response Social Register : " + response);

                                            runOnUiThread(
                                                    new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {

                                                            String out = response;

                                                            Log.e("Response", out);

                                                            if (out != null) {

                                                                // A bare "0" body, ignoring spaces and case, means
                                                                // no questions. That case and a null body leave the
                                                                // layout hidden with no message.
                                                                if (!out.trim().equalsIgnoreCase("0")) {
                                                                    try {
                                                                        parseQuestions(out);
                                                                    }
                                                                    catch (Exception e) {
                                                                        System.out.println("Error : " + e.toString());
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    });
                                        }
                                    });
                        }

                        @Override
                        public void FailerCB(String error) {
                            runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Const.showMessageDialog(ContestPlaying.this, "Contest could not be loaded. Please check your connection.", true);
                                        }
                                    });
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a confirmation dialog each time it is called. Exit stops the countdown and closes the
     * activity; Continue only closes the dialog.
     */
    private void showExitDialog()
    {
        final Dialog dialog = new Dialog(ContestPlaying.this);

        // The title feature must be requested before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_skip_question);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back and outside taps cannot dismiss it, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        TextView skipText = (TextView)dialog.findViewById(R.id.txtSkipPopup);

        Button yesButton = (Button)dialog.findViewById(R.id.btnSkipPopupYes);
        Button noButton = (Button)dialog.findViewById(R.id.btnSkipPopupNo);

        ImageView ticash = (ImageView)dialog.findViewById(R.id.img_TiCash);

        ticash.setVisibility(View.VISIBLE);

        yesButton.setText("Exit Quiz");

        noButton.setText("Continue Quiz");

        yesButton.setOnClickListener(
                new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v)
                    {

                        // Cancelling first stops onFinish from advancing or calling generateResult
                        // after the activity is finishing.
                        if (questionTimer != null) {
                            questionTimer.cancel();
                        }

                        try {

                            // Leaves without saving any result; onDestroy then stops the tick
                            // timer and releases the ad.
                            finish();

                            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });

        noButton.setOnClickListener(
                new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

        String healthSkipMsg = "If you quit this Quiz,\nYou won't get any Coins";

        skipText.setText(healthSkipMsg);


        dialog.show();

    }

    /**
     * Marks the ad as ready through adClosed. If saveContest is already waiting with the loader
     * up, it drops the loader and plays the ad now; otherwise saveContest plays it later.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        adClosed = true;

        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();

            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    /**
     * Recorded so saveContest goes straight to the results. If the save is already waiting, the
     * loader is dropped and the results open now.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        adFailed = true;

        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();
            openResultScreen();
        }
    }

    /**
     * Left empty, so this screen grants nothing for watching the ad.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {

    }

    /**
     * Sends the finished round as one AES-encrypted JSON parameter and decrypts the JSON reply. On
     * status "yes", it either waits for the ad, plays it, or opens the results, depending on the
     * ad flags.
     */
    public void saveContest(QuizResult result) {

        try {

            if (Const.userInfo == null) {
                Const.loadUser(ContestPlaying.this);
            }

            JSONObject jsonObject = new JSONObject();

            // Identifies the device by its Android ID, or by the fallback text from getAndroidId.
            jsonObject.put("app_id", getAndroidId());
            jsonObject.put("user_id", Const.userInfo.getUserId());
            jsonObject.put("quiz_id", result.getId());
            jsonObject.put("quiz_name", result.getQuizName());
            // score must already be filled by buildAnswerData, which generateResult runs before
            // this method.
            jsonObject.put("score", ""+score);
            jsonObject.put("question_data", ""+result.getQuestionData());
            jsonObject.put("time_taken", ""+result.getTimeTaken());
            jsonObject.put("transaction_id", ""+contestResultId);

            ArrayList<NameValuePair> params = new ArrayList<>();

            // The whole payload is encrypted into a single field named param instead of separate
            // form fields.
            params.add(new BasicNameValuePair("param", AesCipher.encrypt(jsonObject.toString())));

            WebServiceHandler client = new WebServiceHandler();

            client.ClearAll();

            client.Prepare();

            client.setPostParameter("contest/saveContest.php", params);

            client.FireCallPost(ContestPlaying.this,

                    new WebServiceHandler.WebServiceCallBack()
                    {
                        @Override
                        public void SuccessCB(final String response)
                        {

                            runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {

                                            String out = "";

                                            try {
                                                // If decryption fails, out stays empty, the JSON
                                                // parse below throws, and that catch only prints it,
                                                // so the screen does not change.
                                                out = AesCipher.decrypt(response);
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e("Exception in Decrypt: ", e.toString());
                                            }

                                            Log.e("Response", out);

                                            try {

                                                JSONObject jsonObject = new JSONObject(out);

                                                String status = jsonObject.optString("status");

                                                if (status.equalsIgnoreCase("yes")) {

                                                    // The ad has neither failed, been shown nor loaded
                                                    // yet, so the loader goes up and
                                                    // onRewardedVideoAdLoaded or
                                                    // onRewardedVideoAdFailedToLoad finishes the flow.
                                                    if (!adFailed && !adShown && !adClosed) {
                                                        waitingForAd = true;
                                                        showLoader();
                                                    }
                                                    else if (!adFailed && !adShown && adClosed) {
                                                        adShown = true;

                                                        if (rewardedAd.isLoaded()) {
                                                            rewardedAd.show();
                                                        }
                                                    }
                                                    else {
                                                        // Reached when the ad failed to load or was already
                                                        // requested.
                                                        openResultScreen();
                                                    }
                                                }
                                                else {
                                                    Const.showMessageDialog(ContestPlaying.this, "" + jsonObject.optString("message"), true);
                                                }
                                            }
                                            catch (Exception e) {

                                                System.out.println("Error : " + e.toString());
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void FailerCB(String error) {
                            runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Const.showMessageDialog(ContestPlaying.this, "Contest result could not be saved. Please check your connection.", true);
                                        }
                                    });
                        }
                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a top-level status and transaction_id, and a data.question field holding JSON text
     * with test_details and questions. It builds the question list, saves the transaction id,
     * starts the second counter and shows the first question.
     */
    public void parseQuestions(String data)
    {
        try {

            // Reset because the field is static and may hold the index from an earlier round.
            currentIndex = 0;

            JSONObject jsonObject = new JSONObject(data);

            String status = jsonObject.optString("status");

            if (status.equalsIgnoreCase("yes")) {

                JSONObject dataObject = jsonObject.optJSONObject("data");

                String questionText = dataObject.optString("question");

                // The question field is itself a JSON string, so it is parsed a second time.
                JSONObject jsonObj = new JSONObject(questionText);

                // optInt gives 0 when the key is missing or not numeric, so the id becomes "0" in
                // that case.
                contestResultId = ""+jsonObject.optInt("transaction_id");

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("contest_result_id", contestResultId);

                // commit writes synchronously on the UI thread.
                editor.commit();

                JSONObject categoryInfoObject = jsonObj.optJSONObject("test_details");

                quizResult = new QuizResult();

                quizResult.setQuestionCount(categoryInfoObject.optString("no_of_questions"));

                quizResult.setCategoryId(categoryInfoObject.optString("category_id"));

                categoryId = categoryInfoObject.optString("category_id");

                nameText.setText(categoryInfoObject.optString("name"));

                testName = categoryInfoObject.optString("name");

                questionCount = categoryInfoObject.optString("no_of_questions");

                // Throws NumberFormatException when contestId is empty or not numeric; the outer
                // catch only prints it, and no question is shown.
                contestIdNumber = Integer.parseInt(contestId);

                JSONArray questionsArray = jsonObj.optJSONArray("questions");

                if (questionsArray != null && questionsArray.length() > 0) {

                    questions = new ArrayList<>();

                    for (int i = 0; i < questionsArray.length(); i++) {

                        JSONObject jsonObject1 = questionsArray.optJSONObject(i);

                        currentQuestion = new com.quiz.quizmoney.model.QuizQuestion();

                        currentQuestion.setQuestion(jsonObject1.optString("question"));

                        currentQuestion.setImage(jsonObject1.optString("image"));

                        currentQuestion.setOptionA(jsonObject1.optString("option_a"));

                        currentQuestion.setOptionB(jsonObject1.optString("option_b"));

                        currentQuestion.setOptionC(jsonObject1.optString("option_c"));

                        currentQuestion.setOptionD(jsonObject1.optString("option_d"));

                        currentQuestion.setQuestionTime(jsonObject1.optString("question_time"));

                        // The letter is turned into the matching option text, because answers are
                        // later compared by text. Any other letter sets no correct answer here.
                        if (jsonObject1.optString("correct_answer").equalsIgnoreCase("a")) {
                            currentQuestion.setCorrectAnswer(jsonObject1.optString("option_a"));
                        }
                        else if (jsonObject1.optString("correct_answer").equalsIgnoreCase("b")) {
                            currentQuestion.setCorrectAnswer(jsonObject1.optString("option_b"));
                        }
                        else if (jsonObject1.optString("correct_answer").equalsIgnoreCase("c")) {
                            currentQuestion.setCorrectAnswer(jsonObject1.optString("option_c"));
                        }
                        else if (jsonObject1.optString("correct_answer").equalsIgnoreCase("d")) {
                            currentQuestion.setCorrectAnswer(jsonObject1.optString("option_d"));
                        }

                        questions.add(currentQuestion);
                    }

                    if (questions.size() > 0) {

                        currentIndex = 0;

                        // Posts through uiHandler, so elapsedSeconds is only changed on the main
                        // thread.
                        secondTickTask = new TimerTask() {
                            @Override
                            public void run() {

                                uiHandler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                elapsedSeconds++;

                                                System.out.println("Second Time: " + elapsedSeconds);
                                            }
                                        });

                            }
                        };
                        // The first tick comes after one second, then one every second, until
                        // generateResult cancels the task or onDestroy cancels the timer.
                        tickTimer.schedule(secondTickTask, 1000, 1000);

                        // Start of the nanosecond clock used for time_taken.
                        startTime = System.nanoTime();

                        mainLayout.setVisibility(View.VISIBLE);

                        showQuestion(currentIndex);
                    }
                }

            }
            else {
                Const.showMessageDialog(ContestPlaying.this, "" + jsonObject.optString("message"), true);
            }

        }
        catch (Exception e) {

            System.out.println("quiz error:" + e.toString());
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Resets the options, fills in the question at index, loads its image if there is one, and
     * builds a fresh 15-second countdown. The countdown's finish records the time left and
     * advances or ends the quiz.
     */
    public void showQuestion(final int index) {

        try {

            // Cancels the previous question's countdown so two timers never run at once.
            if (questionTimer != null) {
                questionTimer.cancel();
            }

            // Re-enables the options and restores the blue background, undoing the changes onClick
            // and onFinish make.
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                ((TextView)optionGroup.getChildAt(i)).setEnabled(true);
                ((TextView)optionGroup.getChildAt(i)).setBackgroundResource(R.drawable.round_button_blue);
            }

            optionGroup.clearCheck();

            questionText.setText(questions.get(index).getQuestion());
            optionAText.setText(questions.get(index).getOptionA());
            optionBText.setText(questions.get(index).getOptionB());
            optionCText.setText(questions.get(index).getOptionC());
            optionDText.setText(questions.get(index).getOptionD());

            // The total shown is always 7, matching the seven-question limit in the advance
            // checks.
            questionNumberText.setText((index + 1) + " of 7");

            // An empty or null image address hides the image view instead of loading a
            // placeholder.
            if (questions.get(index).getImage() != null && !questions.get(index).getImage().equals("")) {

                questionImage.setVisibility(View.VISIBLE);

                Picasso.with(getApplicationContext()).load(questions.get(index).getImage()).centerCrop().resize(150, 150).placeholder(R.drawable.quiz_home_banner).into(questionImage);

            }
            else {
                questionImage.setVisibility(View.GONE);
            }

            // Every question gets 15 seconds, which is 15000 ms for the countdown.
            int testTime = 15;

            testTime *= 1000;

            System.out.println("testTime: " + testTime);

            questionTimer = new CountDownTimer(testTime, 1000)
            {
                public void onFinish()
                {

                    // secondsLeft still holds the value from the last onTick.
                    questions.get(index).setTimeLeft("" + secondsLeft);
                    for (int i = 0; i < optionGroup.getChildCount(); i++) {
                        ((TextView)optionGroup.getChildAt(i)).setEnabled(false);
                    }
                    // Advances while the index is below 6 and below the last index, so at most
                    // seven questions are shown. With 10 questions it stops after index 6; with 3,
                    // after index 2.
                    if (currentIndex < 6 && currentIndex < questions.size() - 1) {

                        currentIndex++;

                        mainLayout.startAnimation(slideAnimation);

                        // A new Timer shows the next question 1100 ms after the slide animation
                        // starts, back on the UI thread.
                        new Timer().schedule(
                                new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        runOnUiThread(
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {

                                                        showQuestion(currentIndex);
                                                    }
                                                });
                                    }
                                },
                                1100);

                    }
                    else {

                        generateResult();

                    }

                }

                @Override
                public void onTick(long millisUntilFinished) {

                    System.out.println("seconds remaining: " + (millisUntilFinished / 1000));

                    // Integer division truncates, so 14600 ms gives 14.
                    secondsLeft = (int)(millisUntilFinished) / 1000;

                    // Shows minutes and leftover seconds without zero padding, so 9000 ms displays
                    // as 0:9.
                    timerText.setText(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + ":" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));               //This will change the text of the timer
                }
            };

            // The countdown starts one second after the question appears, on the UI thread, and is
            // skipped if the activity is finishing.
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) questionTimer.start();
                                        }
                                    });
                        }
                    },
                    1000);

            nextButton.setVisibility(View.GONE);

            resultButton.setVisibility(View.GONE);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 125 gives "02:05". Hours are
     * only printed and left out of the returned text, so 3725 also gives "02:05".
     */
    public String formatTime(int totalSeconds) {

        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        System.out.println("Hours:" + hours + " minutes:" + minutes + " seconds:" + seconds);

        return twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Pads single digits with a leading zero: 0 gives "00", 7 gives "07" and 42 stays "42". Values
     * of 10 or more are returned as they are.
     */
    public String twoDigits(int n) {
        if (n == 0) {
            return "00";
        }
        else if (n / 10 == 0) {
            return "0" + n;
        }
        return String.valueOf(n);
    }

    /**
     * Opens the results when the ad closes, whether or not it was watched to the end.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        openResultScreen();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Stops the second counter, measures the total time, fills quizResult with the answer data and
     * score, and hands it to saveContest.
     */
    public void generateResult()
    {

        try {

            System.out.println("gtm generate result Call");

            try {

                if (secondTickTask != null) {
                    secondTickTask.cancel();
                }

                endTime = System.nanoTime();

                // Converts nanoseconds to milliseconds: 62,500,000,000 ns becomes 62500.
                elapsedTime = endTime - startTime;

                elapsedTime = elapsedTime / 1000000;

                System.out.println("gtm Total Time Elaps: " + elapsedTime);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // This parse already succeeded in parseQuestions, since the questions were only shown
            // after it.
            quizResult.setId(Integer.parseInt(contestId));

            quizResult.setQuizName(contestName);

            // Must run before the correct count is set, because it recomputes score.
            String data = buildAnswerData();

            quizResult.setQuestionData(data);

            quizResult.setCorrectCount("" + score);

            // Incorrect count, skip count, quiz time and result are fixed values here, not derived
            // from the answers.
            quizResult.setIncorrectCount("0");

            quizResult.setSkipCount("0");

            quizResult.setQuizTime("1:75min");

            quizResult.setResult("Pass");

            // The formatted counter time is only printed; the saved time taken is elapsedTime in
            // milliseconds.
            String timerData = formatTime(elapsedSeconds);

            System.out.println("Final Test Timer: " + timerData);

            quizResult.setTimeTaken(elapsedTime + "");

            Log.e("Quiz Time Taken: ", quizResult.getTimeTaken() + " Current Time: " + quizResult.getQuizTime());

            // The JSON form is built only for the log line.
            String storedata = quizResult.toJson().toString();

            System.out.println("Store data in string: " + storedata);

            saveContest(quizResult);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishing this activity keeps back navigation from returning to the finished quiz.
     */
    public void openResultScreen() {

        try {

            Intent intent1 = new Intent(ContestPlaying.this, ContestResult.class);
            startActivity(intent1);
            finish();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises every question to a JSON array and counts matches between correct and selected
     * answers. It returns the array text, or an empty string if anything throws.
     */
    public String buildAnswerData() {

        // Reset so repeated calls do not add to an earlier count.
        score = 0;

        String data = "";

        try {

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < questions.size(); i++) {
                jsonArray.put(questions.get(i).toJson());
                // Trimmed and case-insensitive, so "Paris " matches "paris". If either answer is
                // null, trim throws, and the catch leaves data empty with the score counted up to
                // that question.
                if (questions.get(i).getCorrectAnswer().trim().equalsIgnoreCase(questions.get(i).getSelectedAnswer().trim())) {
                    score++;

                }
            }

            data = jsonArray.toString();

            System.out.println("GTM Correct Count : " + score);
            System.out.println("Quiz Data : " + jsonArray.toString());
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the device's Android ID, or a fixed fallback text if the lookup throws.
     */
    public String getAndroidId() {
        String deviceId;

        try {

            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
            deviceId = "Device Id Not Found";
        }

        return deviceId;
    }

    /**
     * Gets the rewarded ad instance, tags it with the user id, registers this activity as its
     * listener, and starts loading. It is called from onCreate so the ad can load during the quiz.
     */
    public void loadRewardedAd() {
        try {

            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

            if (Const.userInfo == null) {
                Const.loadUser(ContestPlaying.this);
            }

            // Needs the user info; if it is still null, this throws, and the catch below skips the
            // listener and the load.
            rewardedAd.setUserId(Const.userInfo.getUserId());

            rewardedAd.setRewardedVideoAdListener(this);

            AdRequest publicKey = new AdRequest.Builder().build();

            // The ad unit id comes from a string resource.
            rewardedAd.loadAd(getString(R.string.admob_Contest_Play_Rewarded), publicKey);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable spinner so the user waits for one of the ad callbacks instead of
     * leaving mid-save.
     */
    public void showLoader()
    {

        try {

            loadingDialog = new com.leo.simplearcloader.SimpleArcDialog(this);
            ArcConfiguration config = new ArcConfiguration(this);
            config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            config.setText("Ads Loading..");

            loadingDialog.setConfiguration(config);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoader()
    {

        try {

            // The dialog is only dismissed and cleared while it is showing; otherwise the
            // reference is kept.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Ask for confirmation instead of leaving right away
        showExitDialog();
    }

    /**
     * Stops the countdown and tick timer so no callback touches destroyed views, and releases the
     * ad. A cancelled Timer cannot schedule tasks again.
     */
    @Override
    public void onDestroy()
    {

        if (questionTimer != null) {
            questionTimer.cancel();
        }

        tickTimer.cancel();

        rewardedAd.destroy(this);

        super.onDestroy();
    }

    @Override
    public void onPause()
    {

        // The rewarded ad is paused and resumed with the activity, as the ads library expects.
        rewardedAd.pause(this);

        super.onPause();
    }

    @Override
    public void onResume()
    {

        super.onResume();

        rewardedAd.resume(this);
    }

    /**
     * Handles a tap on one of the four options. It stores the time left, stops the countdown,
     * locks all options, records the chosen text, highlights it and gives a short vibration. It
     * then advances or ends the quiz by the same rule as the countdown's finish.
     */
    @Override
    public void onClick(View v) {

        try {
            // Saved before the cancel so the value from the last tick is kept.
            questions.get(currentIndex).setTimeLeft("" + secondsLeft);
            if (questionTimer != null) {
                questionTimer.cancel();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Disabling every option stops a second tap from recording another answer during the 1100
        // ms before the next question.
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            ((TextView)optionGroup.getChildAt(i)).setEnabled(false);
        }

        if (v == optionAText) {

            questions.get(currentIndex).setSelectedAnswer(optionAText.getText().toString());

            // This exact, case-sensitive match only feeds correctAnswers. The saved score comes
            // from buildAnswerData's trimmed, case-insensitive match.
            if (optionAText.getText().toString().equals(questions.get(currentIndex).getCorrectAnswer())) {
                correctAnswers++;
            }

            optionAText.setBackgroundResource(R.drawable.round_button_refer);
        }

        else if (v == optionBText) {

            questions.get(currentIndex).setSelectedAnswer(optionBText.getText().toString());

            if (optionBText.getText().toString().equals(questions.get(currentIndex).getCorrectAnswer())) {
                correctAnswers++;
            }

            optionBText.setBackgroundResource(R.drawable.round_button_refer);
        }

        else if (v == optionCText) {

            questions.get(currentIndex).setSelectedAnswer(optionCText.getText().toString());

            if (optionCText.getText().toString().equals(questions.get(currentIndex).getCorrectAnswer())) {
                correctAnswers++;
            }

            optionCText.setBackgroundResource(R.drawable.round_button_refer);
        }

        else if (v == optionDText) {

            questions.get(currentIndex).setSelectedAnswer(optionDText.getText().toString());

            if (optionDText.getText().toString().equals(questions.get(currentIndex).getCorrectAnswer())) {
                correctAnswers++;
            }

            optionDText.setBackgroundResource(R.drawable.round_button_refer);
        }

        try {
            // API 26 and later use VibrationEffect; older versions fall back to the plain 40 ms
            // call.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else {
                vibrator.vibrate(40);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Same limit as in onFinish: index 6 is the seventh and last question shown.
        if (currentIndex < 6 && currentIndex < questions.size() - 1) {

            currentIndex++;

            mainLayout.startAnimation(slideAnimation);

            new Timer().schedule(
                    new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {

                                            showQuestion(currentIndex);
                                        }
                                    });
                        }
                    },
                    1100);

        }
        else {

            generateResult();

        }

    }
}
