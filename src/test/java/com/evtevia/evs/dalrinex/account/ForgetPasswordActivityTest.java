/*
 * Drives the password-reset screen in Robolectric against the server, reached through the app's
 * own loader. smsCodeThenNewPassword requests a code, enters it with a new password, and proves
 * the change by logging in through AccountLoader. formRulesAndServerRefusal checks the local form
 * rules in the order the screen applies them, then sends a code the server rejects. Each test
 * registers a fresh user through CoreTesting, so the tests share no account.
 */
package com.evtevia.evs.dalrinex.account;

import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity open(String phone) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_findpwd_phone)).setText(phone);
        return activity;
    }

    private void click(ForgetPasswordActivity activity, int id) {
        // Runs work queued on the main looper by the previous step first, so the tap meets the
        // screen's settled state.
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
    }

    private void fill(ForgetPasswordActivity activity, String code, String pwd1, String pwd2) {
        ((TextView) activity.findViewById(R.id.et_findpwd_inputcode)).setText(code);
        ((TextView) activity.findViewById(R.id.et_findpwd_inputpwd)).setText(pwd1);
        ((TextView) activity.findViewById(R.id.et_findpwd_confrimpwd)).setText(pwd2);
    }

    @Test
    public void smsCodeThenNewPassword() {
        String phone = registeredUser(RuntimeEnvironment.getApplication(), "oldpass123");
        ForgetPasswordActivity activity = open(phone);
        click(activity, R.id.tv_findpwd_sendmail);
        // The code request answers off the main thread and shows its toast on the looper, so the
        // test waits for it rather than asserting at once.
        waitFor("the code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeBtn = activity.findViewById(R.id.tv_findpwd_sendmail);
        assertFalse(codeBtn.isEnabled());
        // The resend countdown starts at 59 seconds as soon as the code is sent, and the button
        // stays disabled meanwhile.
        assertEquals("59秒后重新发送", codeBtn.getText().toString());

        fill(activity, AccountRoutes.smsCode(phone, "2"), "newpass123", "newpass123");
        click(activity, R.id.btn_submit);
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in directly through AccountLoader shows that the server stored the new password;
        // 10000 is the success code these tests expect.
        assertEquals("10000", await(new AccountLoader(activity).loginImpl(phone, "newpass123")).getCode());
    }

    @Test
    public void formRulesAndServerRefusal() {
        String phone = registeredUser(RuntimeEnvironment.getApplication(), "oldpass123");
        // A five-digit number fails the phone check, so no request is sent and the toast shows at
        // once.
        ForgetPasswordActivity activity = open("12345");
        click(activity, R.id.tv_findpwd_sendmail);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.et_findpwd_phone)).setText(phone);
        click(activity, R.id.btn_submit);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_findpwd_sendmail);
        waitFor("the code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        fill(activity, AccountRoutes.smsCode(phone, "2"), "short", "short");
        click(activity, R.id.btn_submit);
        // Length is checked before the two entries are compared, so short passwords that match
        // still hit the length rule.
        assertEquals("密码须为8位以上的字母与数字的组合", ShadowToast.getTextOfLatestToast());
        fill(activity, AccountRoutes.smsCode(phone, "2"), "newpass123", "newpass124");
        click(activity, R.id.btn_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 is the
        // issued code.
        fill(activity, "000000".equals(AccountRoutes.smsCode(phone, "2")) ? "111111" : "000000", "newpass123", "newpass123");
        click(activity, R.id.btn_submit);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
