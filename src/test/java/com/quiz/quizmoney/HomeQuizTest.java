/*
 * Covers the home screen and the quiz flow: what home shows and opens, its info dialog and exit
 * ads, the forced-update prompt, and playing, scoring, leaving and saving quizzes. openQuiz walks
 * from home through the category list and the confirmation screen to the playing screen.
 * waitForQuestion, answerWithA and outlastQuestion pace the play against the question countdown.
 * Tests that change shared state, a backend setting or App.BASE_URL, put it back in a finally
 * block so later tests see the usual value.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quiz.quizmoney.contest.ContestList;
import com.quiz.quizmoney.spin.SpinActivity;
import com.quiz.quizmoney.treasure.TreasureHunt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class HomeQuizTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Returns the drawable resource id a view's background was created from, which is how the
     * tests tell the answer button states apart.
     */
    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheUserAndOpensEachScreen() throws Exception {
        String mobile = mobile(), name = unique("Meena मीना");
        MainActivity home = verifyMobile((AddMobileNumber) signIn(name, AddMobileNumber.class), mobile);
        // The Treasure card becoming visible is taken as the sign that home has finished loading
        // the user.
        waitUntil(() -> home.findViewById(R.id.card_view_Treasure).getVisibility() == View.VISIBLE);
        assertEquals(name, text(home, R.id.txtUserName));
        assertEquals(mobile, text(home, R.id.txtUserMobile));
        // The expected strings keep the exact padding spaces the screen puts around the values.
        assertEquals("  0 Coins ", text(home, R.id.txtCoinsPoint));
        assertEquals("Rs.0.00 ", text(home, R.id.txtWalletRs));

        // ids and screens are parallel arrays: entry i of one must open entry i of the other, so
        // both need the same length and order.
        int[] ids = {R.id.Lin_Coins, R.id.Lin_Wallet, R.id.card_view_Quiz, R.id.card_view_Contest, R.id.card_view_Refer,
                R.id.card_view_Treasure, R.id.card_view_SpinWheel, R.id.card_view_Marketing, R.id.Rel_WhatsAppStatus};
        Class<?>[] screens = {CoinsHistory.class, WalletHistory.class, QuizCategoryList.class, ContestList.class, Refer_Earn.class,
                TreasureHunt.class, SpinActivity.class, MarketingShare.class, com.norteno.whatsapp.status.ui.MainActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click opened.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home, R.id.txtUserMobile);
        // Tapping the mobile number starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theInfoDialogShowsUntilTickedAndTheExitAdAlternates() throws Exception {
        MainActivity home = verifiedUser("Exit");
        settle();
        // Ticking the box before OK keeps the dialog from showing on the next start, which is
        // checked below by an unchanged dialog count.
        CheckBox dontShow = (CheckBox) dialog().findViewById(R.id.chDialogNotShow);
        dontShow.setChecked(true);
        dialog().findViewById(R.id.popup_ok).performClick();

        home.onBackPressed();
        settle();
        assertTrue(showing("AD\nfb-exit-interstitial\nTap to learn more"));
        // The back press finishes home only after the exit ad is closed.
        assertFalse(home.isFinishing());
        tapInDialog("Close");
        assertTrue(home.isFinishing());

        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = start(MainActivity.class);
        settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        again.onBackPressed();
        settle();
        // The second exit shows the other ad network's interstitial, so exit ads alternate between
        // starts.
        assertTrue(showing("AD\nadmob-exit-interstitial\nTap to learn more"));
        tapInDialog("Close");
        assertTrue(again.isFinishing());
    }

    @Test
    public void anOldVersionIsAskedToUpdate() throws Exception {
        verifiedUser("Updater");
        try {
            // Raising min_version to 23 makes this build count as outdated. The finally block puts
            // 22 back so later tests are not asked to update.
            Backend.start().setSetting("min_version", 23);
            MainActivity home = start(MainActivity.class);
            waitUntil(() -> "App Update Notification!".equals(message()));
            tapInDialog("Update Now");
            Intent market = shadowOf(home).getNextStartedActivity();
            assertEquals("market://details?id=com.quiz.quizmoney", market.getDataString());
        } finally {
            Backend.start().setSetting("min_version", 22);
        }
    }

    static QuizTestPlaying openQuiz(MainActivity home, int category) throws Exception {
        click(home, R.id.card_view_Quiz);
        QuizCategoryList categories = next(home, QuizCategoryList.class);
        click(categories, category);
        QuizConfirmation confirm = next(categories, QuizConfirmation.class);
        // Play is pressed only after the quiz name has loaded.
        waitUntil(() -> !text(confirm, R.id.txtQuizName).isEmpty());
        click(confirm, R.id.txtPlayNow);
        closeAd();
        QuizTestPlaying playing = next(confirm, QuizTestPlaying.class);
        waitUntil(() -> playing.findViewById(R.id.Lin_Main).getVisibility() == View.VISIBLE);
        return playing;
    }

    /** Waits for the question and for its countdown, which a timer starts a second after it shows. */
    static void waitForQuestion(QuizTestPlaying playing, int number) throws Exception {
        waitUntil(() -> text(playing, R.id.txtTestQuestionNo).equals("" + number));
        // 1500 ms leaves half a second of margin over the one-second delay before the countdown
        // starts.
        Thread.sleep(1500);
        settle();
    }

    /** Answers option A from the question shown on to the last one given. */
    static void answerWithA(QuizTestPlaying playing, int first, int last) throws Exception {
        // Both bounds are inclusive, and if first is greater than last nothing is answered.
        for (int question = first; question <= last; question++) {
            waitForQuestion(playing, question);
            click(playing, R.id.rdbQuizAnsA);
        }
    }

    @Test
    public void aQuizIsPlayedScoredAndRewarded() throws Exception {
        MainActivity home = verifiedUser("Player");
        QuizTestPlaying playing = openQuiz(home, R.id.txtGeneral_knowledge);
        waitForQuestion(playing, 1);
        assertEquals("What is the national animal of India?", text(playing, R.id.txtTestQuestion));

        click(playing, R.id.rdbQuizAnsA);
        // Option A is correct for question 1, so it turns green.
        assertEquals(R.drawable.round_button_green, background(playing, R.id.rdbQuizAnsA));
        waitForQuestion(playing, 2);
        click(playing, R.id.rdbQuizAnsA);
        // After a wrong answer the chosen option gets round_button_refer and the correct one, B
        // here, turns green.
        assertEquals(R.drawable.round_button_refer, background(playing, R.id.rdbQuizAnsA));
        assertEquals(R.drawable.round_button_green, background(playing, R.id.rdbQuizAnsB));
        waitForQuestion(playing, 3);

        // Choosing Continue Quiz keeps the screen open. The 61 seconds then run out question 3's
        // countdown, which disables its options, so that question stays unanswered.
        click(playing, R.id.homeQuizTest);
        tapInDialog("Continue Quiz");
        assertFalse(playing.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(playing.findViewById(R.id.rdbQuizAnsA).isEnabled());
        answerWithA(playing, 4, 7);
        closeAd();
        QuizResult result = next(playing, QuizResult.class);
        // txtEarnCoins and txtEarnCoinsVideo both show 2 for two correct answers out of seven, and
        // the coin history then totals those 4.
        waitUntil(() -> "2/7".equals(text(result, R.id.txtCorrectAns)));
        assertEquals("General Knowledge", text(result, R.id.txtQuizName));
        assertEquals("2", text(result, R.id.txtEarnCoins));
        assertEquals("2", text(result, R.id.txtEarnCoinsVideo));

        CoinsHistory history = start(CoinsHistory.class);
        waitUntil(() -> text(history, R.id.txtCoins).equals("4"));
    }

    /** Lets a question's countdown run out, and the next question come, if it is running. */
    static void outlastQuestion() throws Exception {
        // 1200 ms covers the one-second delay before the countdown starts, so the 61-second idle
        // after it can run the countdown out. The last sleep gives a next question time to appear.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(1600);
        settle();
    }

    @Test
    public void aQuizOfAnotherCategoryComesOverHttpsAndCanBeLeft() throws Exception {
        MainActivity home = verifiedUser("Https");
        QuizTestPlaying playing = openQuiz(home, R.id.txtBollywood);
        assertEquals("Which film features the song 'Jai Ho'?", text(playing, R.id.txtTestQuestion));
        assertEquals("Slumdog Millionaire", text(playing, R.id.rdbQuizAnsA));
        click(playing, R.id.homeQuizTest);
        tapInDialog("Exit Quiz");
        // After Exit Quiz the question number stays at 1 even after the countdown could have run
        // out, so a finishing screen does not advance.
        assertTrue(playing.isFinishing());
        outlastQuestion();
        assertEquals("1", text(playing, R.id.txtTestQuestionNo));

        // A second screen goes through its full lifecycle: it is set up, back is pressed, and it
        // is paused, stopped and destroyed. After that it also stays on question 1.
        ActivityController<QuizTestPlaying> again = Robolectric.buildActivity(QuizTestPlaying.class).setup();
        waitForQuestion(again.get(), 1);
        again.get().onBackPressed();
        again.pause().stop().destroy();
        outlastQuestion();
        assertEquals("1", text(again.get(), R.id.txtTestQuestionNo));
    }

    @Test
    public void aMissingQuizClosesItsScreenAndAShortQuizEndsOrSaysItsResultWasNotSaved() throws Exception {
        verifiedUser("Quick");
        Const.userInfo = null;
        // The static categoryId set before start picks which category the confirmation screen
        // loads. With 99 nothing is found, and Play closes the screen after the ad.
        QuizConfirmation.categoryId = "99";
        QuizConfirmation none = start(QuizConfirmation.class);
        assertEquals("0 Coins ", text(none, R.id.txtTotalPoints));
        settle();
        click(none, R.id.txtPlayNow);
        closeAd();
        assertTrue(none.isFinishing());
        Const.userInfo = null;
        // With quiz 109 the result screen opens after three answers and shows 1/7.
        QuizTestPlaying.quizId = "109";
        QuizTestPlaying playing = start(QuizTestPlaying.class);
        answerWithA(playing, 1, 3);
        closeAd();
        QuizResult result = next(playing, QuizResult.class);
        waitUntil(() -> "1/7".equals(text(result, R.id.txtCorrectAns)));

        QuizTestPlaying offline = start(QuizTestPlaying.class);
        String server = com.norteno.whatsapp.status.App.BASE_URL;
        try {
            answerWithA(offline, 1, 2);
            // Swapping BASE_URL after two answers makes saving the result fail at the third
            // answer. The finally block restores the server for later tests.
            com.norteno.whatsapp.status.App.BASE_URL = "https://backend.example:1/quiz/";
            answerWithA(offline, 3, 3);
            waitUntil(() -> "Quiz result could not be saved. Please check your connection.".equals(message()));
        } finally {
            com.norteno.whatsapp.status.App.BASE_URL = server;
        }
        tapInDialog("OK");
        assertTrue(offline.isFinishing());
    }

    @Test
    public void theResultPaysTheLuckyAdAndInvitesWithTheOwnCode() throws Exception {
        MainActivity home = verifiedUser("Lucky");
        QuizTestPlaying playing = openQuiz(home, R.id.txtBasic_Science);
        answerWithA(playing, 1, 7);
        waitForAd();
        // Const.unusedCounter is set to 4 while the ad is still open, before the result screen
        // starts.
        Const.unusedCounter = 4;
        tapInDialog("Close");
        QuizResult result = next(playing, QuizResult.class);
        waitUntil(() -> "2/7".equals(text(result, R.id.txtCorrectAns)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.Lin_Congrats).getVisibility());
        // The native ad shows up later, so the test waits for the container to gain a child before
        // clicking it.
        waitUntil(() -> ((LinearLayout) result.findViewById(R.id.fb_native_ad_container)).getChildCount() > 0);
        ((ViewGroup) result.findViewById(R.id.fb_native_ad_container)).getChildAt(0).performClick();
        settle();

        click(result, R.id.txtInviteFriends);
        // The invite is wrapped in another intent. The inner share intent, found under
        // EXTRA_INTENT, carries the user's own code and an attached stream.
        Intent invite = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Referral Code :  " + Const.userInfo.getReferCode()));
        assertTrue(invite.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        click(result, R.id.txtNextQuiz);
        next(result, QuizCategoryList.class);

        CoinsHistory history = start(CoinsHistory.class);
        waitUntil(() -> text(history, R.id.txtCoins).equals("6"));
    }
}
