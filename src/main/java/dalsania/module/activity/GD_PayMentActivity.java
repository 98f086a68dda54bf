/*
 * Shows one order's details and lets the user pay for it from personal balance, enterprise
 * balance, Alipay or WeChat Pay. initView reads orderNo and key from the intent extras, fetches
 * the order detail and fills the views, while the radio group keeps paytype in step with the
 * checked method. Tapping the pay view opens a confirm dialog that maps paytype to a payType code
 * and posts custPayment with the coupon id and amount picked through GD_CouponActivity. Balance
 * payments finish at once. Alipay and WeChat responses carry a sign that is handed to the pay SDK,
 * whose shared result callback opens EvaluateActivity and is unregistered in onDestroy.
 */
package dalsania.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import dalsania.module.api.GD_BaseActivity;
import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.UpdateUserInfoDialog;
import dalsania.module.gcustom.WXPayCenter;
import dalsania.module.ghttp.GD_GetJsonInfo;
import dalsania.module.ghttp.GD_ResponseInfo;
import dalsania.module.gmodel.AlipayInfo;
import dalsania.module.gmodel.BaseModel;
import dalsania.module.gmodel.GD_OrderDetails;
import selrito.module.model.PayOrderModel_wx;
import dalsania.module.greceiver.GD_MainReceiver;
import dalsania.module.gutil.AnimUtil;
import dalsania.module.gutil.NetUtils;
import dalsania.module.gutil.PicassoUtils;
import dalsania.module.gutil.StringUtil;
import dalsania.module.gutil.TimeUtils;
import dalsania.module.gutil.ToastUtils;
import dalsania.module.gutil.UIHelper;

import dalrinex.evs.sgcc.com.paymodule.GD_AlipayUtils;
import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback;
import sylevex.dalsania.module.activity.EvaluateActivity;

/**
 * Acts as its own RadioGroup listener for method changes; clicks arrive through onClick, which
 * initView wires with setOnClickListener(this).
 */
