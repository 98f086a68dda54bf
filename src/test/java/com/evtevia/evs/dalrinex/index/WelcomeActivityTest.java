/*
 * Covers WelcomeActivity's start paths: first-run agreement, optional and forced update, no
 * network, auto-login of a returning user, and a login that fails. AccountRoutes fields set the
 * version the server reports and whether an update is forced. They are static, so they are reset
 * in finally. next, pressOnUpdate and returning are the shared steps: wait for the screen started
 * next, press a labelled button in the update dialog, and fill the preferences a logged-in user
 * leaves behind.
 */
package com.evtevia.evs.dalrinex.index;

import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.utils.CommonDialog;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * After a 1-second idle, each poll pops the next started activity. getAndSet returns the
     * previous value, so an intent popped on one poll only satisfies the condition on the next
     * poll, through next.get(), and nothing more is popped after that. The AtomicReference exists
     * because the lambda cannot assign a local variable.
     */
    private Intent next(WelcomeActivity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor("the next screen", () -> next.get() != null || (next.getAndSet(shadowOf(app).getNextStartedActivity())) != null);
        return next.get();
    }

    @Test
    public void firstRunAgreementThenGuideAndUrls() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The agreement dialog's accept button, "同意", is its negative button.
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new ISPUtil(app, "isFirst").getBooleanValue("isFirst"));
        assertEquals(SplashActivity.class.getName(), next(activity).getComponent().getClassName());
        ISPUtil url = new ISPUtil(app, "url");
        // The URL settings arrive asynchronously, so the test waits until both keys are non-empty.
        waitFor("the url settings", () -> !url.getStringValue("ecarcityNearby").isEmpty() && !url.getStringValue("ecarcityNews").isEmpty());
        assertTrue(url.getStringValue("ecarcityNews").startsWith("https://"));
    }

    /** Presses the button of the update dialog once it shows. */
    private static void pressOnUpdate(String button) {
        // Idles first, then waits until the latest dialog is a CommonDialog that is showing. The
        // button is found by its text among the dialog's views, and get(0) throws if no view has
        // that text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void newerClientOffersTheUpdateAndAForcedOneOnlyLetsTheUserLeave() {
        // "2" makes the server report a newer client; the finally block restores null and "0" for
        // the other tests.
        AccountRoutes.versionCode = "2";
        try {
            WelcomeActivity optional = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Cancelling the optional update lets the start go on to SplashActivity.
            pressOnUpdate("取消");
            assertEquals(SplashActivity.class.getName(), next(optional).getComponent().getClassName());
            AccountRoutes.isForced = "1";
            WelcomeActivity forced = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The forced update dialog offers "退出", which must finish the activity.
            pressOnUpdate("退出");
            assertTrue(forced.isFinishing());
        } finally {
            AccountRoutes.versionCode = null;
            AccountRoutes.isForced = "0";
        }
    }

    @Test
    public void noNetworkOffersTheSettings() {
        new ISPUtil(app, "isFirst").putBooleanValue("isFirst", true);
        // A null active network makes the device look offline, so the start shows a dialog;
        // cancelling that dialog must finish the activity.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Stores what a logged-in user leaves behind: the guide seen, a customer id, the phone and the
     * password under "p" in the prefixed form written here. It then starts WelcomeActivity.
     */
    private WelcomeActivity returning(String phone, String password) {
        new ISPUtil(app, "isFirst").putBooleanValue("isFirst", true);
        ISPUtil account = new ISPUtil(app, "account");
        account.putBooleanValue("isSplash", true);
        account.putStringValue("customerId", "1");
        account.putStringValue("usermoblie", phone);
        account.putStringValue("p", "00_35_" + password);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void autoLoginOpensHome() {
        String phone = registeredUser(app, "pass12345");
        WelcomeActivity activity = returning(phone, "pass12345");
        assertEquals(IndexActivity.class.getName(), next(activity).getComponent().getClassName());
        // Auto-login must also have stored a token.
        assertTrue(!new ISPUtil(app, "account").getStringValue("token").isEmpty());
    }

    @Test
    public void expiredLoginGoesToLogIn() {
        // A fresh, unregistered phone makes the stored login fail, so the start goes to
        // LoginActivity with the expired-login toast.
        WelcomeActivity activity = returning(CoreTesting.newPhone(), "pass12345");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("登录已过期，请您重新登录", ShadowToast.getTextOfLatestToast());
    }
}
