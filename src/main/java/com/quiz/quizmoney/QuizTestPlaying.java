/*
 * Runs one timed quiz session. onCreate wires the four answer views and starts loading a rewarded
 * video ad, then fetches the quiz: a category POST when the static quizId is "11" or "12",
 * otherwise a test-details request. Both responses are decrypted and handed to loadQuestions,
 * which builds the question list, starts an elapsed-seconds counter and shows the first question.
 * Answer taps (onClick) and per-question timeouts (onFinish) move the static questionIndex forward
 * and redisplay after a 1.4-second delay. At the end, finishQuiz scores the answers and
 * saveQuizResult posts them encrypted; a successful save shows or waits for the rewarded ad, and
 * openResultScreen runs when the ad closes, fails to load, or is skipped.
 */
package com.quiz.quizmoney;

import android.app.Dialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.model.QuizQuestion;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuizTestPlaying extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Shared index of the question on screen. It is reset to 0 in loadQuestions, incremented by
     * onClick and by the countdown's onFinish, and read later by the delayed showQuestion calls.
     * Being static, it keeps its value across activity instances.
     */
    public static int questionIndex;
    int testId;

    TextView questionText;
    TextView optionA, optionB, optionC, optionD, timerText, questionNumberText, quizNameText;
    ImageView homeButton, questionImage;

    LinearLayout mainLayout;
    QuizQuestion currentQuestion;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Stays null until loadQuestions parses a successful response; finishQuiz and saveQuizResult
     * read from it, so they rely on loading having completed.
     */
    com.quiz.quizmoney.model.QuizResult quizData = null;
    Button nextButton;
    Button resultButton;
    RadioGroup optionsGroup;
    Vibrator vibrator;
    public SharedPreferences resultPreferences;
    private RewardedVideoAd rewardedAd;

    Animation sequentialAnimation;
    String testName = "", categoryId = "", numberOfQuestions = "";
    /**
     * Whole seconds left on the current question, updated on every countdown tick and copied into
     * the question's time-left when it is answered or times out.
     */
    int remainingSeconds = 0;
    /**
     * Seconds since the questions appeared, counted by elapsedTimerTask on the UI thread and
     * formatted by formatTime in finishQuiz.
     */
    int elapsedSeconds = 0;
    CountDownTimer questionCountDown = null;
    /**
     * Runs only elapsedTimerTask and is cancelled in onDestroy. Every other delay in this class
     * uses its own new Timer instance.
     */
    Timer timer = new Timer();
    TimerTask elapsedTimerTask;
    /**
     * Created during field initialisation on the UI thread, so Runnables posted from the Timer
     * thread update elapsedSeconds on the UI thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Read in onCreate to choose how the quiz is fetched, and logged with the reward analytics
     * event. Callers set it before starting the activity.
     */
    public static String quizId = "";
    private SharedPreferences preferences;

    public ArrayList<QuizQuestion> questions = new ArrayList<>();
    /**
     * Recomputed from zero in buildAnswersJson and sent as the saved score. It is separate from
     * correctCount, which onClick increments as answers are tapped.
     */
    int score = 0;
    /**
     * Set when the ad fails to load. After a save, this makes saveQuizResult go straight to the
     * result screen.
     */
    boolean adFailed = false;
    boolean adLoaded = false;
    boolean adRewardShown = false;
    /**
     * True while a saved result waits for an ad that is still loading. Both ad load callbacks
     * check it, so whichever arrives first continues the flow.
     */
    boolean waitingForAd = false;
    /**
     * Reset to 0 in onCreate and incremented in onClick whenever the tapped option's text equals
     * the question's correct answer.
     */
    public static int correctCount;
    SimpleArcDialog loadingDialog = null;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_playing);
        // resultPreferences and preferences open the same "famous" store; resultPreferences is
        // where the saved result_id is written.
        resultPreferences = getSharedPreferences("famous", MODE_PRIVATE);
        correctCount = 0;

        vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        preferences = getSharedPreferences("famous", MODE_PRIVATE);
        nextButton = (Button) findViewById(R.id.btnQuizTestNext);
        resultButton = (Button) findViewById(R.id.btnQuizTestResult);
        questionText = (TextView) findViewById(R.id.txtTestQuestion);
        optionA = (TextView) findViewById(R.id.rdbQuizAnsA);
        optionB = (TextView) findViewById(R.id.rdbQuizAnsB);
        optionC = (TextView) findViewById(R.id.rdbQuizAnsC);
        optionD = (TextView) findViewById(R.id.rdbQuizAnsD);
        homeButton = (ImageView) findViewById(R.id.homeQuizTest);
        questionImage = (ImageView) findViewById(R.id.imgQuestionImage);
        timerText = (TextView) findViewById(R.id.txtQuizTestTime);
        questionNumberText = (TextView) findViewById(R.id.txtTestQuestionNo);
        quizNameText = (TextView) findViewById(R.id.txtQuizTestName);
        mainLayout = (LinearLayout) findViewById(R.id.Lin_Main);
        optionsGroup = (RadioGroup) findViewById(R.id.rdgJobQuizTest);
        optionA.setOnClickListener(QuizTestPlaying.this);
        optionB.setOnClickListener(QuizTestPlaying.this);
        optionC.setOnClickListener(QuizTestPlaying.this);
        optionD.setOnClickListener(QuizTestPlaying.this);

        // Hidden until loadQuestions has at least one parsed question, so the user never sees
        // empty option views.
        mainLayout.setVisibility(View.GONE);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // The ad starts loading now so that it may be ready by the time the result is saved; the
        // ad flags record how far it got.
        loadRewardedAd();
        try {
            sequentialAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sequential);
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With quizId "11" or "12", fetchQuestions posts it as a category id. Any other value,
        // including the initial empty value, goes to fetchTestDetails with quizId as the test id.
        // Both paths end in loadQuestions.
        if (quizId.equalsIgnoreCase("11") || quizId.equalsIgnoreCase("12")) {
            fetchQuestions(quizId);
        } else {
            fetchTestDetails(quizId);
        }

    }

    /**
     * Requests one test by id through WebServiceHandler. Each callback body is wrapped in
     * runOnUiThread so that view updates and dialogs happen on the UI thread. A network failure
     * shows a message dialog; a success decrypts the body and passes it to loadQuestions.
     */
    private void fetchTestDetails(String testId) {
        try {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            String actUrl = "https://backend.example/admin/android_1.16.3/quiz/getTestDetails?id=" + testId;
            System.out.println("Param : " + actUrl);
            WebServiceHandler httpJsonReader = new WebServiceHandler();
            httpJsonReader.ClearAll();
            httpJsonReader.Prepare();
            httpJsonReader.setParameter(actUrl);
            httpJsonReader.FireCall(QuizTestPlaying.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String decryptResponse = "";
                            try {
                                // If decryption throws, decryptResponse keeps its initial value.
                                // That value is not "0", so loadQuestions still runs, and its JSON
                                // parse throws inside its own catch, leaving the layout hidden.
                                decryptResponse = AesCipher.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                            }
                            Log.e("Response", decryptResponse);

                            // A trimmed body of "0" means there is no data: nothing is loaded and
                            // no dialog is shown.
                            if (decryptResponse != null && !decryptResponse.trim().equalsIgnoreCase("0")) {
                                try {
                                    loadQuestions(decryptResponse);
                                } catch (Exception e) {
                                    System.out.println("Error : " + e.toString());
                                }
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Const.showMessageDialog(QuizTestPlaying.this, "Quiz could not be loaded. Please check your connection.", true);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the category as cat_id to getQuizQuestion.php. The response goes through the same
     * decrypt, "0" check and loadQuestions path as fetchTestDetails.
     */
    private void fetchQuestions(String category) {
        try {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("cat_id", category));

            System.out.println("Param : " + params);
            WebServiceHandler httpJsonReader = new WebServiceHandler();
            httpJsonReader.ClearAll();
            httpJsonReader.Prepare();
            httpJsonReader.setPostParameter("quiz_data/getQuizQuestion.php", params);
            httpJsonReader.FireCallPost(QuizTestPlaying.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String decryptResponse = "";
                            try {
                                decryptResponse = AesCipher.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                            }
                            Log.e("Response", decryptResponse);

                            if (decryptResponse != null && !decryptResponse.trim().equalsIgnoreCase("0")) {
                                try {
                                    loadQuestions(decryptResponse);
                                } catch (Exception e) {
                                    System.out.println("Error : " + e.toString());
                                }
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Const.showMessageDialog(QuizTestPlaying.this, "Quiz could not be loaded. Please check your connection.", true);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to leave the quiz. The dialog cannot be cancelled by back or by touching
     * outside it, so only its two buttons close it.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(QuizTestPlaying.this);
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.popup_skip_question);
        dialog.getWindow().setLayout(-1, -2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView txtBody = (TextView) dialog.findViewById(R.id.txtSkipPopup);
        // The exit action is bound to the view with the Yes id and the continue action to the view
        // with the No id; the labels are set just below.
        Button btnCancel = (Button) dialog.findViewById(R.id.btnSkipPopupYes);
        Button btnOk = (Button) dialog.findViewById(R.id.btnSkipPopupNo);
        ImageView imgTiCash = dialog.findViewById(R.id.img_TiCash);
        imgTiCash.setVisibility(View.VISIBLE);
        btnCancel.setText("Exit Quiz");
        btnOk.setText("Continue Quiz");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown is cancelled before finishing, so its onFinish does not later
                // advance or finish the quiz. The elapsed timer is stopped separately in
                // onDestroy.
                if (questionCountDown != null)
                    questionCountDown.cancel();
                try {
                    QuizTestPlaying.this.finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtBody.setText("If you quit this Quiz,\nYou won't get any Coins");
        dialog.show();
    }

    /**
     * Parses the response as an object with boolean "success" and a "data" object holding
     * "test_details" (id, name, no_of_questions, category_id) and a "questions" array. Any
     * exception, such as a non-numeric id read by Integer.parseInt or a question missing
     * "question" or "image" (both read with getString), aborts the whole load into the catch, and
     * nothing is shown.
     */
    public void loadQuestions(String quizResponse) {
        boolean status = false;
        try {
            // Resets the index before parsing, so a repeated load starts from the first question.
            questionIndex = 0;

            JSONObject resultObject = new JSONObject(quizResponse);
            status = resultObject.optBoolean("success");
            if (status) {
                JSONObject dataObj = resultObject.optJSONObject("data");
                JSONObject testDetailsObj = dataObj.optJSONObject("test_details");
                quizData = new com.quiz.quizmoney.model.QuizResult();
                quizData.setId(Integer.parseInt(testDetailsObj.optString("id")));
                quizData.setQuizName(testDetailsObj.optString("name"));

                quizData.setQuestionCount(testDetailsObj.optString("no_of_questions"));
                quizData.setCategoryId(testDetailsObj.optString("category_id"));

                categoryId = testDetailsObj.optString("category_id");
                quizNameText.setText(testDetailsObj.optString("name"));
                testName = testDetailsObj.optString("name");
                numberOfQuestions = testDetailsObj.optString("no_of_questions");
                testId = Integer.parseInt(testDetailsObj.optString("id"));
                JSONArray jsonArray = dataObj.getJSONArray("questions");
                if (jsonArray != null || jsonArray.length() > 0) {
                    // The list is replaced rather than appended to, so questions from an earlier
                    // load are discarded.
                    questions = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        currentQuestion = new QuizQuestion();
                        currentQuestion.setQuestion(obj.getString("question"));
                        currentQuestion.setImage(obj.getString("image"));
                        currentQuestion.setOptionA(obj.optString("option_a"));
                        currentQuestion.setOptionB(obj.optString("option_b"));
                        currentQuestion.setOptionC(obj.optString("option_c"));
                        currentQuestion.setOptionD(obj.optString("option_d"));
                        currentQuestion.setQuestionTime(obj.optString("question_time"));
                        // The answer letter is turned into that option's text, and every later
                        // correctness check compares texts. For example, "B" with option_b "Paris"
                        // stores "Paris". A letter outside a–d leaves the correct answer unset.
                        if (obj.optString("correct_answer").equalsIgnoreCase("a")) {
                            currentQuestion.setCorrectAnswer(obj.optString("option_a"));
                        } else if (obj.optString("correct_answer").equalsIgnoreCase("b")) {
                            currentQuestion.setCorrectAnswer(obj.optString("option_b"));
                        } else if (obj.optString("correct_answer").equalsIgnoreCase("c")) {
                            currentQuestion.setCorrectAnswer(obj.optString("option_c"));
                        } else if (obj.optString("correct_answer").equalsIgnoreCase("d")) {
                            currentQuestion.setCorrectAnswer(obj.optString("option_d"));
                        }
                        questions.add(currentQuestion);
                    }
                    // Only a non-empty list starts the elapsed counter and reveals the layout; an
                    // empty array leaves the screen hidden.
                    if (questions.size() > 0) {
                        questionIndex = 0;
                        elapsedTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        elapsedSeconds++;
                                        System.out.println("Second Time: " + elapsedSeconds);
                                    }
                                });
                            }
                        };
                        // First increment after one second, then one per second until finishQuiz
                        // cancels the task or onDestroy cancels the timer.
                        timer.schedule(elapsedTimerTask, 1000, 1000);
                        mainLayout.setVisibility(View.VISIBLE);
                        showQuestion(questionIndex);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("quiz error:" + ex.toString());
        }
    }

    /**
     * Shows question index: it cancels the previous countdown, re-enables and resets all option
     * backgrounds, fills the texts, and loads the image with Picasso (center-cropped to 150×150
     * with a placeholder) or hides the image view when there is no image. A fresh 60-second
     * countdown is then built and started one second later. An out-of-range index throws into the
     * catch.
     */
    public void showQuestion(final int index) {
        try {
            if (questionCountDown != null)
                questionCountDown.cancel();
            for (int m = 0; m < optionsGroup.getChildCount(); m++) {
                optionsGroup.getChildAt(m).setEnabled(true);
                optionsGroup.getChildAt(m).setBackgroundResource(R.drawable.round_button_blue);
            }
            optionsGroup.clearCheck();
            questionText.setText(questions.get(index).getQuestion());
            optionA.setText(questions.get(index).getOptionA());
            optionB.setText(questions.get(index).getOptionB());
            optionC.setText(questions.get(index).getOptionC());
            optionD.setText(questions.get(index).getOptionD());
            // Displayed number is one-based: index 0 shows "1".
            questionNumberText.setText("" + (index + 1));
            if (questions.get(index).getImage() != null && !questions.get(index).getImage().equals("")) {
                questionImage.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext()).load(questions.get(index).getImage()).centerCrop().resize(150, 150).placeholder(R.drawable.quiz_home_banner).into(questionImage);
            } else {
                questionImage.setVisibility(View.GONE);
            }
            // Every question gets the same 60000 ms limit with one tick per second.
            int finalSecond = 60000;
            System.out.println("testTime: " + finalSecond);
            questionCountDown = new CountDownTimer(finalSecond, 1000) {
                public void onTick(long millisUntilFinished) {
                    System.out.println("seconds remaining: " + millisUntilFinished / 1000);
                    // Keeps whole seconds, e.g. 45300 ms left gives 45.
                    remainingSeconds = (int) millisUntilFinished / 1000;
                    // Formats minutes and the seconds within the minute, without zero padding:
                    // 59000 ms shows "0:59" and 5000 ms shows "0:5".
                    timerText.setText(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + ":" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // On timeout the question keeps the last ticked remainingSeconds as its time
                    // left, and all options are disabled so a late tap cannot answer it.
                    questions.get(index).setTimeLeft("" + remainingSeconds);
                    for (int i = 0; i < optionsGroup.getChildCount(); i++) {
                        optionsGroup.getChildAt(i).setEnabled(false);
                    }
                    // Advances only while the index is below 6 and not on the last question, so at
                    // most seven questions (indices 0–6) are shown. With 10 questions, finishQuiz
                    // runs after index 6; with 3 questions, it runs after index 2.
                    if (questionIndex < 6 && questionIndex < questions.size() - 1) {
                        questionIndex++;
                        mainLayout.startAnimation(sequentialAnimation);
                        // The 1400 ms delay lets the layout animation play before the next
                        // question replaces the content. The Timer thread hands the redisplay back
                        // to the UI thread.
                        new java.util.Timer().schedule(
                                new java.util.TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showQuestion(questionIndex);
                                            }
                                        });
                                    }
                                },
                                1400
                        );
                    } else {
                        finishQuiz();
                    }
                }
            };
            // Start the countdown one second after the question is shown
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips starting the countdown if the activity is already
                                    // finishing, for example after Exit Quiz was chosen during
                                    // this one-second delay.
                                    if (!isFinishing()) questionCountDown.start();
                                }
                            });
                        }
                    },
                    1000
            );
            // Both buttons stay hidden; questions move on only through option taps or timeouts.
            nextButton.setVisibility(View.GONE);
            resultButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, but returns only mm:ss, so hours are
     * dropped. For example, 125 gives 0 h, 2 m, 5 s and returns "02:05", and 3725 (1 h 2 m 5 s)
     * also returns "02:05".
     */
    public String formatTime(int secs) {
        int hours = secs / (3600);
        int remainder = secs - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        System.out.println("Hours:" + hours + " minutes:" + mins + " seconds:" + remainder);
        return twoDigits(mins) + ":" + twoDigits(remainder);
    }

    /**
     * Pads a single-digit value with a leading zero: 7 becomes "07", 0 becomes "00", and 42 stays
     * "42".
     */
    public String twoDigits(int n) {
        if (n == 0) {
            return "00";
        } else {
            if (n / 10 == 0) {
                return "0" + n;
            } else {
                return String.valueOf(n);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            questions.get(questionIndex).setTimeLeft("" + remainingSeconds);
            if (questionCountDown != null)
                questionCountDown.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < optionsGroup.getChildCount(); i++) {
            optionsGroup.getChildAt(i).setEnabled(false);
        }
        // The tapped option's text is stored as the selected answer and compared with the
        // correct-answer text to increment correctCount. The tapped option gets the refer
        // background.
        if (view == optionA) {
            questions.get(questionIndex).setSelectedAnswer(optionA.getText().toString());
            if (optionA.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
                correctCount++;
            }
            optionA.setBackgroundResource(R.drawable.round_button_refer);
        } else if (view == optionB) {
            questions.get(questionIndex).setSelectedAnswer(optionB.getText().toString());
            if (optionB.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
                correctCount++;
            }
            optionB.setBackgroundResource(R.drawable.round_button_refer);
        } else if (view == optionC) {
            questions.get(questionIndex).setSelectedAnswer(optionC.getText().toString());
            if (optionC.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
                correctCount++;
            }
            optionC.setBackgroundResource(R.drawable.round_button_refer);
        } else if (view == optionD) {
            questions.get(questionIndex).setSelectedAnswer(optionD.getText().toString());
            if (optionD.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
                correctCount++;
            }
            optionD.setBackgroundResource(R.drawable.round_button_refer);
        }

        try {
            // Vibrates for 30 ms, using VibrationEffect on API 26 and above and the older duration
            // call below that. Failures are only printed, so the quiz continues.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, -1));
            } else {
                vibrator.vibrate(30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the option whose text equals the correct answer in green after the tapped one was
        // marked. A correct tap therefore ends up green, and only the first matching option is
        // coloured.
        if (optionA.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
            optionA.setBackgroundResource(R.drawable.round_button_green);
        } else if (optionB.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
            optionB.setBackgroundResource(R.drawable.round_button_green);
        } else if (optionC.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
            optionC.setBackgroundResource(R.drawable.round_button_green);
        } else if (optionD.getText().toString().equals(questions.get(questionIndex).getCorrectAnswer())) { //correctAnswer//
            optionD.setBackgroundResource(R.drawable.round_button_green);
        }
        // Uses the same advance rule as the countdown's onFinish: at most seven questions, then
        // finishQuiz.
        if (questionIndex < 6 && questionIndex < questions.size() - 1) {
            questionIndex++;
            mainLayout.startAnimation(sequentialAnimation);
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showQuestion(questionIndex);

                                }
                            });
                        }
                    },
                    1400
            );
        } else {
            finishQuiz();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        try {
            QuizResult.showVideoReward = true;
            Bundle params = new Bundle();
            params.putString("User_Id", "" + Const.userInfo.getUserId());
            params.putString("Quiz_Id", "" + quizId);
            params.putString("date_time", "" + Calendar.getInstance().getTime());
            analytics.logEvent("quiz_play_reward_complete", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // If a saved result is already waiting, the loader is dismissed and the ad is shown at
        // once. Otherwise adLoaded lets saveQuizResult show it later.
        adLoaded = true;
        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("GTM onRewardedVideoAdClosed call gotoNextPage");
        // Closing the ad always continues to the result screen, whether or not a reward was
        // granted.
        openResultScreen();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        System.out.println("GTM onRewardedVideoAdFailedToLoad call gotoNextPage");
        // If the save is waiting, it goes straight to the result screen; otherwise adFailed makes
        // saveQuizResult skip the ad later.
        adFailed = true;
        if (waitingForAd) {
            waitingForAd = false;
            hideLoader();
            openResultScreen();
        }

    }

    /**
     * Called once the last allowed question is answered or times out. It stops the elapsed
     * counter, serialises the answers, fills the result object and saves it to the server.
     */
    public void finishQuiz() {
        try {
            System.out.println("gtm generate result Call");
            try {
                if (elapsedTimerTask != null)
                    elapsedTimerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run before setCorrectCount, because buildAnswersJson recalculates score from
            // the stored answers.
            String ansData = buildAnswersJson();
            quizData.setQuestionData(ansData);
            quizData.setCorrectCount("" + score);
            quizData.setIncorrectCount("0");
            quizData.setSkipCount("0");
            quizData.setQuizTime("1:75min");
            quizData.setResult("Pass");
            // For example, 83 elapsed seconds gives "01:23".
            String timeTaken = formatTime(elapsedSeconds);
            System.out.println("Final Test Timer: " + timeTaken);

            quizData.setTimeTaken(timeTaken);
            Log.e("Quiz Time Taken: ", quizData.getTimeTaken() + " Current Time: " + quizData.getQuizTime());
            String storeData = quizData.toJson().toString();
            System.out.println("Store data in string: " + storeData);
            saveQuizResult(quizData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 400 ms, then on the UI thread opens the QuizResult screen and finishes this activity,
     * so back navigation does not return to the finished quiz.
     */
    public void openResultScreen() {
        try {
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(QuizTestPlaying.this, QuizResult.class);
                                    startActivity(intent);
                                    QuizTestPlaying.this.finish();
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                            });
                        }
                    },
                    400
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets score, appends each question's own JSON, and counts questions whose trimmed correct
     * and selected answers match ignoring case. For example, 3 questions with 2 matches give score
     * 2. If any step throws, the catch returns jsonData still at its initial value, with score
     * counted only up to that question.
     */
    public String buildAnswersJson() {
        String jsonData = "";
        try {
            score = 0;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < questions.size(); i++) {
                jsonArray.put(questions.get(i).toJson());
                if (questions.get(i).getCorrectAnswer().trim().equalsIgnoreCase(questions.get(i).getSelectedAnswer().trim())) {
                    score++;
                }
            }
            jsonData = jsonArray.toString();
            System.out.println("GTM Correct Count : " + score);
            System.out.println("Quiz Data : " + jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Returns the device's Settings.Secure.ANDROID_ID, or the fallback text if the lookup throws.
     */
    public String getAndroidId() {
        String android_id = "Device Id Not Found";
        try {
            android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    /**
     * Builds the result JSON (device id, user, quiz, category, score, answers and time taken),
     * logs it to analytics, then encrypts the whole object into one "param" field posted to
     * saveQuiz.php. A successful reply stores the result id and decides between showing the ad,
     * waiting for it, or opening the result screen.
     */
    public void saveQuizResult(com.quiz.quizmoney.model.QuizResult result) {
        try {
            // Loads the user first, because both the payload and the analytics event read
            // Const.userInfo.
            if (Const.userInfo == null) {
                Const.loadUser(QuizTestPlaying.this);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", getAndroidId());
            jsonObject.put("user_id", Const.userInfo.getUserId());
            jsonObject.put("quiz_id", result.getId());
            jsonObject.put("quiz_name", result.getQuizName());
            jsonObject.put("category_id", result.getCategoryId());
            jsonObject.put("category_name", result.getCategoryId());
            jsonObject.put("score", "" + score);
            jsonObject.put("question_data", "" + result.getQuestionData());
            jsonObject.put("time_taken", "" + result.getTimeTaken());


            try {
                Bundle params = new Bundle();
                params.putString("User_Id", "" + Const.userInfo.getUserId());
                params.putString("category_name", "" + result.getCategoryId());
                params.putString("score", "" + score);
                params.putString("full_data", jsonObject.toString());
                analytics.logEvent("quiz_complete", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The entire JSON payload travels as a single AesCipher-encrypted value.
            params.add(new BasicNameValuePair("param", AesCipher.encrypt(jsonObject.toString())));

            WebServiceHandler httpJsonReader = new WebServiceHandler();
            httpJsonReader.ClearAll();
            httpJsonReader.Prepare();
            httpJsonReader.setPostParameter("quiz_data/saveQuiz.php", params);
            httpJsonReader.FireCallPost(QuizTestPlaying.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String decryptResponse = "";
                            try {
                                decryptResponse = AesCipher.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception in Decrypt: ", e.toString());
                            }
                            Log.e("Response", decryptResponse);

                            try {
                                JSONObject jsonObject = new JSONObject(decryptResponse);
                                // Only a status of "yes", ignoring case, counts as saved; any
                                // other status shows the server's message and stays on this
                                // screen.
                                if (jsonObject.optString("status").equalsIgnoreCase("yes")) {
                                    JSONObject resultObj = jsonObject.optJSONObject("quiz");
                                    QuizResult.resultId = resultObj.optString("id");
                                    SharedPreferences.Editor editor = resultPreferences.edit();
                                    editor.putString("result_id", QuizResult.resultId);
                                    // commit writes synchronously, so result_id is stored before
                                    // the result screen can open.
                                    editor.commit();
                                    // Show the rewarded ad before the result screen, waiting for it if it is still loading
                                    if (!adFailed && !adRewardShown && !adLoaded) {
                                        // Neither loaded nor failed yet, so the loader is shown.
                                        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad
                                        // clears waitingForAd and continues the flow.
                                        waitingForAd = true;
                                        showLoader();
                                    } else if (!adFailed && !adRewardShown && adLoaded) {
                                        // Marks the ad as shown so a later save cannot show it
                                        // again. onRewardedVideoAdClosed then opens the result
                                        // screen.
                                        adRewardShown = true;
                                        if (rewardedAd.isLoaded()) {
                                            rewardedAd.show();
                                        }
                                    } else {
                                        System.out.println("GTM Save Quiz Complete call gotoNextPage");
                                        // Reached when the ad failed or was already shown.
                                        openResultScreen();
                                    }

                                } else {
                                    Const.showMessageDialog(QuizTestPlaying.this, "" + jsonObject.optString("message"), true);
                                }
                            } catch (Exception e) {
                                System.out.println("Error : " + e.toString());
                            }

                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Const.showMessageDialog(QuizTestPlaying.this, "Quiz result could not be saved. Please check your connection.", true);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the rewarded video instance for this activity, makes sure the user is loaded for
     * setUserId, registers this activity as the listener, and requests the ad unit named in
     * resources. Errors are only printed.
     */
    public void loadRewardedAd() {
        try {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            if (Const.userInfo == null) {
                Const.loadUser(QuizTestPlaying.this);
            }
            rewardedAd.setUserId(Const.userInfo.getUserId());
            rewardedAd.setRewardedVideoAdListener(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(getString(R.string.admob_Playing_Rewarded), adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable arc dialog while the rewarded ad is still loading. It is kept in
     * loadingDialog so that hideLoader can dismiss it.
     */
    public void showLoader() {
        try {
            loadingDialog = new SimpleArcDialog(this);
            ArcConfiguration arcConfiguration = new ArcConfiguration(this);
            arcConfiguration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            arcConfiguration.setText("Ads Loading..");
            loadingDialog.setConfiguration(arcConfiguration);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then clears the reference so a later showLoader
     * starts fresh.
     */
    public void hideLoader() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        rewardedAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        rewardedAd.resume(this);
    }

    @Override
    public void onDestroy() {
        if (questionCountDown != null)
            questionCountDown.cancel();
        timer.cancel();
        rewardedAd.destroy(this);
        super.onDestroy();
    }
}
