/*
 * Runs a phone-number sign-up screen. The user requests an SMS verification code, enters the code,
 * a password twice and an invite code, ticks the agreement toggle, then submits. Clicks all go
 * through onClickListener, which runs validators that copy trimmed field text into the phone,
 * verifyCode, password and inviteCode fields before register sends them. A successful registration
 * immediately logs in with the same phone and password, then stores the returned account data in
 * the "account" preferences and in static fields. It then starts UserInfoService and opens
 * IndexActivity. Each network subscription is handed to addDisposable, and the code countdown is
 * cancelled in onDestroy.
 */
package com.evtevia.evs.dalrinex.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gutil.ApiConfig;
import dalrinex.evs.sgcc.com.httpmodule.IConfig;

public class RegistActivity extends BaseActivity{
    @BindView(R.id.et_regist_inputcode)
    XEditText et_regist_inputcode;
    @BindView(R.id.et_regist_phone)
    XEditText et_regist_phone;
    @BindView(R.id.tv_regist_sendmail)
    TextView tv_regist_sendmail;
    @BindView(R.id.btn_regist_confrim)
    Button btn_regist_confrim;
    @BindView(R.id.ll_register_first_step)
    LinearLayout llRegisterFirstStep;
    @BindView(R.id.ll_register_second_step)
    LinearLayout llRegisterSecondStep;
    @BindView(R.id.pvl_regist_invite_code)
    XEditText pvlRegistInviteCode;
    @BindView(R.id.pvl_regist_password)
    XEditText pvl_regist_password;
    @BindView(R.id.pvl_regist_password2)
    XEditText pvl_regist_password2;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_protocol)
    TextView protocolView;
    @BindView(R.id.title_tv)
    TextView       titleView ;
    @BindView(R.id.left_btn)
    TextView       leftBtn ;
    PromptDialog mDialog;
    private AccountLoader mLoader;
    /**
     * These hold the latest form input, refreshed from the edit texts by checkPhone,
     * checkVerifyCode and checkData; register and login read these fields rather than the views,
     * so the checks must run first.
     */
    private String phone = "";
    private String password = "";
    private String verifyCode = "";
    private String inviteCode = "";
    /**
     * Set only after a send-code request returns code "10000"; checkVerifyCode refuses submission
     * until then, and nothing in this class sets it back to false.
     */
    private boolean isGetCapcha = false;
    /**
     * Agreement toggle state: "1" means ticked and empty means unticked; submission requires "1".
     */
    private String agreementTag = "";

    ISPUtil spUtil;
    private DownTimerUtils timer;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_registe);
        ButterKnife.bind(this);
        // The loader must exist before any click handler runs, since register, login and
        // sendCodeNubber all go through it.
        mLoader = new AccountLoader(this);
        initView();
        // Used only inside the login callback, which cannot fire before onCreate has returned.
        spUtil = new ISPUtil(this, "account");
    }

    private void initView() {

        // The unticked image matches the initial empty agreementTag.
        tv_agreement.setBackground(getResources().getDrawable(R.mipmap.check));
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        protocolView.getPaint().setAntiAlias(true);//抗锯齿
        leftBtn.setBackgroundResource(R.mipmap.btn_back);

    }

    @Override
    @OnClick({R.id.tv_agreement,R.id.left_btn,R.id.tv_regist_sendmail,R.id.btn_regist_confrim, R.id.tv_protocol})
    public void onClickListener(@NotNull View v) {
        switch (v.getId()) {
            case R.id.btn_regist_confrim:

                // checkVerifyCode runs first and short-circuits, so its message wins; checkData
                // runs only if it passed, and the agreement test comes last. For example, an
                // unticked agreement with mismatched passwords shows the password message, not the
                // agreement one.
                if (checkVerifyCode() && checkData()){
                    if(!agreementTag.equals("1")){
                        showTips("请先阅读和勾选用户协议");
                    }else{
                        register();
                    }
                }

                break;
            case R.id.left_btn:
                // Back returns to the login screen and finishes this one, so it is not left on the
                // stack.
                gotoActivity(LoginActivity.class);
                finish();
                break;
            case  R.id.tv_agreement:
                // Only "" and "1" are ever assigned, so each click flips between them and swaps
                // the check image to match.
                if(TextUtils.isEmpty(agreementTag)){
                    agreementTag = "1";
                    tv_agreement.setBackground(getResources().getDrawable(R.mipmap.checked));
                }else if(agreementTag.equals("1")){
                    agreementTag = "";
                    tv_agreement.setBackground(getResources().getDrawable(R.mipmap.check));
                }
                break;
            case R.id.tv_protocol:
                // The page title and address travel as the "title" and "url" extras that
                // UserAgreementActivity reads in onCreate.
                final Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", IConfig.serverUrl("https://203.0.113.10:18086/apego/jsp/common/userAgreement.jsp"));
                startActivity(intent);
                break;


            case R.id.tv_regist_sendmail:
                sendCodeNubber();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the fields captured by the validators; on code "10000" it chains straight into login
     * with the same phone and password, otherwise it shows the server message.
     */
    public void register(){
        Disposable registerDisposable = mLoader.registerImpl(phone, password, verifyCode, inviteCode)
                .subscribe(new Consumer<HttpModel>() {
                    @Override
                    public void accept(HttpModel s) throws Exception {
                        if (s.getCode().equals("10000")) {
                            showTips("注册成功");
                            login(phone,password);
                        } else {
                            showTips_long(s.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showTips("数据异常请稍后再试");
                    }
                });
        addDisposable(registerDisposable);
    }


    /**
     * Shows a loading dialog, calls the login endpoint, and on success with non-null data persists
     * the session and opens the index screen. The dialog is dismissed on every path: after either
     * success branch and in the error consumer.
     */
    private void login(String phoneString , String pwdString){
        // The dialog is created once and reused on later calls.
        if(mDialog == null)
            mDialog = new PromptDialog(this);
        mDialog.showLoading("请稍后...");
        Disposable loginDisposable = mLoader.loginImpl(phoneString, pwdString).subscribe(new Consumer<LoginModel>() {
            @Override
            public void accept(LoginModel loginBean) throws Exception {
                if (loginBean.getCode().equals("10000")) {
                    if (null!=loginBean.getData()) {
                        // Existing user data is cleared before the new session values are written;
                        // "isSplash" is set both before and after the other writes.
                        spUtil.clearUserData();
                        spUtil.putBooleanValue("isSplash" , true);
                        spUtil.putStringValue("login_token", loginBean.getData().getToken());
                        spUtil.putIntValue("templateorder", loginBean.getData().getIscanorder());
                        spUtil.putIntValue("didiorder", loginBean.getData().getDidiCanOrder());
                        spUtil.putIntValue("officiaorder", loginBean.getData().getIsOfficialCanOrder());
                        // The amounts are turned into strings and parsed back to float, so a
                        // non-numeric value throws here. In RxJava 2 a throw inside this consumer
                        // goes to the error consumer below, which dismisses the dialog and shows
                        // the generic error.
                        spUtil.putFloatValue("amount" , Float.parseFloat(loginBean.getData().getRemainmoney()+""));
                        spUtil.putFloatValue("useramount", Float.parseFloat(loginBean.getData().getUsableAmount()+"") );
                        spUtil.putStringValue("iscompany", loginBean.getData().getIsCompany()+"");

                        spUtil.putStringValue("usermoblie" , phoneString);
                        spUtil.putStringValue("p" ,  "00_35_"+pwdString);
                        spUtil.putStringValue("customerId", loginBean.getData().getId()+"");
                        spUtil.putStringValue("token" ,loginBean.getData().getToken() );
                        spUtil.putIntValue("isAuditorForDep" , loginBean.getData().getIsAuditorForDep());
                        spUtil.putBooleanValue("isSplash" , true);
                        spUtil.putStringValue("loginBean",BaseApplication.Companion.getGson().toJson(loginBean.getData()) +"");

                        // The token, id, phone and names are also copied into static fields of
                        // ApiConfig and GD_DictConstants, where they stay until overwritten.
                        ApiConfig.TOKEN =  loginBean.getData().getToken();
                        GD_DictConstants.KEY_LOGIN_ID =  String.valueOf(loginBean.getData().getId());
                        GD_DictConstants.PHONE =  phoneString;
                        GD_DictConstants.USER_NAME =  phoneString;
                        GD_DictConstants.USER_MOBILE =  loginBean.getData().getMobile();
                        GD_DictConstants.USER_NICK =  loginBean.getData().getName();
                        showTips("登录成功");
                        Intent serviceIntent = new Intent(RegistActivity.this, UserInfoService.class);
                        startService(serviceIntent);

                        // The "renzheng" tag is passed to IndexActivity, and finish keeps back
                        // navigation from returning to registration.
                        Intent intent=new Intent(RegistActivity.this, IndexActivity.class);
                        intent.putExtra("tag" , "renzheng");
                        startActivity(intent);
                        finish();

                    }else {
                        // Success code but no data: the server message is shown and no session is
                        // stored.
                        showTips_long(""+loginBean.getMessage());
                    }
                } else  {
                    showTips(""+loginBean.getMessage());
                }
                mDialog.dismiss();
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mDialog.dismiss();
                showTips("数据异常请稍后再试");
            }
        });
        addDisposable(loginDisposable);

    }


    /**
     * 检查获取验证码信息
     */
    private boolean checkVerifyCode() {
        // Re-reads phone and code from the views, so edits made after sending the code are the
        // values that get submitted.
        phone = et_regist_phone.getText().toString().trim();
        verifyCode = et_regist_inputcode.getText().toString().trim();

        if (!isGetCapcha){
            showTips("请获取验证码");
            return false;
        }else{
            // Only the length is checked here, not the stricter UtilTools format used by
            // checkPhone; for example "12345678901" passes this step.
            if (phone.length()!=11){
                showTips("请输入正确的手机号");
                return false;
            }else if(StringUtils.isEmpty(verifyCode)){
                showTips("请输入验证码");
                return false;
            }else{
                return true;
            }

        }
    }

    /**
     * 检查手机号格式是否正确
     */
    private boolean checkPhone() {
        // Guards the send-code request. An empty phone and a badly formatted phone get different
        // messages, and the trimmed value is left in the phone field for sendValidateImpl.
        phone = et_regist_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showTips("请输入手机号");
            return false;
        } else if (!UtilTools.isCellphone(phone)) {
            showTips("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Captures the code, password and invite code, and rejects only a password mismatch; two empty
     * passwords are equal and pass.
     */
    private boolean checkData() {
        verifyCode = et_regist_inputcode.getText().toString().trim();
        password = (pvl_regist_password.getText()+"").trim();
        inviteCode = (pvlRegistInviteCode.getText().toString()+"").trim();
        String rePwd = (pvl_regist_password2.getText()+"").trim();
        if (!TextUtils.equals(password, rePwd)){
            showTips("两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Requests an SMS code for the validated phone; nothing is sent if checkPhone fails.
     */
    public void sendCodeNubber(){
        if (checkPhone()){
            Disposable sendValidateDisposable = mLoader.sendValidateImpl(phone, "1")
                    .subscribe(new Consumer<HttpModel>() {
                        @Override
                        public void accept(HttpModel s) throws Exception {
                            if (s.getCode().equals("10000")) {
                                showTips("验证码发送成功");
                                // The countdown on the send button starts only after a successful
                                // send, and isGetCapcha then unlocks submission.
                                timer = new DownTimerUtils(tv_regist_sendmail).start();
                                isGetCapcha = true;
                            } else {
                                showTips(""+s.getMessage());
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

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops the countdown from continuing to update the send
        // button after the screen is destroyed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