public class GD_PayMentActivity extends GD_BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "GD_PayMentActivity";
    /**
     * Comes from the "key" extra; whenever it is not 101, leaving by the back key or the left
     * title button sends reload broadcast 104.
     */
    private int key;
    /**
     * Used only for the detail query; the payment request takes the order number from orderDetails
     * instead.
     */
    private String orderNo;
    /**
     * Stays null until the detail query succeeds; custPayment then does nothing, and
     * onCheckedChanged skips its zero-amount check.
     */
    private GD_OrderDetails orderDetails;
    private RadioGroup rg_paytype;
    private RadioButton rb_my_enterprise, rb_my_balance, rb_alipay, rb_wxpay;
    /**
     * Built in onCreate with GD_DictConstants.APP_ID and passed to WXPayCenter.getInstance when
     * WeChat Pay is launched.
     */
    com.tencent.mm.opensdk.openapi.IWXAPI msgApi;
    private TextView tvt_pay_money, tv_car_choice, tv_choice, tv_chepai, tv_wangdian, tv_xiadan, tv_quche, tv_back_car, tv_jifeix, tv_money;
    private ImageView img_car_url;
    private RelativeLayout rl_coupon;
    /**
     * Holds the id of the checked RadioButton; Pay switches on it to choose the dialog text and
     * payType code.
     */
    private int paytype = R.id.rb_my_balance;//支付类型，默认余额支付
    /**
     * Set alongside paytype: "01" personal balance, "03" enterprise, "02" Alipay, "04" WeChat.
     */
    private String payway = "01";//支付类型，
    /**
     * Filled from the "zindex" extra of the coupon screen's result and sent with the payment;
     * reset to "" when the user declines a coupon.
     */
    private String couponMoney = "";//优惠卷
    /**
     * Only set when the coupon screen returns result code 0, and cleared on result code 1.
     */
    private String couponId = "";//优惠卷

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, GD_DictConstants.APP_ID, false);
        setContentView(R.layout.activity_gd__pay_ment);
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        // Creates the loading dialog that both network calls show and then dismiss.
        initDialog(mContext);
        initTitle();
        setTitleText("支付");
        setListener();
        editLeftButtonResource(R.mipmap.right);
        // Registers with GD_MainReceiver so broadcasts reach refresh; onDestroy removes the
        // registration.
        GD_MainReceiver.setEntity(this);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            orderNo = bd.getString("orderNo");
            key = bd.getInt("key");
            queryOrderDetail();
        }
        rg_paytype = (RadioGroup) getView(this, R.id.rg_paytype);
        rg_paytype.setOnCheckedChangeListener(this);
        tvt_pay_money = (TextView) getView(this, R.id.tvt_pay_money);
        tvt_pay_money.setOnClickListener(this);
        tv_car_choice = (TextView) getView(this, R.id.tv_car_choice);
        tv_choice = (TextView) getView(this, R.id.tv_choice);
        tv_car_choice.setOnClickListener(this);
        tv_choice.setOnClickListener(this);
        rl_coupon = (RelativeLayout) getView(this, R.id.rl_coupon);
        rl_coupon.setOnClickListener(this);
        img_car_url = (ImageView) getView(this, R.id.img_car_url);

        tv_chepai = (TextView) getView(this, R.id.tv_chepai);
        tv_wangdian = (TextView) getView(this, R.id.tv_wangdian);
        tv_xiadan = (TextView) getView(this, R.id.tv_xiadan);
        tv_quche = (TextView) getView(this, R.id.tv_quche);
        tv_back_car = (TextView) getView(this, R.id.tv_back_car);
        tv_jifeix = (TextView) getView(this, R.id.tv_jifeix);
        tv_money = (TextView) getView(this, R.id.tv_money);
        rb_my_enterprise = (RadioButton) getView(this, R.id.rb_my_enterprise);
        rb_my_balance = (RadioButton) getView(this, R.id.rb_my_balance);
        rb_alipay = (RadioButton) getView(this, R.id.rb_alipay);
        rb_wxpay = (RadioButton) getView(this, R.id.rb_wxpay);
    }

    private void showView() {
        // The enterprise option is made visible and checked only for group orders ("01");
        // otherwise personal balance is checked, and either call fires onCheckedChanged, which
        // sets paytype.
        if (orderDetails.getIsGroup().equals("01")) {//是否集团 01集团
            rb_my_enterprise.setVisibility(View.VISIBLE);
            rb_my_enterprise.setText("企业余额");
            rb_my_enterprise.setChecked(true);
        } else {
            rb_my_balance.setChecked(true);
        }
        if (!StringUtil.isNullOrEmpty(orderDetails.getImageUrl())) {
            PicassoUtils.getinstance().LoadImage(mContext, orderDetails.getImageUrl(), img_car_url, R.mipmap.car, R.mipmap.car, PicassoUtils.PICASSO_BITMAP_SHOW_NORMAL_TYPE, 0);
        }
        rb_my_balance.setText("个人余额（￥" + orderDetails.getBalance() + "）");
        // The label is written when at least one of brand or plate exists; a missing part becomes
        // empty, so brand "X" with no plate shows "X/".
        if (!(StringUtil.isNullOrEmpty(orderDetails.getBrandName()) && StringUtil.isNullOrEmpty(orderDetails.getCarPlates()))) {
            String BrandName = "";
            String CarPlates = "";
            if (!StringUtil.isNullOrEmpty(orderDetails.getBrandName())) {
                BrandName = orderDetails.getBrandName();
            }
            if (!StringUtil.isNullOrEmpty(orderDetails.getCarPlates())) {
                CarPlates = orderDetails.getCarPlates();
            }
            tv_chepai.setText(BrandName + "/" + CarPlates);
        }

        tv_wangdian.setText(orderDetails.getOutletsName());
        // substring(5, 16) keeps characters 5 through 15, so a yyyy-MM-dd HH:mm:ss shaped value is
        // shown as MM-dd HH:mm.
        tv_xiadan.setText(orderDetails.getCarRentalDate().substring(5, 16));
        tv_quche.setText(orderDetails.getActualStartTimeStr().substring(5, 16));
        tv_back_car.setText(orderDetails.getActualBackTimeStr().substring(5, 16));
        tv_jifeix.setText(orderDetails.getMoneyStyle());
        tv_money.setText("￥" + orderDetails.getMoney());
    }

    /**
     * 查询订单详情
     */
    private void queryOrderDetail() {
        // When offline only a toast is shown and no request or dialog is started.
        if (NetUtils.isNetworkAvailable(mContext)) {
            dialog.show();
            // Sends orderNo, an empty string and KEY_LOGIN_ID; the subscription is handed to
            // addDisposable.
            addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().queryOrderDetail(orderNo, "", GD_DictConstants.KEY_LOGIN_ID).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The reply is parsed twice: first as a generic header for respCode and
                    // message, then the whole string into GD_OrderDetails.
                    GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                    if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                        orderDetails = GD_GetJsonInfo.getInfo().GsonToBean(s, GD_OrderDetails.class);
                        if (orderDetails != null)
                            showView();
                    } else {
                        ToastUtils.showToast(responseInfo.getMessage());
                    }
                    // The loading dialog is dismissed on success, on an error code and in the
                    // error consumer alike.
                    dialogDismiss();

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dialogDismiss();
                }
            }));
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_my_balance:/*个人余额支付*/
                paytype = R.id.rb_my_balance;
                payway = "01";
                break;
            case R.id.rb_my_enterprise:/*企业支付*/
                paytype = R.id.rb_my_enterprise;
                payway = "03";
                break;
            // If orderDetails is null or its money is empty, neither branch runs and paytype keeps
            // the previous method, so Pay still uses that one.
            case R.id.rb_alipay:/*支付宝支付*/
                /*金额为0，不让再使用支付宝支付*/
                if (orderDetails != null && !StringUtil.isNullOrEmpty(orderDetails.getMoney())) {
                    // Double.valueOf treats "0", "0.0" and "0.00" alike, so any zero amount
                    // rejects Alipay here.
                    if (Double.valueOf(orderDetails.getMoney()) == 0.0) {
                        ToastUtils.showToast("订单金额为0.0元 ，请选择余额支付。");
                        // Checking the balance button re-enters this listener, which sets paytype
                        // and payway for that balance method.
                        if (orderDetails.getIsGroup().equals("01")) {
                            rb_my_enterprise.setChecked(true);
                        } else {
                            rb_my_balance.setChecked(true);
                        }
                        rb_alipay.setChecked(false);
                        break;
                    }
                    paytype = R.id.rb_alipay;
                    payway = "02";
                }
                break;
            case R.id.rb_wxpay:/*微信支付支付*/
                /*金额为0，不让再使用微信支付*/
                if (orderDetails != null && !StringUtil.isNullOrEmpty(orderDetails.getMoney())) {
                    // Same zero-amount rule as Alipay: a zero order reverts the choice to the
                    // balance method that fits the order.
                    if (Double.valueOf(orderDetails.getMoney()) == 0.00) {
                        ToastUtils.showToast("订单金额为0.0元 ，请选择余额支付。");
                        if (orderDetails.getIsGroup().equals("01")) {
                            rb_my_enterprise.setChecked(true);
                        } else {
                            rb_my_balance.setChecked(true);
                        }
                        rb_wxpay.setChecked(false);
                        break;
                    }
                    paytype = R.id.rb_wxpay;
                    payway = "04";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bd = new Bundle();
        switch (v.getId()) {
            // Broadcast 104 is skipped when key is 101; super.onClick runs first for every view.
            case R.id.leftBtnIb:/*返回*/
                if (key != 101)
                    BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
                break;
            case R.id.tvt_pay_money:/*支付*/
                Pay(paytype);
                break;
            // Both entries open GD_CouponActivity with request code 1, "zindex" "1" for the cash
            // voucher list and "0" for coupons; the choice comes back in onActivityResult.
            case R.id.tv_car_choice://现金券
                bd.putString("zindex", "1");
                UIHelper.toActivityForResult(this, GD_CouponActivity.class, 1, bd);
                break;
            case R.id.rl_coupon://优惠券
                bd.putString("zindex", "0");
                UIHelper.toActivityForResult(this, GD_CouponActivity.class, 1, bd);
                break;
        }
    }

    /**
     * 监听返回键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled on ACTION_DOWN: sends the same broadcast as the title button, finishes with the
        // drop-out animation and returns false without passing the event to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //监听到了点击back键
            if (key != 101)
                BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
            finish();
            AnimUtil.setAnimDropout(this);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // couponMoney is overwritten before the code is checked, so any returned data replaces it.
        // RESULT_OK (-1) sets the voucher text, 0 also stores couponId (e.g. "zindex" "5" shows
        // "￥5"), and 1 clears both values.
        if (data != null) {
            couponMoney = data.getStringExtra("zindex");
            if (resultCode == Activity.RESULT_OK) {
                tv_car_choice.setText(couponMoney);
            } else if (resultCode == 0) {/*优惠券返回*/
                this.couponId = data.getStringExtra("couponId");
                tv_choice.setText("￥" + couponMoney);
            } else if (resultCode == 1) {/*不使用优惠券*/
                couponMoney = "";
                couponId = "";
                tv_choice.setText("选择");
            }
        }
    }

    @Override
    public void refresh(int type, Intent data) {
        super.refresh(type, data);
        // Broadcast types 102 and 103 only reset the labels to "选择"; couponMoney and couponId keep
        // their values.
        switch (type) {
            case 102:
                tv_car_choice.setText("选择");
                break;
            case 103:
                tv_choice.setText("选择");
                break;
        }
    }

    /**
     * 按所选支付方式弹出确认框
     */
    private void Pay(int type) {
        // These payType codes ("0", "5", "4", "1") differ from the payway codes; a paytype
        // matching no case shows no dialog.
        switch (type) {
            case R.id.rb_my_balance: //个人余额
                ShowDialog("确认使用账户支付吗？", "0");
                break;
            case R.id.rb_my_enterprise: //企业余额
                ShowDialog("确认使用企业账户支付吗？", "5");
                break;
            case R.id.rb_alipay: //支付宝支付
                ShowDialog("确认使用支付宝支付吗？", "4");
                break;
            case R.id.rb_wxpay: //微信支付
                ShowDialog("确认使用微信支付吗？", "1");
                break;
        }
    }

    /**
     * 支付确认框，确认后发起支付
     */
    private void ShowDialog(String msg, final String payType) {
        // Only the Adopt callback starts payment; NotAdopt does nothing here.
        final UpdateUserInfoDialog updateUserInfoDialog = new UpdateUserInfoDialog(mContext, 3, msg, null);
        updateUserInfoDialog.show();
        WindowManager windowManager = mActivity.getWindowManager();
        TimeUtils.setDialogWindowAttr(updateUserInfoDialog, windowManager);
        updateUserInfoDialog.SetOnSetClickListener(new UpdateUserInfoDialog.OnSetClickListener() {
            @Override
            public void Adopt() {
                custPayment(payType);
            }

            @Override
            public void NotAdopt() {
            }
        });
    }

    /**
     * 发起支付 1 微信支付 4支付宝支付 0 余额支付 5 企业余额支付
     */
    private void custPayment(final String payType) {
        // With orderDetails still null the method returns silently, without a toast.
        if (NetUtils.isNetworkAvailable(mContext)) {
            if (orderDetails != null) {
                dialog.show();
                // couponId and couponMoney may be empty strings when no coupon was chosen.
                addDisposable(BaseApplication.Companion.getGd_SelritoFunloader().custPayment(orderDetails.getOrderNo(), payType, couponId, couponMoney).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GD_ResponseInfo responseInfo = GD_GetJsonInfo.getInfo().getResponseInfo(s);
                        if (BaseModel.isAvailable(responseInfo.getRespCode())) {
                            // Alipay ("4") reads a sign and launches the Alipay SDK. WeChat ("1")
                            // reads a sign that is itself JSON. Any other code counts as a
                            // finished payment.
                            if (payType.equals("4")) {
                                AlipayInfo alipayInfo = GD_GetJsonInfo.getInfo().GsonToBean(s, AlipayInfo.class);
                                if (alipayInfo != null) {
                                    isInvokeAliPay(alipayInfo.getSign());
                                }
                            } else if (payType.equals("1")) {
                                PayOrderModel_wx wxPayInfo = GD_GetJsonInfo.getInfo().GsonToBean(s, PayOrderModel_wx.class);
                                // The sign field of the WeChat reply holds another
                                // PayOrderModel_wx as JSON, which is parsed again with the
                                // application Gson before launching the SDK.
                                if (!StringUtil.isNullOrEmpty(wxPayInfo.getSign())) {
                                    PayOrderModel_wx wxPayInfo1 = BaseApplication.Companion.getGson().fromJson(wxPayInfo.getSign(), PayOrderModel_wx.class);
                                    isInvokeWxPay(wxPayInfo1);

                                }
                            } else {
                                // For balance payments the server reply itself means success, so
                                // the evaluate screen opens and broadcast 104 is sent right away.
                                ToastUtils.showToast("订单支付成功");
                                Bundle bd = new Bundle();
                                bd.putString("orderid", orderDetails.getOrderId());
                                UIHelper.toActivity(GD_PayMentActivity.this, EvaluateActivity.class, bd);
                                closeActivity();
                                BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);

                            }
                        } else {
                            ToastUtils.showToast(responseInfo.getMessage());
                        }
                        // Runs after any branch, so for Alipay and WeChat the dialog closes before
                        // the delayed SDK launch.
                        dialogDismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialogDismiss();
                        ToastUtils.showToast("支付失败");
                    }
                }));
            }
        } else {
            ToastUtils.showToast("请检查网络");
        }
    }

    /**
     * 调起微信支付
     */
    private void isInvokeWxPay(final PayOrderModel_wx wxPayParams) {
        ToastUtils.showToast("正在调用微信支付, 请稍候...");
        // Waits 1000 ms after the toast; the callback is added before payByWeChat so the result
        // reaches mOnPayResultCallback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WXPayCenter.addOnPayResultCallback(mOnPayResultCallback);
                WXPayCenter.getInstance(msgApi).payByWeChat(wxPayParams, mContext);
            }
        }, 1000);
    }

    /**
     * 调起支付宝支付
     */
    private void isInvokeAliPay(final String alipayParams) {
        if (!StringUtil.isNullOrEmpty(alipayParams)) {
            ToastUtils.showToast("正在调用支付宝, 请稍候...");
            // Alipay is launched 1500 ms later, with the shared callback added just before pay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GD_AlipayUtils.getInstance().addOnPayResultCallback(mOnPayResultCallback);
                    GD_AlipayUtils.getInstance().pay(GD_PayMentActivity.this, alipayParams);
                }
            }, 1500);

        } else {
            // An empty sign is only logged; the user sees no message, and the loading dialog is
            // already dismissed.
            Log.e(TAG, "isInvokeAliPay: 拼接参数为空");
        }
    }

    /**
     * 支付回调
     */
    private OnPayResultCallback mOnPayResultCallback = new OnPayResultCallback() {
        @Override
        public void onSuccess(String payResult) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.Companion.getInstance().sendReloadActivityBroadCast(104, null);
                    Bundle bd = new Bundle();
                    bd.putString("orderid", orderDetails.getOrderId());
                    UIHelper.toActivity(GD_PayMentActivity.this, EvaluateActivity.class, bd);
                    closeActivity();
                }
            }, 1000);
        }

        @Override
        public void onFailed(String msg) {
            ToastUtils.showToast(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and both callback registrations made when an SDK was
        // launched, so later pay results are no longer sent to this finished activity.
        GD_MainReceiver.removeEntity(this);
        /* 移除支付成功回调 */
        GD_AlipayUtils.getInstance().removeOnPayResultCallback(mOnPayResultCallback);
        /* 移除微信支付成功回调 */
        WXPayCenter.removeOnPayResultCallback(mOnPayResultCallback);
    }
}
