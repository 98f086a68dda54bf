/*
 * Drives the change-password screen in Robolectric, with the phone written into the account
 * preferences before the screen opens. One test changes the password and proves it by logging in
 * directly through AccountLoader. One walks the local rules in the order the screen applies them,
 * then a wrong old password that the server refuses. One taps log-out and checks that the token is
 * cleared and the log-in screen opens.
 */
package com.evtevia.evs.dalrinex.account;

import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the phone first so the screen opens for this user; a dialog must already be showing
     * when setup returns.
     */
    private UpdatePwdActivity open(String phone) {
        new ISPUtil(app, "account").putStringValue("usermoblie", phone);
        UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent(app, UpdatePwdActivity.class)).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return activity;
    }

    /** The screen ignores a second tap within half a second. */
    private void submit(UpdatePwdActivity activity, String old, String pwd, String again) throws InterruptedException {
        // Waiting 510 ms clears that half-second window with a small margin, so each submit counts
        // as a fresh tap.
        Thread.sleep(510);
        ((TextView) activity.findViewById(R.id.loginPwdCodeEdit)).setText(old);
        ((TextView) activity.findViewById(R.id.newPwdEdit)).setText(pwd);
        ((TextView) activity.findViewById(R.id.reNewPwdEdit)).setText(again);
        // Idles after filling the fields so queued main-thread work runs before the tap.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void changeThenLogInWithTheNewPassword() throws Exception {
        String phone = registeredUser(app, "oldpass123");
        UpdatePwdActivity activity = open(phone);
        submit(activity, "oldpass123", "newpass123", "newpass123");
        waitFor("the login screen", activity::isFinishing);
        assertEquals("修改密码成功，以后请用新密码", ShadowToast.getTextOfLatestToast());
        // Success sends the user to the log-in screen and closes this one.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10000", await(new AccountLoader(activity).loginImpl(phone, "newpass123")).getCode());
    }

    @Test
    public void passwordRulesAndWrongOldPassword() throws Exception {
        String phone = registeredUser(app, "oldpass123");
        UpdatePwdActivity activity = open(phone);
        submit(activity, "oldpass123", "", "");
        assertEquals("原密码和新密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(activity, "oldpass123", "short", "short");
        // Checks run in this order: empty fields, length, whether the two new entries match, then
        // whether the new password equals the old. Each case below passes the checks before its
        // own.
        assertEquals("新密码需要8-20位数字字母及特殊字符组合", ShadowToast.getTextOfLatestToast());
        submit(activity, "oldpass123", "newpass123", "newpass124");
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        submit(activity, "oldpass123", "oldpass123", "oldpass123");
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // An empty old password hits the empty rule even when the new ones are valid.
        submit(activity, "", "newpass123", "newpass123");
        assertEquals("原密码和新密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(activity, "wrongpass1", "newpass123", "newpass123");
        // A wrong old password passes every local rule and is refused by the server, so its toast
        // is awaited.
        waitFor("the refusal", () -> "修改密码失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logOutClearsTheAccount() throws Exception {
        // This test registers no user and checks only the local effects of log-out.
        UpdatePwdActivity activity = open("13700000000");
        Thread.sleep(510);
        // Plants a token so the test can see log-out clear it.
        new ISPUtil(app, "account").putStringValue("token", "t");
        activity.findViewById(R.id.rightBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(new ISPUtil(app, "account").getStringValue("token").isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
