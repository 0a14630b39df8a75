/*
 * Gives account and pay-password tests helpers that start activities through Robolectric, type
 * into and click their views, and wait on the main looper for toasts, alert dialogs and started
 * screens. Each controller made by open is kept in started, so closeScreens can wind down the
 * screens a test left alive. Codes are read back from the server through stub paths: smsCode goes
 * through the picture-code dialog on screen, while sendSms calls the image-code and SMS endpoints
 * directly. data and refusal unpack the server's JSON answers.
 */
package com.syriria.fenqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account and pay password tests share: screens they start, typing, the picture and SMS codes. */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * JUnit makes a new instance for each test method, so this list holds only the current test's
     * controllers.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Screens of one test must not receive the next test's events. */
    @After
    public void closeScreens() {
        // Screens the test already destroyed itself are skipped; the rest are taken through pause,
        // stop and destroy in that order.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so views
     * can be found and clicked at once.
     */
    protected <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> c) {
        return open(c, null).get();
    }

    /**
     * Takes the started intent off the queue; when nothing was started, null is compared with the
     * expected name, so the assertion fails.
     */
    protected static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void waitToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing message into "null", so a dialog without a message never
     * matches.
     */
    protected static AlertDialog waitAlert(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog d, int button) throws Exception {
        d.getButton(button).performClick();
        // The always-true condition runs the main looper once, so work the click posted is done
        // before returning.
        waitFor(() -> true);
    }

    /**
     * Returns the "data" field as text: null for JSON null, the plain value for a primitive, the
     * JSON text otherwise; {"data":5} gives "5" and {"data":{"a":1}} gives {"a":1}.
     */
    protected static String data(String json) {
        com.google.gson.JsonElement d = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("data");
        return d.isJsonNull() ? null : d.isJsonPrimitive() ? d.getAsString() : d.toString();
    }

    /** After "get code": types the picture code into its dialog and returns the SMS code sent. */
    protected static String smsCode(String mobile, String type) throws Exception {
        // The picture appearing shows the server has issued an image code, which is read back
        // next.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_code) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_code)).getDrawable() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_code)).setText(data(stub("/stub/lastImageCode?mobile=" + mobile)));
        d.findViewById(R.id.tv_commit).performClick();
        // Waiting for the toast makes sure the SMS code exists before it is asked for.
        waitToast("验证码已发送");
        return data(stub("/stub/lastCode?mobile=" + mobile + "&type=" + type));
    }

    /**
     * Gives "ok" when meta.status is true, else meta.message.
     */
    protected static String refusal(String json) {
        com.google.gson.JsonObject meta = com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("meta");
        return meta.get("status").getAsBoolean() ? "ok" : meta.get("message").getAsString();
    }

    protected static String sendSms(String mobile, String type) throws Exception {
        // The image code must be requested first, so there is one to read back and send along with
        // the SMS request.
        stub("/getimgcode.json?mobile=" + mobile);
        stub("/vcode.json?mobile=" + mobile + "&type=" + type + "&imageCode=" + data(stub("/stub/lastImageCode?mobile=" + mobile)));
        return data(stub("/stub/lastCode?mobile=" + mobile + "&type=" + type));
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so next can still take and check it.
     */
    protected static Intent waitNext(Activity a, Class<?> expected) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a, expected);
    }

    /** A user (password abc123) not logged in on this device; returns the token. */
    protected static String otherUser(String mobile) throws Exception {
        return data(stub("/stub/newUser?mobile=" + mobile));
    }

    /**
     * Returns the new user's mobile, not its token; the user is not logged in on this device.
     */
    protected static String registered() throws Exception {
        String mobile = newMobile();
        otherUser(mobile);
        return mobile;
    }
}
