/*
 * Lets a user reset a forgotten password in two steps: request an SMS code for a phone number,
 * then submit that code with a new password typed twice. Clicks on the back, send-code and submit
 * views all reach onClickListener, which dispatches to finish, sendCodeNubber or comitPassword.
 * Both requests begin with checkPhone, which re-reads the phone field into the shared phone field.
 * Submitting is refused until a send has succeeded and set isGetCapcha. The countdown started
 * after a successful send is cancelled in onDestroy.
 */
package com.evtevia.evs.dalrinex.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.base.BaseActivity;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.utils.DownTimerUtils;
import com.evtevia.evs.dalrinex.utils.StringUtils;
import com.evtevia.evs.dalrinex.utils.UtilTools;
import com.xw.repo.XEditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    /**
     * Replaced on each successful send; kept so onDestroy can cancel the most recently started
     * countdown.
     */
    private DownTimerUtils timer;//短信计时器
    private AccountLoader mLoader;
    /**
     * Overwritten by every checkPhone call, so each request sends the trimmed number read at the
     * moment of its click.
     */
    private String phone = "";//手机号
    /**
     * Set only in the success branch of sendCodeNubber and not cleared here, so one accepted send
     * unlocks later submits.
     */
    private boolean isGetCapcha = false;//判断是否获取了验证码
    //忘记密码
    @BindView(R.id.et_findpwd_confrimpwd)
    XEditText etFindpwdConfrimpwd;//确认密码
    @BindView(R.id.et_findpwd_phone)
    XEditText etFindpwdPhone;//手机号码
    @BindView(R.id.tv_findpwd_sendmail)
    TextView tvFindpwdSendmail;//发送验证码
    @BindView(R.id.et_findpwd_inputcode)
    XEditText etFindpwdInputcode;
    @BindView(R.id.et_findpwd_inputpwd)
    XEditText etFindpwdInputpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        leftBtn.setBackgroundResource(R.mipmap.btn_back);
        // Shared by both requests; created after binding and before any click can arrive.
        mLoader = new AccountLoader(this);
    }

    /**
     * rightBtn is bound but not listed here, so clicks on it are not routed to this handler.
     */
    @OnClick({R.id.leftBtn, R.id.tv_findpwd_sendmail, R.id.btn_submit})
    @Override
    public void onClickListener(@NotNull View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.tv_findpwd_sendmail:
                sendCodeNubber();
                break;
            case R.id.btn_submit:
                comitPassword();
                break;
        }
    }

    /**
     * 提交新密码
     */
    public void comitPassword() {
        // Checks run in a fixed order and the first failure shows its tip and returns: phone
        // valid, code requested, code entered, new password present, confirmation present, length,
        // match.
        if (checkPhone()) {
            if (!isGetCapcha) {
                showTips("请获取验证码");
                return;
            }
            String inputCode = etFindpwdInputcode.getText().toString();
            if (TextUtils.isEmpty(inputCode)) {
                showTips("您还没有输入验证码");
                return;
            }
            String pwd1 = etFindpwdInputpwd.getText().toString();
            String pwd2 = etFindpwdConfrimpwd.getText().toString();
            if (TextUtils.isEmpty(pwd1)) {
                showTips("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(pwd2)) {
                showTips("请确认新密码");
                return;
            }
            // Only the length of the first entry is tested: "abc1234" (7 chars) is rejected and
            // "abcd1234" (8) moves on, after which the confirmation must equal it exactly.
            if (pwd1.length() < 8) {
                showTips("密码须为8位以上的字母与数字的组合");
                return;
            }
            if (!pwd1.equals(pwd2)) {
                showTips("两次密码不一致");
                return;
            }
            // Sends the trimmed phone, the untrimmed code text and the first password entry.
            Disposable forgetPWDDisposable = mLoader.forgetPWDImpl(phone, inputCode, pwd1)
                    .subscribe(new Consumer<HttpModel>() {
                        @Override
                        public void accept(HttpModel s) throws Exception {
                            // Only the code string "10000" counts as success; it shows the server
                            // message and closes the screen. Any other code shows the message as a
                            // long tip and keeps the form filled.
                            if (s.getCode().equals("10000")) {
                                showTips(s.getMessage());
                                finish();
                            } else {
                                showTips_long(s.getMessage());
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Request or parsing errors land here and leave the form and
                            // isGetCapcha unchanged.
                            showTips("数据异常请稍后再试");
                        }
                    });
            // Handed to BaseActivity's addDisposable rather than kept in a field of this class.
            addDisposable(forgetPWDDisposable);

        }
    }

    /**
     * 忘记密码发送验证码
     */
    public void sendCodeNubber() {
        if (checkPhone()) {
            // Passes "2" as the request type alongside the validated phone.
            Disposable sendValidateDisposable = mLoader.sendValidateImpl(phone, "2")
                    .subscribe(new Consumer<HttpModel>() {
                        @Override
                        public void accept(HttpModel s) throws Exception {
                            if (s.getCode().equals("10000")) {
                                showTips("验证码发送成功");
                                // The countdown runs on the send-code view itself.
                                timer = new DownTimerUtils(tvFindpwdSendmail).start();
                                // Set only after the server accepts, so a rejected or failed send
                                // keeps submit blocked.
                                isGetCapcha = true;
                            } else {
                                showTips(s.getMessage());
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showTips("数据异常请稍后再试");
                        }
                    });
            addDisposable(sendValidateDisposable);
        }
    }

    /**
     * 校验手机号
     *
     * @return 手机号是否有效
     */
    private boolean checkPhone() {
        boolean bool = false;
        // Trimmed before both checks, so surrounding spaces neither fail validation nor reach the
        // server.
        phone = etFindpwdPhone.getText().toString().trim();
        // Empty input and a malformed number give different tips; only a number passing
        // UtilTools.isCellphone returns true.
        if (StringUtils.isEmpty(phone)) {
            showTips("请输入手机号");
        } else if (!UtilTools.isCellphone(phone)) {
            showTips("请输入正确的手机号");
        } else {
            bool = true;
        }
        return bool;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when no send has succeeded, hence the check.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
