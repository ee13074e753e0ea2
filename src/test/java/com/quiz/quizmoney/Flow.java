package com.quiz.quizmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import backend.Backend;
import standin.SignInScreen;

/** Drives the app as a user would, against the stand-in backend. */
class Flow {
    static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 100000000L);

    /** The backend, and app state as after a fresh process start. */
    static Backend fresh() throws Exception {
        Const.userInfo = null;
        AddMobileNumber.returnToMain = false;
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        return Backend.start();
    }

    static String unique(String name) {
        return name + " " + SEQ.incrementAndGet();
    }

    static String mobile() {
        return "9" + String.format("%09d", SEQ.incrementAndGet() % 1000000000L);
    }

    /** Runs the main looper until the condition holds, letting requests and timers finish. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the screen that from opens and starts it, as the system would. */
    static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the latest popup_message dialog. */
    static String message() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(R.id.popup_msg);
            if (text != null && shown.get(i).isShowing()) return text.getText().toString();
        }
        return "";
    }

    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a dialog that is showing shows text. */
    static boolean showing(String text) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && find(shown.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    /** Waits for a stand-in ad to show. */
    static void waitForAd() throws Exception {
        waitUntil(() -> dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), "Close") != null);
    }

    /** Waits for a stand-in ad and closes it. */
    static void closeAd() throws Exception {
        waitForAd();
        tapInDialog("Close");
    }

    /** Taps the view showing text in the latest dialog. */
    static void tapInDialog(String text) {
        View view = find(dialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the stand-in sign-in screen that from opened for a result, and hands the result back. */
    static void signInScreen(Activity from, String name, String email) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        SignInScreen screen = Robolectric.buildActivity(SignInScreen.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(name);
        ((EditText) form.getChildAt(2)).setText(email);
        ((Button) form.getChildAt(3)).performClick();
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Signs in with Google on Login as a new or returning user; returns the screen Login opens. */
    static Activity signIn(String name, Class<? extends Activity> expected) throws Exception {
        Login login = start(Login.class);
        ((CheckBox) login.findViewById(R.id.chPolicy)).setChecked(true);
        click(login, R.id.imgGmailLogin);
        signInScreen(login, name, name.replace(' ', '.') + "@example.com");
        return next(login, expected);
    }

    /** Verifies a mobile number on AddMobileNumber: returns the MainActivity it opens. */
    static MainActivity verifyMobile(AddMobileNumber screen, String mobile) throws Exception {
        type(screen, R.id.edtMobile, mobile);
        click(screen, R.id.btnSave);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.edtOTP) != null);
        String code = toast().replaceAll(".*: ", "");
        ((EditText) dialog().findViewById(R.id.edtOTP)).setText(code);
        dialog().findViewById(R.id.popup_ok).performClick();
        return next(screen, MainActivity.class);
    }

    /** A new user with a verified mobile, at the home screen. */
    static MainActivity verifiedUser(String name) throws Exception {
        return verifyMobile((AddMobileNumber) signIn(unique(name), AddMobileNumber.class), mobile());
    }
}
