/*
 * Covers signing in and what follows it: the splash screen, Google and Facebook sign-in, mobile
 * number and OTP checks, phone authentication, referral codes, and the maintenance redirect.
 * signIn, verifyMobile and the other Flow helpers create users against the backend. The tests read
 * the outcome from Const.userInfo, often clearing it first so that the value they assert must come
 * from the screen under test. Tests that change a backend setting restore it in a finally block.
 */
package com.quiz.quizmoney;

import static com.quiz.quizmoney.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void splashOpensHomeWithTheUserLoadedWhenSomeoneIsSignedIn() throws Exception {
        verifiedUser("Splash");
        String id = Const.userInfo.getUserId();
        // Clearing Const.userInfo means the id checked below must have been reloaded by the splash
        // screen.
        Const.userInfo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = start(SplashScreen.class);
        next(splash, MainActivity.class);
        assertEquals(id, Const.userInfo.getUserId());
    }

    @Test
    public void googleSignInNeedsThePolicyThenFindsTheSameUserAgain() throws Exception {
        Login login = start(Login.class);
        click(login, R.id.imgGmailLogin);
        // Without the policy box ticked, no sign-in starts.
        assertEquals("Please accept our Terms and Policy", message());

        String name = unique("Asha Rao");
        AddMobileNumber first = (AddMobileNumber) signIn(name, AddMobileNumber.class);
        String id = Const.userInfo.getUserId();
        // A new Google user has an unverified mobile, lands on AddMobileNumber, and has
        // returnToMain set.
        assertEquals("0", Const.userInfo.getMobileVerified());
        assertTrue(AddMobileNumber.returnToMain);

        verifyMobile(first, mobile());
        Const.userInfo = null;
        // Signing in again with the same name finds the same user, now verified, and goes straight
        // to home.
        signIn(name, MainActivity.class);
        assertEquals(id, Const.userInfo.getUserId());
        assertEquals("1", Const.userInfo.getMobileVerified());
    }

    @Test
    public void facebookSignInGoesThroughTheLoginButtonAndTheGraphRequest() throws Exception {
        Login login = start(Login.class);
        click(login, R.id.imgFacebookLogin);
        assertEquals("Please accept our Terms and Policy", message());

        ((CheckBox) login.findViewById(R.id.chPolicy)).setChecked(true);
        click(login, R.id.imgFacebookLogin);
        String name = unique("Ravi Kumar");
        // signInScreen fills the Facebook login. The new user then lands on AddMobileNumber with a
        // social id stored.
        signInScreen(login, name, "ravi@example.com");
        next(login, AddMobileNumber.class);
        assertEquals(name, Const.userInfo.getName());
        assertFalse(Const.userInfo.getSocialId().isEmpty());
    }

    @Test
    public void addMobileNumberChecksTheNumberAndTheCode() throws Exception {
        String taken = mobile();
        // A first user takes this number so the second user can be refused it.
        verifyMobile((AddMobileNumber) signIn(unique("Holder"), AddMobileNumber.class), taken);

        AddMobileNumber screen = (AddMobileNumber) signIn(unique("Newcomer"), AddMobileNumber.class);
        type(screen, R.id.edtMobile, "98765");
        click(screen, R.id.btnSave);
        // Five digits fail at once, while the taken number below needs a wait for the reply.
        assertEquals("Please enter valid mobile number", toast());

        type(screen, R.id.edtMobile, taken);
        click(screen, R.id.btnSave);
        waitUntil(() -> "This Mobile Already Register with Other Account".equals(toast()));

        type(screen, R.id.edtMobile, mobile());
        click(screen, R.id.btnSave);
        waitUntil(() -> dialog().findViewById(R.id.edtOTP) != null && dialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnResend).getVisibility());
        android.app.Dialog otp = dialog();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("000000".equals(toast().replaceAll(".*: ", "")) ? "111111" : "000000");
        otp.findViewById(R.id.popup_ok).performClick();
        // The error appears as a new dialog, so waiting for dialog() to change catches it while
        // the OTP dialog stays open.
        waitUntil(() -> dialog() != otp);
        assertEquals("Invalid OTP", message());
        assertTrue(otp.isShowing());
    }

    @Test
    public void aFailedVerificationLeavesTheScreenUsable() throws Exception {
        AddMobileNumber screen = (AddMobileNumber) signIn(unique("Shorty"), AddMobileNumber.class);
        // A 17-digit number makes verification fail. The screen puts the error on the field and
        // leaves no loader showing.
        type(screen, R.id.edtMobile, "12345678901234567");
        click(screen, R.id.btnSave);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.popup_msg) != null);
        assertEquals("Verification Fail, Please Enter Valid OTP", message());
        assertEquals("Invalid phone number.", ((EditText) screen.findViewById(R.id.edtMobile)).getError().toString());
        // Passes when there is no loader or when it is hidden.
        assertFalse(screen.loader != null && screen.loader.isShowing());
    }

    @Test
    public void skipGoesHomeWhenOpenedFromSignUp() throws Exception {
        AddMobileNumber screen = (AddMobileNumber) signIn(unique("Skipper"), AddMobileNumber.class);
        click(screen, R.id.btnSkip);
        next(screen, MainActivity.class);
        assertTrue(screen.isFinishing());

        // Started directly rather than from sign-up, the back button just closes the screen and
        // starts nothing.
        AddMobileNumber fromHome = start(AddMobileNumber.class);
        click(fromHome, R.id.imgBack);
        assertTrue(fromHome.isFinishing());
        assertEquals(null, shadowOf(fromHome).getNextStartedActivity());
    }

    @Test
    public void otpActivityChecksTheCodeThenVerifiesWithTheServer() throws Exception {
        signIn(unique("Otp User"), AddMobileNumber.class);
        // Const.userInfo is cleared here yet read below, so the OTP screen must load the user
        // itself.
        Const.userInfo = null;
        OTPActivity otp = start(OTPActivity.class);
        click(otp, R.id.btnVerify);
        assertEquals("Please enter OTP.", toast());
        // The wrong code is chosen to differ from the user's stored OTP.
        type(otp, R.id.edtOTP, Const.userInfo.getOtp().equals("0000") ? "1111" : "0000");
        click(otp, R.id.btnVerify);
        assertEquals("Please enter valid OTP.", toast());

        click(otp, R.id.btnResend);
        waitUntil(() -> "No OTP was sent to this number".equals(toast()));

        type(otp, R.id.edtOTP, Const.userInfo.getOtp());
        click(otp, R.id.btnVerify);
        next(otp, MainActivity.class);
        assertEquals("1", Const.userInfo.getMobileVerified());
    }

    @Test
    public void phoneAuthSignsInWithTheCodeItSent() throws Exception {
        PhoneAuthActivity auth = start(PhoneAuthActivity.class);
        click(auth, R.id.buttonStartVerification);
        // An empty number is flagged on the field.
        assertEquals("Invalid phone number.", ((EditText) auth.findViewById(R.id.fieldPhoneNumber)).getError().toString());
        type(auth, R.id.fieldPhoneNumber, "12345678901234567");
        click(auth, R.id.buttonStartVerification);
        waitUntil(() -> "Verification failed".equals(text(auth, R.id.detail)));
        // After a failed verification the verify button stays disabled.
        assertFalse(auth.findViewById(R.id.buttonVerifyPhone).isEnabled());

        type(auth, R.id.fieldPhoneNumber, "+919876543210");
        click(auth, R.id.buttonStartVerification);
        settle();
        // The code sent for a valid number is read from the toast after its last ": ".
        String code = toast().replaceAll(".*: ", "");
        click(auth, R.id.buttonVerifyPhone);
        assertEquals("Cannot be empty.", ((EditText) auth.findViewById(R.id.fieldVerificationCode)).getError().toString());

        type(auth, R.id.fieldVerificationCode, code);
        click(auth, R.id.buttonVerifyPhone);
        // The correct code signs in as a phone user, and sign-out resets the status.
        waitUntil(() -> "Signed IN".equals(text(auth, R.id.status)));
        assertEquals("Firebase User: phone:+919876543210", text(auth, R.id.detail));

        click(auth, R.id.signOutButton);
        assertEquals("Signed Out", text(auth, R.id.status));
    }

    @Test
    public void anInstallReferrerIsSentAtSignUpAndRecordsTheReferrer() throws Exception {
        signIn(unique("Referrer"), AddMobileNumber.class);
        String code = Const.userInfo.getReferCode();
        String referrerId = Const.userInfo.getUserId();
        Const.userInfo = null;

        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", code);
        // The referral broadcast is handed straight to ReferrerCatcher, and the next sign-up then
        // records the first user's code.
        new ReferrerCatcher().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        signIn(unique("Referred"), AddMobileNumber.class);
        assertEquals(code, Const.userInfo.getReferredBy());
        assertNotEquals(referrerId, Const.userInfo.getUserId());
        // The referred user starts with 10 coins.
        assertEquals("10", Const.userInfo.getCoins());
    }

    @Test
    public void referAndEarnSharesTheOwnCodeAndAcceptsAnotherUsersCode() throws Exception {
        signIn(unique("Friend"), AddMobileNumber.class);
        // The friend's code is read before signing in as the sharer.
        String friendCode = Const.userInfo.getReferCode();
        Const.userInfo = null;
        signIn(unique("Sharer"), AddMobileNumber.class);
        String own = Const.userInfo.getReferCode();

        Refer_Earn refer = start(Refer_Earn.class);
        assertEquals(own, text(refer, R.id.txtReferCode));
        click(refer, R.id.btnReferral);
        Intent share = shadowOf(refer).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Referral Code :  " + own));
        // The share text holds the code twice: as plain text and as the referrer parameter of the
        // link, which is also what gets copied.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("&referrer=" + own));
        click(refer, R.id.btnShareLink);
        assertEquals("Referral Link copied", toast());
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("&referrer=" + own));

        click(refer, R.id.btnSubmit);
        assertEquals("Please enter Referral Code", toast());
        type(refer, R.id.edtReferralCode, own);
        click(refer, R.id.btnSubmit);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.popup_msg) != null);
        // A user's own code is refused.
        assertEquals("You can not use your own Referral Code", message());

        type(refer, R.id.edtReferralCode, friendCode);
        click(refer, R.id.btnSubmit);
        waitUntil(() -> message().startsWith("Referral Code applied"));
        // Applying a friend's code hides the referral card and credits 10 coins.
        assertEquals(View.GONE, refer.findViewById(R.id.card_view_MyReferral).getVisibility());
        assertEquals("10", Const.userInfo.getCoins());
    }

    @Test
    public void theHomeGoesToMaintenanceWhenTheServerSaysSo() throws Exception {
        MainActivity home = verifiedUser("Maintained");
        waitUntil(() -> home.findViewById(R.id.card_view_Treasure).getVisibility() == View.VISIBLE);
        try {
            // Setting is_maintenance to 0 sends a new home screen to UnderMaintenance, which
            // finishes that home but not the earlier one. The finally block restores 1 for later
            // tests.
            Backend.start().setSetting("is_maintenance", 0);
            MainActivity again = start(MainActivity.class);
            UnderMaintenance maintenance = next(again, UnderMaintenance.class);
            assertTrue(again.isFinishing());
            assertFalse(home.isFinishing());
            click(maintenance, R.id.btnExit);
            assertTrue(maintenance.isFinishing());
        } finally {
            Backend.start().setSetting("is_maintenance", 1);
        }
    }
}
