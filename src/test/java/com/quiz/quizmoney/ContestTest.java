/*
 * Runs the contest flow end to end in Robolectric against the backend at BASE_URL, creating users
 * through the Flow helpers. Each screen is reached by waiting for the intent the previous one
 * fires. The tests check what the list, detail, playing and result screens show, the mobile and
 * activity checks on Play Now, an unanswered question timing out, and the messages shown when the
 * server cannot be reached.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.quiz.quizmoney.contest.ContestDetail;
import com.quiz.quizmoney.contest.ContestList;
import com.quiz.quizmoney.contest.ContestPlaying;
import com.quiz.quizmoney.contest.ContestResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ContestTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with cleared in-memory user state and a started backend, so one test's
        // signed-in user does not carry over to the next.
        fresh();
    }

    /** A verified user who joined with another user's code, so has 10 coins. */
    static MainActivity referredUser(String name) throws Exception {
        // The sponsor is signed in only to obtain a refer code from Const.userInfo.
        signIn(unique("Sponsor"), AddMobileNumber.class);
        String code = Const.userInfo.getReferCode();
        // Clearing the profile makes the next sign-in act as a different, new user.
        Const.userInfo = null;
        // The install-referrer broadcast carrying the sponsor's code is delivered before the new
        // user signs in.
        new ReferrerCatcher().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", code));
        return verifyMobile((AddMobileNumber) signIn(unique(name), AddMobileNumber.class), mobile());
    }

    static View row(Activity activity, int list, int position) throws Exception {
        RecyclerView recycler = activity.findViewById(list);
        // Waits until the adapter holds position + 1 rows, then settles so that the row is laid
        // out and its view holder can be found.
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        settle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static ContestList openContests() throws Exception {
        ContestList list = start(ContestList.class);
        RecyclerView live = list.findViewById(R.id.card_recycler_view);
        waitUntil(() -> live.getAdapter() != null && live.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void aContestIsJoinedPlayedAndRanked() throws Exception {
        referredUser("Contender");
        ContestList list = openContests();
        View first = row(list, R.id.card_recycler_view, 0);
        assertEquals("Daily GK Contest", ((android.widget.TextView) first.findViewById(R.id.txtContestName)).getText().toString());
        assertEquals("Rs.500", ((android.widget.TextView) first.findViewById(R.id.txtPot)).getText().toString());
        assertEquals("09:30 PM", ((android.widget.TextView) first.findViewById(R.id.txtEndTime)).getText().toString());
        // A new user's history tab shows the not-found text.
        click(list, R.id.txtPriceButon);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNotFoundHistory).getVisibility());

        first.findViewById(R.id.txtPlay).performClick();
        ContestDetail detail = next(list, ContestDetail.class);
        waitUntil(() -> "Daily GK Contest".equals(text(detail, R.id.txtQuizName)));
        assertEquals("Rs.500", text(detail, R.id.txtPotAmount));
        assertEquals("5", text(detail, R.id.txtFee));
        assertEquals("0 / 100", text(detail, R.id.txtParticipantCount));
        assertEquals("10 Coins", text(detail, R.id.txtTotalPoints));
        LinearLayout prizes = (LinearLayout) ((ScrollView) detail.findViewById(R.id.scrl_PriceView)).getChildAt(0);
        assertEquals(4, prizes.getChildCount());

        click(detail, R.id.txtPlayNow);
        // An ad shows after Play Now and must be closed before the playing screen is opened.
        closeAd();
        Const.userInfo = null;
        ContestPlaying playing = next(detail, ContestPlaying.class);
        waitUntil(() -> "1 of 7".equals(text(playing, R.id.txtTestQuestionNo)));
        assertEquals("What is the national animal of India?", text(playing, R.id.txtTestQuestion));
        answerWithA(playing, 1, 1);
        waitForQuestion(playing, 2);
        // Sixteen seconds with no answer on question 2 let its countdown run out, after which the
        // options are disabled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(playing.findViewById(R.id.rdbQuizAnsA).isEnabled());
        // Questions 3 to 7 are also answered with A, so six of seven questions get A and question
        // 2 gets none; the result screen reports 2/7.
        answerWithA(playing, 3, 7);
        closeAd();
        ContestResult result = next(playing, ContestResult.class);
        waitUntil(() -> "2/7".equals(text(result, R.id.txtCorrectAns)));
        assertEquals("Daily GK Contest", text(result, R.id.txtQuizName));
        assertEquals("1", text(result, R.id.txtRank));
        assertEquals("!", text(result, R.id.txtWonAmount));
        assertEquals("#1", text(result, R.id.txtRankSelf));
        // Joining cost the fee of 5 shown on the detail screen, so the referral's 10 coins drop to
        // 5.
        assertEquals("5 Coins", text(result, R.id.txtTotalPoints));
        View mine = row(result, R.id.card_recycler_view, 0);
        // The only participant's row, the user's own, carries the light_gray background.
        assertEquals(R.color.light_gray, shadowOf(mine.findViewById(R.id.LinLeaderBoard).getBackground()).getCreatedFromResId());

        // Back brings up an ad, and once it is closed the result screen is finishing.
        result.onBackPressed();
        closeAd();
        assertTrue(result.isFinishing());

        // The played contest now appears in the history list, and Play on its row opens the result
        // instead of the game.
        ContestList again = openContests();
        click(again, R.id.txtPriceButon);
        row(again, R.id.card_recycler_viewHistory, 0).findViewById(R.id.txtPlay).performClick();
        next(again, ContestResult.class);
    }

    @Test
    public void playNowChecksTheMobileAndTheContestStatus() throws Exception {
        signIn(unique("Unverified"), AddMobileNumber.class);
        ContestList list = openContests();
        row(list, R.id.card_recycler_view, 0).findViewById(R.id.txtPlay).performClick();
        ContestDetail detail = next(list, ContestDetail.class);
        // With no verified mobile, the button reads Verify Mobile and leads to AddMobileNumber
        // after an ad.
        waitUntil(() -> "Verify Mobile".equals(text(detail, R.id.txtPlayNow)));
        click(detail, R.id.txtPlayNow);
        closeAd();
        next(detail, AddMobileNumber.class);

        fresh();
        verifiedUser("Early");
        ContestList list2 = openContests();
        // Row 1 is a contest that is not yet active: its progress is 0, and Play Now gives the
        // Contest Not Active message.
        row(list2, R.id.card_recycler_view, 1).findViewById(R.id.txtPlay).performClick();
        ContestDetail notActive = next(list2, ContestDetail.class);
        waitUntil(() -> "Not Active".equals(text(notActive, R.id.txtPlayNow)));
        assertEquals(0, ((ProgressBar) notActive.findViewById(R.id.progressBar2)).getProgress());
        click(notActive, R.id.txtPlayNow);
        closeAd();
        waitUntil(() -> "Contest Not Active".equals(message()));
        tapInDialog("OK");
        notActive.onBackPressed();
        assertTrue(notActive.isFinishing());
        settle();
        // Backing out of the detail screen brings up the confirmation interstitial, which is
        // recognised by the text of its dialog.
        assertTrue(showing("AD\nfb-quiz-confirmation-interstitial\nTap to learn more"));
    }

    /** Waits for the question and for its countdown, which a timer starts a second after it shows. */
    static void waitForQuestion(ContestPlaying playing, int number) throws Exception {
        waitUntil(() -> (number + " of 7").equals(text(playing, R.id.txtTestQuestionNo)));
        // Sleeps in real time as well as idling the looper, which gives the one-second countdown
        // start half a second of margin.
        Thread.sleep(1500);
        settle();
    }

    static void answerWithA(ContestPlaying playing, int first, int last) throws Exception {
        for (int question = first; question <= last; question++) {
            waitForQuestion(playing, question);
            click(playing, R.id.rdbQuizAnsA);
            assertEquals(R.drawable.round_button_refer, HomeQuizTest.background(playing, R.id.rdbQuizAnsA));
        }
    }

    @Test
    public void aContestLeftEarlyStaysLeftAndAnUnreachableServerIsSaid() throws Exception {
        verifiedUser("Quick Player");
        // The contest id and name go into the famous preferences, since ContestPlaying is started
        // here without any intent data.
        RuntimeEnvironment.getApplication().getSharedPreferences("famous", 0).edit()
                .putString("contest_id", "4").putString("contest_name", "Quick Contest").commit();
        ContestPlaying left = start(ContestPlaying.class);
        waitUntil(() -> "1 of 7".equals(text(left, R.id.txtTestQuestionNo)));
        left.onBackPressed();
        tapInDialog("Exit Quiz");
        // After Exit Quiz, both real time and looper time run well past a question's countdown,
        // yet the number still reads 1 of 7, so no timer moved the game on.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Thread.sleep(1400);
        settle();
        assertEquals("1 of 7", text(left, R.id.txtTestQuestionNo));

        String server = com.norteno.whatsapp.status.App.BASE_URL;
        try {
            // Port 1 keeps the server unreachable for as long as BASE_URL points there.
            com.norteno.whatsapp.status.App.BASE_URL = "https://backend.example:1/quiz/";
            ContestPlaying offline = start(ContestPlaying.class);
            waitUntil(() -> "Contest could not be loaded. Please check your connection.".equals(message()));
            tapInDialog("OK");
            assertTrue(offline.isFinishing());

            com.norteno.whatsapp.status.App.BASE_URL = server;
            ContestPlaying playing = start(ContestPlaying.class);
            answerWithA(playing, 1, 2);
            // The first two answers reach the server. With it unreachable from the third answer
            // on, the save-failure message appears, and OK closes the screen.
            com.norteno.whatsapp.status.App.BASE_URL = "https://backend.example:1/quiz/";
            answerWithA(playing, 3, 3);
            waitUntil(() -> "Contest result could not be saved. Please check your connection.".equals(message()));
            tapInDialog("OK");
            assertTrue(playing.isFinishing());
        } finally {
            com.norteno.whatsapp.status.App.BASE_URL = server;
        }
    }
}
