/*
 * Covers the marketing share screen and the coin and wallet history screens for a verified user.
 * The marketing test shares the banner to WhatsApp, copies the message, and uploads a picked
 * screenshot twice: once against a failing address and once against the real server. The history
 * tests first check the empty state. They then call fresh() and use ContestTest.referredUser to
 * get a user with referral coins, whose rows rowText reads through ContestTest.row.
 * exitThroughTheAd covers the shared way out: back, an ad, then the screen finishes.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class ShareHistoryTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    static String rowText(Activity activity, int list, int position, int id) throws Exception {
        return ((TextView) ContestTest.row(activity, list, position).findViewById(id)).getText().toString();
    }

    static void exitThroughTheAd(Activity screen) throws Exception {
        screen.onBackPressed();
        closeAd();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void marketingSharesTheBannerCopiesTheTextAndUploadsAScreenshot() throws Exception {
        MainActivity home = verifiedUser("Marketer");
        // Const.promoText must be loaded before the share screen opens, since the screen's message
        // is checked next.
        waitUntil(() -> !Const.promoText.isEmpty());
        click(home, R.id.card_view_Marketing);
        MarketingShare share = next(home, MarketingShare.class);
        assertTrue(text(share, R.id.txtMessage).startsWith("Play Quiz & Earn PayTM Money"));

        click(share, R.id.imgWhatsApp);
        System.gc();
        // The share intent is started some time after the click, so peek waits for it without
        // removing it before it is read.
        waitUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
        // The started intent is a wrapper. The inner WhatsApp intent carries the message and an
        // image URI under the app's provider authority.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(text(share, R.id.txtMessage), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.quiz.quizmoney.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        click(share, R.id.btnCopyText);
        assertEquals("Text copied", toast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(share, R.id.txtMessage), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(share, R.id.btnUpload);
        // Uploading before a screenshot is picked only shows a prompt.
        assertEquals("Please select Screen shot", message());
        tapInDialog("OK");
        click(share, R.id.imgScreenShot);
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank 40 by 60 PNG written to the cache folder is handed back as the picked image
        // through the pending pick request.
        File picture = new File(share.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String server = com.norteno.whatsapp.status.App.BASE_URL;
        // With BASE_URL swapped, the first upload fails with a toast. The finally block restores
        // the server so the retry below succeeds.
        com.norteno.whatsapp.status.App.BASE_URL = "https://backend.example:1/quiz/";
        try {
            click(share, R.id.btnUpload);
            waitUntil(() -> "Screen shot Upload Fail.".equals(toast()));
        } finally {
            com.norteno.whatsapp.status.App.BASE_URL = server;
        }
        click(share, R.id.btnUpload);
        waitUntil(() -> "Screen shot uploaded. We will review it soon.".equals(message()));
        tapInDialog("OK");
        exitThroughTheAd(share);
    }

    @Test
    public void coinHistoryListsTheRowsOrSaysThereAreNone() throws Exception {
        verifiedUser("Empty");
        CoinsHistory empty = start(CoinsHistory.class);
        // A new user has no coin rows, so the not-found view shows and the total is 0.
        waitUntil(() -> empty.findViewById(R.id.txtNotFoundPayment).getVisibility() == View.VISIBLE);
        assertEquals("0", text(empty, R.id.txtCoins));

        // fresh() runs again so the second half starts like a new test.
        fresh();
        ContestTest.referredUser("Historian");
        CoinsHistory history = start(CoinsHistory.class);
        waitUntil(() -> "10".equals(text(history, R.id.txtCoins)));
        // A referred user's first row is the 10-coin referral credit.
        assertEquals("10", rowText(history, R.id.card_recycler_view, 0, R.id.txtCoin));
        assertTrue(rowText(history, R.id.card_recycler_view, 0, R.id.txtDesc).startsWith("Referral: joined with the code of"));
        exitThroughTheAd(history);
    }

    @Test
    public void theWalletRedeemsCoinsIntoAPaymentRequest() throws Exception {
        verifiedUser("Broke");
        WalletHistory broke = start(WalletHistory.class);
        waitUntil(() -> broke.findViewById(R.id.txtNotFoundWallet).getVisibility() == View.VISIBLE);
        assertEquals("0", text(broke, R.id.txtCoins));
        // With no coins the transfer button is disabled.
        assertFalse(broke.findViewById(R.id.Rel_MoneyTransfer).isEnabled());

        fresh();
        ContestTest.referredUser("Saver");
        WalletHistory wallet = start(WalletHistory.class);
        waitUntil(() -> "10".equals(text(wallet, R.id.txtCoins)));
        assertTrue(wallet.findViewById(R.id.Rel_MoneyTransfer).isEnabled());
        click(wallet, R.id.Rel_MoneyTransfer);
        tapInDialog("Redeem");
        // Redeeming all 10 coins requests Rs.1.00. Afterwards the coin total is 0 and the button
        // is disabled again.
        waitUntil(() -> message().startsWith("Your request for Rs.1.00"));
        waitUntil(() -> "0".equals(text(wallet, R.id.txtCoins)) && !wallet.findViewById(R.id.Rel_MoneyTransfer).isEnabled());

        // Both sides get the same prefix and suffix, so this only checks that the first row's
        // amount reads 1.00.
        assertEquals("Rs.1.00 paid out", "Rs." + rowText(wallet, R.id.card_recycler_view, 0, R.id.txtCoin) + " paid out");
        View debit = ContestTest.row(wallet, R.id.card_recycler_view, 0), credit = ContestTest.row(wallet, R.id.card_recycler_view, 1);
        // The debit from the redemption is row 0 with a red background, and the earlier referral
        // credit is row 1 with a green one.
        assertEquals(R.drawable.round_corner_red, shadowOf(debit.findViewById(R.id.LinMoney).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.round_corner_green, shadowOf(credit.findViewById(R.id.LinMoney).getBackground()).getCreatedFromResId());
        // txtPriceButon shows the payment request list, which holds exactly the one request just
        // made.
        click(wallet, R.id.txtPriceButon);
        assertEquals("Your Request for redemption of Rs.1.00 will be review.",
                rowText(wallet, R.id.card_recycler_view_payment, 0, R.id.txtDesc));
        RecyclerView requests = wallet.findViewById(R.id.card_recycler_view_payment);
        assertEquals(1, requests.getAdapter().getItemCount());
    }
}
