/*
 * Drives the spin wheel and treasure hunt screens under Robolectric, using the shared Flow helpers
 * to click, wait for toasts and dialogs, and close ads. One test builds a LuckyWheelView on its
 * own and checks where it stops with underPointer; the other two take a verified user through the
 * real screens. spin and openBox each play one round so the tests can repeat them. The tests read
 * or plant state, the private lucky box numbers and the spin_count preference, to reach the cases
 * they check.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quiz.quizmoney.spin.SpinActivity;
import com.quiz.quizmoney.treasure.TreasureHunt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import peldelio.library.LuckyWheelView;
import peldelio.library.model.LabelHolder;

@RunWith(AppTestRunner.class)
public class GamesTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** The index of the sector under the pointer at the top of the wheel. */
    static int underPointer(LuckyWheelView wheel, int sectors) {
        float turned = wheel.getRotation() % 360f;
        // Only the angle within one turn matters. A rotation of 1290 degrees leaves 210, and 360 -
        // 210 = 150 degrees, divided by 30 per sector for 12 sectors, gives sector 5. The outer %
        // 360 maps a turn of 0 to 0 instead of 360, which would give the out-of-range index 12.
        return (int) (((360f - turned) % 360f) / (360f / sectors));
    }

    @Test
    public void theWheelStopsOnTheItemItWasSentToAndTellsItOnce() {
        SpinActivity host = Robolectric.buildActivity(SpinActivity.class).get();
        LuckyWheelView wheel = new LuckyWheelView(host, null);
        List<LabelHolder> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LabelHolder item = new LabelHolder();
            item.label = "" + i;
            items.add(item);
        }
        wheel.setData(items);
        wheel.setRound(3);
        final List<Integer> told = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(index -> told.add(index));
        wheel.startLuckyWheelWithTargetIndex(7);
        // This second start is sent while the first spin is still running, and the assertions
        // below expect it to be dropped: 7 is reported, and only once.
        wheel.startLuckyWheelWithTargetIndex(2);
        // Advancing the main looper by ten seconds lets the wheel animation run to its end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(7), told);
        assertEquals(7, underPointer(wheel, 12));
        // Three rounds mean at least three full turns on top of the final sector offset.
        assertTrue(wheel.getRotation() >= 3 * 360f);
        // A spin started after the first one has ended is accepted and reported as its own item.
        wheel.startLuckyWheelWithTargetIndex(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(7, 0), told);
        assertEquals(0, underPointer(wheel, 12));
    }

    static String spin(SpinActivity spin) throws Exception {
        click(spin, R.id.play);
        waitUntil(() -> toast() != null && toast().startsWith("Got: "));
        // substring(5) drops the five-character "Got: " prefix that the wait above required.
        String got = toast().substring(5);
        LuckyWheelView wheel = spin.findViewById(R.id.luckyWheel);
        // The twelve sectors carry the values 0 to 5 twice, so if sector 7 is under the pointer,
        // the toast must say 1.
        assertEquals(got, "" + new int[]{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5}[underPointer(wheel, 12)]);
        closeAd();
        waitUntil(() -> "Spin Wheel Coin Received Successfully".equals(message()));
        tapInDialog("OK");
        return got;
    }

    @Test
    public void spinsPayThroughTheirAdsUpToSixAnHour() throws Exception {
        MainActivity home = verifiedUser("Spinner");
        click(home, R.id.card_view_SpinWheel);
        Const.userInfo = null;
        SpinActivity spin = next(home, SpinActivity.class);
        assertEquals("6", text(spin, R.id.txtRemaining));
        // Each spin lowers the remaining count by one, and the CoinsHistory total must equal the
        // sum of both wins.
        int won = Integer.parseInt(spin(spin));
        assertEquals("5", text(spin, R.id.txtRemaining));
        won += Integer.parseInt(spin(spin));
        assertEquals("4", text(spin, R.id.txtRemaining));
        CoinsHistory history = start(CoinsHistory.class);
        final String coins = "" + won;
        waitUntil(() -> text(history, R.id.txtCoins).equals(coins));

        // Setting spin_count to 6 in the "famous" preferences makes the next spin screen show 0
        // remaining and refuse to play, as asserted below.
        spin.getSharedPreferences("famous", 0).edit().putInt("spin_count", 6).commit();
        SpinActivity later = start(SpinActivity.class);
        assertEquals("0", text(later, R.id.txtRemaining));
        click(later, R.id.play);
        assertEquals("Your Hourly Limit over, Please Try in next Hour", message());
    }

    static void openBox(TreasureHunt hunt, int box, boolean tapAd) throws Exception {
        // Boxes are numbered from 1, so box - 1 picks the view id: box 3 maps to imgBox_3.
        int id = new int[]{R.id.imgBox_1, R.id.imgBox_2, R.id.imgBox_3, R.id.imgBox_4, R.id.imgBox_5}[box - 1];
        click(hunt, id);
        waitForAd();
        // tapAd decides whether the interstitial is tapped before it is closed. The treasure test
        // passes false to show that a lucky box opened without the tap pays nothing.
        if (tapAd) tapInDialog("AD\nfb-treasure-interstitial\nTap to learn more");
        tapInDialog("Close");
        settle();
    }

    @Test
    public void luckyBoxesPayWhenTheirAdIsTappedAndTheHuntWaitsAnHour() throws Exception {
        MainActivity home = verifiedUser("Hunter");
        settle();
        click(home, R.id.card_view_Treasure);
        TreasureHunt hunt = next(home, TreasureHunt.class);
        // The lucky box numbers are private fields of TreasureHunt, so reflection reads them to
        // learn which boxes should pay.
        java.lang.reflect.Field l1 = TreasureHunt.class.getDeclaredField("luckyNumber1"), l2 = TreasureHunt.class.getDeclaredField("luckyNumber2");
        l1.setAccessible(true);
        l2.setAccessible(true);
        int lucky1 = l1.getInt(hunt), lucky2 = l2.getInt(hunt);

        openBox(hunt, lucky1, true);
        // A lucky box opened with its ad tapped turns into the coin image and adds 10 coins.
        assertEquals(R.drawable.box_coins, shadowOf(((ImageView) hunt.findViewById(
                new int[]{R.id.imgBox_1, R.id.imgBox_2, R.id.imgBox_3, R.id.imgBox_4, R.id.imgBox_5}[lucky1 - 1])).getDrawable()).getCreatedFromResId());
        assertEquals("10 Coins", text(hunt, R.id.txtTotalReceived));
        assertEquals(View.VISIBLE, hunt.findViewById(R.id.txtCollect).getVisibility());
        click(hunt, R.id.txtCollect);
        // Collecting is refused until every box is open.
        assertEquals("Please Open All Treasure Box", toast());
        click(hunt, new int[]{R.id.imgBox_1, R.id.imgBox_2, R.id.imgBox_3, R.id.imgBox_4, R.id.imgBox_5}[lucky1 - 1]);
        assertEquals("Box Already Open", message());
        tapInDialog("OK");
        tapInDialog("OK");

        // The second lucky box is opened without tapping its ad, and the total stays at 10.
        openBox(hunt, lucky2, false);
        assertEquals("10 Coins", text(hunt, R.id.txtTotalReceived));
        for (int box = 1; box <= 5; box++) {
            // The other three boxes pay nothing even with their ads tapped, so the total is still
            // 10 once all five are open.
            if (box != lucky1 && box != lucky2) openBox(hunt, box, true);
        }
        assertEquals("10 Coins", text(hunt, R.id.txtTotalReceived));
        click(hunt, R.id.txtCollect);
        waitUntil(() -> "10 Coins Received Successfully".equals(message()));
        tapInDialog("OK");
        assertTrue(hunt.isFinishing());

        // A hunt collected moments ago leaves 59 minutes of the hour to wait, and the screen
        // closes once the notice is dismissed.
        TreasureHunt again = start(TreasureHunt.class);
        assertTrue(message().startsWith("Already Treasure Hunted.\nCome back after\n\n0 Hour 59 Min"));
        tapInDialog("OK");
        assertTrue(again.isFinishing());
    }
}
