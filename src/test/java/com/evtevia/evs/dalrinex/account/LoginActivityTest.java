/*
 * Drives the log-in screen in Robolectric against the server, each test with a user freshly
 * registered through CoreTesting. One test logs in with password and SMS code, then checks what
 * the account preferences keep and that UserInfoService starts. One walks the refusals for a short
 * password, a wrong password and a missing code. One watches the code button count down on the
 * looper clock.
 */
package com.evtevia.evs.dalrinex.account;

import static com.evtevia.evs.dalrinex.CoreTesting.logIn;
import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * This application supplies both the preferences read through ISPUtil and the started service
     * checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity open(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edt_login_phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText(password);
        return activity;
    }

    @Test
    public void passwordAndSmsCodeLoginKeepsTheSessionAndOpensHome() {
        String phone = registeredUser(app, "pass12345");
        // logIn fills in phone and password, fetches and enters the SMS code, taps log in, and
        // returns the intent of the screen that opens.
        Intent started = logIn(new Intent(app, LoginActivity.class), phone, "pass12345");
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        ISPUtil account = new ISPUtil(app, "account");
        // Pins the exact stored form of the p entry, so any change to how it is written breaks
        // this line.
        assertEquals("00_35_pass12345", account.getStringValue("p"));
        assertEquals(phone, account.getStringValue("usermoblie"));
        assertEquals("0", account.getStringValue("iscompany"));
        assertFalse(account.getStringValue("token").isEmpty());
        assertEquals(UserInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortOrWrongPasswordOrNoSmsCodeStays() {
        String phone = registeredUser(app, "pass12345");
        LoginActivity activity = open(phone, "short");
        activity.findViewById(R.id.tv_login).performClick();
        // The length rule runs before any request, so this toast can be asserted at once.
        assertEquals("密码长度为8位", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText("wrong12345");
        // Idling lets queued work from the last tap finish before the next tap.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_login).performClick();
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText("pass12345");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_login).performClick();
        // With the right password and no code typed, the refusal is about the code, so the
        // password passes before the code is judged.
        waitFor("the code's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeButtonCountsDown() {
        String phone = registeredUser(app, "pass12345");
        LoginActivity activity = open(phone, "pass12345");
        activity.findViewById(R.id.emsCodeBtn).performClick();
        waitFor("the code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = activity.findViewById(R.id.emsCodeBtn);
        assertFalse(button.isEnabled());
        assertEquals("59秒后重新发送", button.getText().toString());
        // Moving the looper clock on by one second takes the countdown from 59 to 58.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("58秒后重新发送", button.getText().toString());
    }
}
