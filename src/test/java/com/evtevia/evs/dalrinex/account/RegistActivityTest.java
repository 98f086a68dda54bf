/*
 * Drives the registration screen in Robolectric against the server, each test with a phone number
 * that has no account yet. withCode takes a fresh screen through three steps: the refusal to
 * register without a code, the code request, and entering the issued code. One test then registers
 * and lands on the home screen with the session stored. The other stops at mismatched passwords
 * and then at the unticked agreement.
 */
package com.evtevia.evs.dalrinex.account;

import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** ButterKnife's click guard is static: let it re-enable before the next test. */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    private void set(RegistActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(RegistActivity activity, int id) {
        // Idling before each tap lets ButterKnife's guard re-enable after the previous tap;
        // without it the click would be ignored.
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
    }

    private RegistActivity withCode(String phone) {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        set(activity, R.id.et_regist_phone, phone);
        click(activity, R.id.btn_regist_confrim);
        // Registering before a code is requested is refused locally, so the toast is asserted at
        // once.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_regist_sendmail);
        waitFor("the code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        set(activity, R.id.et_regist_inputcode, AccountRoutes.smsCode(phone, "1"));
        return activity;
    }

    @Test
    public void registerLogsInAndOpensTheApprovalPage() {
        String phone = CoreTesting.newPhone();
        RegistActivity activity = withCode(phone);
        set(activity, R.id.pvl_regist_password, "pass12345");
        set(activity, R.id.pvl_regist_password2, "pass12345");
        // Ticks the agreement; without it, registration stops at the agreement rule checked in the
        // other test.
        click(activity, R.id.tv_agreement);
        click(activity, R.id.btn_regist_confrim);
        // The screen finishes only after the server has answered, which is why the test waits
        // here.
        waitFor("the home screen", activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        // The home intent must carry the tag extra renzheng; the test's name ties it to the
        // approval page.
        assertEquals("renzheng", started.getStringExtra("tag"));
        ISPUtil account = new ISPUtil(app, "account");
        assertEquals(phone, account.getStringValue("usermoblie"));
        assertFalse(account.getStringValue("token").isEmpty());
    }

    @Test
    public void mismatchedPasswordsAndUntickedAgreementStay() {
        RegistActivity activity = withCode(CoreTesting.newPhone());
        set(activity, R.id.pvl_regist_password, "pass12345");
        set(activity, R.id.pvl_regist_password2, "pass12346");
        click(activity, R.id.btn_regist_confrim);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.pvl_regist_password2, "pass12345");
        click(activity, R.id.btn_regist_confrim);
        // Passwords are compared before the agreement is checked, so the agreement toast shows
        // only once they match.
        assertEquals("请先阅读和勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
