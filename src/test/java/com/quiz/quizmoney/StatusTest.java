/*
 * Robolectric tests of the status section reached from the app's home. They cover signing in
 * through the app's own user, earning points by uploading a video and by entering a friend's
 * referral code, spending points on a redeem request, and the interstitial that follows repeated
 * wallet opens. Each test chains the static helpers: statusHome opens the section for a new
 * verified user, signedInWallet gets past the section's own login, and uploadVideo drives the
 * upload form. Each helper returns or leaves open the screen the next step builds on. Shared state
 * is reset through fresh() and AdManager's static counters before every test.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norteno.whatsapp.status.ui.AdManager;
import com.norteno.whatsapp.status.ui.LoginActivity;
import com.norteno.whatsapp.status.ui.MyEarningHistory;
import com.norteno.whatsapp.status.ui.MyWallet;
import com.norteno.whatsapp.status.ui.RedeemPoints;
import com.norteno.whatsapp.status.ui.Refer_Earn;
import com.norteno.whatsapp.status.ui.UploadVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class StatusTest {

    @Before
    public void setUp() throws Exception {
        fresh();
        // AdManager's counters are static, so they outlive a test. Without this reset, earlier
        // opens would shift when the interstitial test expects its ad.
        AdManager.adCount = 0;
        AdManager.isWhichAds = 0;
    }

    /** The status home, opened from the app's home by a verified user. */
    static com.norteno.whatsapp.status.ui.MainActivity statusHome(String name) throws Exception {
        MainActivity home = verifiedUser(name);
        click(home, R.id.Rel_WhatsAppStatus);
        return next(home, com.norteno.whatsapp.status.ui.MainActivity.class);
    }

    /**
     * The first tap on the video-earn icon leads to the section's LoginActivity, which must
     * already be finishing because the app's verified user is taken over. The wallet is returned
     * so later taps start from it.
     */
    static MyWallet signedInWallet(com.norteno.whatsapp.status.ui.MainActivity status) throws Exception {
        click(status, R.id.txtMyWallet);
        MyWallet wallet = next(status, MyWallet.class);
        click(wallet, R.id.imgVideoEarn);
        LoginActivity login = next(wallet, LoginActivity.class);
        assertTrue(login.isFinishing());
        return wallet;
    }

    /**
     * Walks the form's checks in order: upload with no video, upload with no title, then a
     * complete upload worth 50 points.
     */
    static void uploadVideo(MyWallet wallet, String title) throws Exception {
        click(wallet, R.id.imgVideoEarn);
        UploadVideoActivity upload = next(wallet, UploadVideoActivity.class);
        click(upload, R.id.txtUpload);
        assertEquals("Please select a Video", toast());
        click(upload, R.id.txtPickVideo);
        // The picker is started for a result through a chooser, and the intent inside the chooser
        // must ask for any video type.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File video = new File(upload.getCacheDir(), "status.mp4");
        // A small file is written to the cache dir and returned as the picker's result, so the
        // upload has a real file to read without a real picker.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', -1, 13, 10, 45, 45});
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        click(upload, R.id.txtUpload);
        assertEquals("Please enter a Title", toast());
        type(upload, R.id.edtTitle, title);
        click(upload, R.id.txtUpload);
        // The success toast arrives only once the upload completes, so the test waits for it
        // instead of asserting at once.
        waitUntil(() -> "Video uploaded. You got 50 points.".equals(toast()));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void theSectionSignsInWithTheAppUserAndEarnsByVideo() throws Exception {
        com.norteno.whatsapp.status.ui.MainActivity status = statusHome("Streamer");
        MyWallet wallet = signedInWallet(status);
        // The history is opened before any upload, so it has no rows and hides its list.
        MyEarningHistory none = start(MyEarningHistory.class);
        waitUntil(() -> none.findViewById(R.id.card_recycler_view).getVisibility() == View.GONE);
        uploadVideo(wallet, "My first status");
        // getWalletPoints is called directly to re-read the balance. The shown value should become
        // 50, from the single upload.
        wallet.getWalletPoints();
        waitUntil(() -> "50".equals(text(wallet, R.id.txtPoints)));

        click(wallet, R.id.imgRefer);
        Intent share = shadowOf(wallet).getNextStartedActivity();
        // The share text must carry the user's id twice: as the referral code, and as the link's
        // referrer parameter at the very end.
        String id = Const.userInfo.getUserId();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Referral Code :  " + id));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=" + id));

        click(wallet, R.id.txtEarningHistory);
        MyEarningHistory history = next(wallet, MyEarningHistory.class);
        assertEquals("Video uploaded: My first status", ShareHistoryTest.rowText(history, R.id.card_recycler_view, 0, R.id.txtDesc));
        assertEquals("50", ShareHistoryTest.rowText(history, R.id.card_recycler_view, 0, R.id.txtPoints));
    }

    @Test
    public void withNobodySignedInTheSectionsLoginOpensTheAppsLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        next(login, Login.class);
    }

    @Test
    public void referralsAndRedeemingMovePoints() throws Exception {
        // This first user exists only to supply an id that another user can enter as a referral
        // code. fresh() then starts over so the redeemer is a different user.
        verifiedUser("Friend");
        String friendId = Const.userInfo.getUserId();

        fresh();
        com.norteno.whatsapp.status.ui.MainActivity status = statusHome("Redeemer");
        MyWallet wallet = signedInWallet(status);
        click(status, R.id.txtReferEarn);
        Refer_Earn refer = next(status, Refer_Earn.class);
        waitUntil(() -> refer.findViewById(R.id.card_view_MyReferral).getVisibility() == View.VISIBLE);
        assertEquals(Const.userInfo.getUserId(), text(refer, R.id.txtReferCode));
        click(refer, R.id.btnShareLink);
        assertEquals("Referral Link copied", toast());
        // Submit is tried empty, then with the user's own id, then with the friend's id. Only the
        // last is accepted, and it hides the referral card.
        click(refer, R.id.btnSubmit);
        assertEquals("Please enter Referral Code", toast());
        type(refer, R.id.edtReferralCode, Const.userInfo.getUserId());
        click(refer, R.id.btnSubmit);
        waitUntil(() -> "You can not use your own Referral Code".equals(toast()));
        type(refer, R.id.edtReferralCode, friendId);
        click(refer, R.id.btnSubmit);
        waitUntil(() -> refer.findViewById(R.id.card_view_MyReferral).getVisibility() == View.GONE);
        assertEquals("Referral Code applied. You got 50 points.", toast());

        wallet.getWalletPoints();
        waitUntil(() -> "50".equals(text(wallet, R.id.txtPoints)));
        click(wallet, R.id.txtRedeemPoint);
        RedeemPoints redeem = next(wallet, RedeemPoints.class);
        assertEquals("Redeem Points Options", text(redeem, R.id.txtTitle));
        // With 50 points the first redeem option is refused. A second upload raises the balance to
        // 50 + 50 = 100, and then the same row is accepted.
        ContestTest.row(redeem, R.id.card_recycler_view, 0).performClick();
        assertEquals("You Don't have enough credit Points to Redeem", toast());

        uploadVideo(wallet, "Second");
        wallet.getWalletPoints();
        waitUntil(() -> "100".equals(text(wallet, R.id.txtPoints)));
        ContestTest.row(redeem, R.id.card_recycler_view, 0).performClick();
        tapInDialog("Redeem");
        assertEquals("Please Provide Paytm Mobile Number ", toast());
        ((EditText) dialog().findViewById(R.id.edtMobile)).setText("98765");
        tapInDialog("Redeem");
        // Five digits pass the empty check but fail the valid-number check.
        assertEquals("Please Provide Valid Mobile Number ", toast());
        // The tenth digit is typed as a key event through the dialog, with the cursor placed after
        // the nine digits. This checks that key input reaches the field, giving ten digits.
        EditText mobileField = dialog().findViewById(R.id.edtMobile);
        mobileField.setText("987654321");
        mobileField.requestFocus();
        mobileField.setSelection(9);
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertEquals("9876543210", mobileField.getText().toString());
        tapInDialog("Redeem");
        waitUntil(() -> redeem.isFinishing());
        assertEquals("Your redeem request of Rs.10 to 9876543210 has been received.", toast());
        wallet.getWalletPoints();
        // The redeem took the whole 100, leaving 0.
        waitUntil(() -> "0".equals(text(wallet, R.id.txtPoints)));
    }

    @Test
    public void theSectionsHomeShowsItsInterstitialOnTheCount() throws Exception {
        com.norteno.whatsapp.status.ui.MainActivity status = statusHome("Viewer");
        settle();
        // Three wallet opens from the section's home are what bring up the interstitial, after
        // which AdManager.isWhichAds reads 1.
        for (int open = 1; open <= 3; open++) {
            click(status, R.id.txtMyWallet);
            next(status, MyWallet.class);
        }
        assertTrue(showing("AD\nadmob-status-interstitial\nTap to learn more"));
        assertEquals(1, AdManager.isWhichAds);
    }
}
