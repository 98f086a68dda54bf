/*
 * Signs a user in with phone, password and SMS code, and links to registration and password reset.
 * Clicks on the four bound views reach onClickListener, which copies form text into phoneString,
 * pwdString and smsCodeString before sending a code or logging in, so later methods read those
 * fields, not the views. A login proceeds only after checkData passes. A successful reply is
 * written to the "account" preferences and static fields before UserInfoService starts and the
 * index screen opens. The SMS countdown is cancelled in onDestroy.
 */
package com.evtevia.evs.dalrinex.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.base.BaseActivity;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.model.LoginModel;
import com.evtevia.evs.dalrinex.utils.DownTimerUtils;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.evtevia.evs.dalrinex.utils.StringUtils;
import com.evtevia.evs.dalrinex.utils.UtilTools;
import com.xw.repo.XEditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.leefeng.promptlibrary.PromptDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gutil.ApiConfig;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.tv_login)
    Button tvLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPWD;
    @BindView(R.id.edt_login_phone)
    XEditText edtLoginPhone;
    @BindView(R.id.edt_login_password)
    XEditText edtLoginPassword;
    @BindView(R.id.emsCode)
    XEditText emsCode;
    @BindView(R.id.emsCodeBtn)
    TextView emsCodeBtn;
    /**
     * Replaced on each successful code send; onDestroy cancels the latest one.
     */
    private DownTimerUtils timer;//短信计时器
    private AccountLoader mLoader;
    /**
     * These three strings are snapshots taken on each click; checkPhone also refreshes
     * phoneString.
     */
    String phoneString = "";//登录用户名
    String pwdString = "";//登录密码
    String smsCodeString = "";//验证码
    /**
     * Created on the first login attempt and reused for later ones.
     */
    PromptDialog mDialog;
    ISPUtil spUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setView();
        mLoader = new AccountLoader(this);
        // All login data below is stored under the "account" preferences name.
        spUtil = new ISPUtil(this,"account");
    }

    private void setView() {
        // The title bar's right button is turned into the registration link.
        rightBtn.setText("注册");
        rightBtn.setTextColor(getResources().getColor(R.color.main_color));
        rightBtn.setTextSize(16);
    }

    @OnClick({R.id.tv_login, R.id.tv_forget_pwd, R.id.rightBtn, R.id.emsCodeBtn})
    @Override
    public void onClickListener(@NotNull View v) {
        switch (v.getId()) {
            case R.id.emsCodeBtn:
                // The phone is taken untrimmed and the password trimmed; the code field is only
                // read on login.
                phoneString = "" + edtLoginPhone.getText();
                pwdString = ("" + edtLoginPassword.getText()).trim();
                sendCodeNubber();
                break;
            case R.id.rightBtn:// 注册
                gotoActivity(RegistActivity.class);
                // The login screen is closed when going to registration.
                finish();
                break;
            case R.id.tv_forget_pwd:
                // Unlike registration, the login screen stays open when opening password reset.
                gotoActivity(ForgetPasswordActivity.class);
                break;
            case R.id.tv_login:
                // All three fields are snapshotted before validation; the SMS code itself is not
                // checked locally and may be empty.
                smsCodeString = emsCode.getText().toString().trim();
                phoneString = "" + edtLoginPhone.getText();
                pwdString = ("" + edtLoginPassword.getText()).trim();
                if (checkData()) login();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void login() {
        if (mDialog == null) {
            mDialog = new PromptDialog(this);
        }
        // Each reply path below dismisses this dialog, so a new branch must do the same.
        mDialog.showLoading("请稍后...");
        // Sends the three snapshots taken at click time.
        Disposable loginDisposable = mLoader.safeloginImpl(phoneString, pwdString, smsCodeString)
                .subscribe(new Consumer<LoginModel>() {
                    @Override
                    public void accept(LoginModel loginBean) throws Exception {
                        // Success needs both code "10000" and non-null data; "10000" with null
                        // data is shown as a failure.
                        if (loginBean.getCode().equals("10000")) {
                            // 此处判断是否有数据，有返回表示账户存在
                            if (loginBean.getData() != null) {
                                // The previous user's data is cleared before the new account's
                                // values are written.
                                spUtil.clearUserData();
                                spUtil.putBooleanValue("isSplash",true);
                                spUtil.putStringValue("login_token", loginBean.getData().getToken());
                                spUtil.putIntValue("templateorder",loginBean.getData().getIscanorder());
                                spUtil.putIntValue("didiorder",loginBean.getData().getDidiCanOrder());
                                spUtil.putIntValue("officiaorder",loginBean.getData().getIsOfficialCanOrder());
                                // Both balances pass through their string form before being parsed
                                // as floats.
                                spUtil.putFloatValue("amount",Float.parseFloat(""+loginBean.getData().getRemainmoney()));
                                spUtil.putFloatValue("useramount",Float.parseFloat(""+loginBean.getData().getUsableAmount()));

                                spUtil.putStringValue("iscompany", loginBean.getData().getIsCompany()+"");
                                spUtil.putStringValue("usermoblie", phoneString);
                                spUtil.putStringValue("p", "00_35_" + pwdString);
                                spUtil.putStringValue("customerId", loginBean.getData().getId()+"");
                                spUtil.putStringValue("token",loginBean.getData().getToken());
                                spUtil.putIntValue("isAuditorForDep",loginBean.getData().getIsAuditorForDep());
                                spUtil.putBooleanValue("isSplash",true);
                                // The whole data object is also stored as JSON under "loginBean".
                                spUtil.putStringValue("loginBean", BaseApplication.Companion.getGson().toJson(loginBean.getData()));
                                // Token and identity are also copied into static fields; PHONE and
                                // USER_NAME both get the typed phone while USER_MOBILE comes from
                                // the reply.
                                ApiConfig.TOKEN = loginBean.getData().getToken();
                                GD_DictConstants.KEY_LOGIN_ID = String.valueOf(loginBean.getData().getId());
                                GD_DictConstants.PHONE = phoneString;
                                GD_DictConstants.USER_NAME = phoneString;
                                GD_DictConstants.USER_MOBILE = loginBean.getData().getMobile();
                                GD_DictConstants.USER_NICK = loginBean.getData().getName();
                                showTips("登录成功");
                                // UserInfoService is started before the index screen opens and
                                // this screen finishes.
                                Intent serviceIntent = new Intent(LoginActivity.this,UserInfoService.class);
                                startService(serviceIntent);
                                gotoActivity(IndexActivity.class);
                                finish();
                                mDialog.dismiss();
                            } else {
                                showTips(loginBean.getMessage()+"");
                                mDialog.dismiss();
                            }
                        } else {
                            showTips(loginBean.getMessage()+"");
                            mDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The dialog is closed before the tip, as in the other failure paths.
                        mDialog.dismiss();
                        showTips("数据异常请稍后再试");
                    }
                });
        addDisposable(loginDisposable);
    }

    /**
     * 校验手机号
     *
     * @return 手机号是否有效
     */

    private boolean checkPhone() {
        boolean bool = false;
        // Read untrimmed; empty and malformed input show the same tip.
        phoneString = "" + edtLoginPhone.getText();
        if (StringUtils.isEmpty(phoneString)) {
            showTips("请输入正确的手机号");
        } else if (!UtilTools.isCellphone(phoneString)) {
            showTips("请输入正确的手机号");
        } else {
            bool = true;
        }
        return bool;
    }

    private boolean checkData() {
        boolean bool = false;
        // The password range is tested only once the phone passes.
        if (checkPhone()) {
            if (!isValidPwdLenght(pwdString)) {
                showTips("密码长度为8位");
            } else {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * Accepts 8 to 20 characters inclusive: "abcdefgh" (8) passes, while "abcdefg" (7) and any
     * 21-character string fail.
     */
    public static boolean isValidPwdLenght(String paramString) {
        int length = paramString.length();
        return (!TextUtils.isEmpty(paramString)) && (8 <= length) && (length <= 20);
    }


    /**
     * 登录发送验证码 type=3
     */
    public void sendCodeNubber() {
        if (checkPhone()) {
            // Sends type "3" together with the trimmed password snapshot.
            Disposable sendValidateDisposable = mLoader.sendValidateImpl(phoneString, "3", pwdString)
                    .subscribe(new Consumer<HttpModel>() {
                        @Override
                        public void accept(HttpModel s) throws Exception {
                            if (s.getCode().equals("10000")) {
                                showTips("验证码发送成功");
                                // The countdown runs on emsCodeBtn; no flag is set, so login does
                                // not depend on a send having succeeded.
                                timer = new DownTimerUtils(emsCodeBtn).start();
                            } else {
                                showTips(s.getMessage()+"");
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
}
