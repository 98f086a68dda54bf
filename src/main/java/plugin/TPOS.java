/*
 * Cordova plugin that the web page calls for share, Alipay and WeChat Pay actions. execute routes
 * each action to a method. Both pay methods ask the server, through Cordova_Loader.payImpl, for a
 * signed order for the order id in the first argument, then pass the returned sign to the matching
 * payment SDK. The page's CallbackContext is kept in tempCallbackContext so that a payment success
 * can be reported later, from mHandler for Alipay or from mOnPayResultCallback for WeChat. Pending
 * server requests are collected in sCompositeSubscription and disposed in onDestroy.
 */
package plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.userCenter.cordovaHttp.Cordova_Loader;
import com.evtevia.evs.dalrinex.userCenter.model.CordovaPayBean;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.evtevia.evs.dalrinex.utils.PayResult;
import com.evtevia.evs.dalrinex.wxapi.PayUtils;
import com.evtevia.evs.dalrinex.wxapi.WXDataSave;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

import selrito.module.model.PayOrderModel_wx;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalsania.module.gutil.ToastUtils;

import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback;
import dalrinex.evs.sgcc.com.paymodule.wxapi.WXPayUtils;

public class TPOS extends CordovaPlugin {
    /**
     * Created by the first pay call and reused by later ones.
     */
    private Cordova_Loader mLoader;
    /**
     * Holds pending pay requests. It is recreated when null or already disposed, so a call made
     * after a dispose still gets a container that accepts new requests.
     */
    private CompositeDisposable sCompositeSubscription;
    // 支付成功后回调的上下文
    private CallbackContext tempCallbackContext;
    /**
     * WeChat results arrive here once payByWeChat has registered this callback with PayUtils. On
     * success, the stored page callback is answered with data "支付成功" and success "true".
     */
    private OnPayResultCallback mOnPayResultCallback = new OnPayResultCallback() {
        @Override
        public void onSuccess(String payResult) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("data", "支付成功");
                obj.put("success", "true");
                tempCallbackContext.success(obj);
            } catch (Exception e) {
                Logger.e(e, "wxpay err");
            }
        }

        @Override
        public void onFailed(String msg) {
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unknown action lets Cordova report it to the page as an invalid
        // action.
        boolean result = true;
        // 分享
        if (action.equals("share")) {
            String message = args.getString(0);
            this.share(message, callbackContext);
        }
        //支付宝支付
        else if (action.equals("alipay")) {
            JSONArray message = args.getJSONArray(0);
            this.alipay(message, callbackContext);
        }
        //微信支付
        else if (action.equals("WXPay")) {
            JSONArray message = args.getJSONArray(0);
            this.WXPay(message, callbackContext);
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * A non-empty message is echoed back as success; a null or empty one is answered with an
     * error.
     */
    private void share(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void alipay(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {
            // The customer id sent with the order is read from the "account" preferences.
            ISPUtil spUtil = new ISPUtil(cordova.getContext(), "account");
            if (mLoader == null) {
                mLoader = new Cordova_Loader(cordova.getActivity());
            }
            // The order id is the first element of the first argument array, turned into a string.
            // "4" selects Alipay, as the type comment states.
            Disposable cordovaDisposable = mLoader.payImpl(spUtil.getStringValue("customerId"),
                    message.get(0) + "",        //订单ID
                    "consumption/payBalance",     //地址
                    "4")//支付类型   1 微信APP     4支付宝app
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            CordovaPayBean cordovaPayBean = BaseApplication.Companion.getGson().fromJson(s, CordovaPayBean.class);
                            // Only code "10000" goes on to payment. The callback is stored first
                            // because the Alipay result handler answers through it, and a later
                            // successful order replaces it. Any other code toasts the server
                            // message and answers the page with an error object whose data holds
                            // errorMsg and errorCode.
                            if (cordovaPayBean.getCode().equals("10000")) {
                                tempCallbackContext = callbackContext;
                                payByAli(cordovaPayBean.getData().getSign());
                            } else {
                                JSONObject data = new JSONObject();
                                data.put("errorMsg", cordovaPayBean.getMessage());
                                data.put("errorCode", cordovaPayBean.getCode());
                                JSONObject obj = new JSONObject();
                                obj.put("data", data);
                                obj.put("success", "false");
                                ToastUtils.showToast(cordovaPayBean.getMessage());
                                callbackContext.error(obj);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // errorCode is left empty because a failed request has no server code
                            // to report.
                            throwable.printStackTrace();
                            JSONObject data = new JSONObject();
                            data.put("errorMsg", "服务器异常，请稍后再试");
                            data.put("errorCode", "");
                            JSONObject obj = new JSONObject();
                            obj.put("data", data);
                            obj.put("success", "false");
                            callbackContext.error(obj);
                        }
                    });
            if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                sCompositeSubscription = new CompositeDisposable();
            }
            sCompositeSubscription.add(cordovaDisposable);
            // The page gets a success right after the request is queued, carrying back the
            // arguments it sent, before either the server or Alipay has answered.
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Follows the same flow as alipay with pay type "1" for WeChat, but sends no immediate
     * success. The page hears back only on a server rejection, a request error or a WeChat
     * success.
     */
    private void WXPay(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {
            ISPUtil spUtil = new ISPUtil(cordova.getContext(), "account");
            if (mLoader == null) {
                mLoader = new Cordova_Loader(cordova.getActivity());
            }
            Disposable cordovaDisposable = mLoader.payImpl(spUtil.getStringValue("customerId"),
                    message.get(0) + "",        //订单ID
                    "consumption/payBalance",     //地址
                    "1")//支付类型   1 微信APP     4支付宝app
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            CordovaPayBean cordovaPayBean = BaseApplication.Companion.getGson().fromJson(s, CordovaPayBean.class);
                            if (cordovaPayBean.getCode().equals("10000")) {
                                // Stored before payByWeChat so that mOnPayResultCallback has a
                                // context to answer.
                                tempCallbackContext = callbackContext;
                                payByWeChat(cordovaPayBean.getData().getSign());
                            } else {
                                JSONObject data = new JSONObject();
                                data.put("errorMsg", cordovaPayBean.getMessage());
                                data.put("errorCode", cordovaPayBean.getCode());
                                JSONObject obj = new JSONObject();
                                obj.put("data", data);
                                obj.put("success", "false");
                                ToastUtils.showToast(cordovaPayBean.getMessage());
                                callbackContext.error(obj);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            JSONObject data = new JSONObject();
                            data.put("errorMsg", "服务器异常，请稍后再试");
                            data.put("errorCode", "");
                            JSONObject obj = new JSONObject();
                            obj.put("data", data);
                            obj.put("success", "false");
                            callbackContext.error(obj);
                        }
                    });
            if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                sCompositeSubscription = new CompositeDisposable();
            }
            sCompositeSubscription.add(cordovaDisposable);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    @Override
    public void onDestroy() {
        if (sCompositeSubscription != null) {
            // Cancels any pay request still waiting for the server when the plugin is destroyed.
            sCompositeSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * weChat支付
     */
    private void payByWeChat(String json) {
        // The sign field holds a JSON object with the WeChat order fields, which is parsed here
        // into PayOrderModel_wx.
        PayOrderModel_wx vxModel = BaseApplication.Companion.getGson().fromJson(json, PayOrderModel_wx.class);
        BaseApplication.Companion.setPayState(2);
        // WX_APP_ID is a static field, so the app id of the latest order replaces any earlier one.
        WXDataSave.WX_APP_ID = vxModel.getAppid();
        //weChat支付
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setAppId(vxModel.getAppid())//appid
                .setPartnerId(vxModel.getPartnerid())//商户号
                .setPrepayId(vxModel.getPrepayid())//预支付交易会话ID
                .setPackageValue(vxModel.getPackageX())//扩展字段
                .setNonceStr(vxModel.getNoncestr())//随机字符串
                .setTimeStamp(vxModel.getTimestamp())//时间戳
                .setSign(vxModel.getSign())//签名
                .build()
                .toWXPayNotSign(cordova.getActivity());
        // The result callback is added after the WeChat screen is launched; a success reaches
        // mOnPayResultCallback.onSuccess.
        PayUtils.Companion.addOnPayResultCallback(mOnPayResultCallback);
    }

    /**
     * 阿里支付
     */
    private void payByAli(final String orderInfo) {
        // payV2 blocks until the Alipay screen returns, so it runs on a new thread and its result
        // map is posted to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(cordova.getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main Looper, as Cordova may construct the plugin on its bridge thread, which has
     * none; handleMessage runs there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the result map that payV2 returned in payByAli.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // Only status 9000 produces a reply to the page. Any other status returns without
            // answering the stored callback.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("data", "支付成功");
                    obj.put("success", "true");
                    tempCallbackContext.success(obj);
                } catch (Exception e) {
                    // A failure while building or sending the reply is only logged, so the page
                    // gets no answer in that case.
                    Logger.e(e, "alipay err");
                }
            }
        }
    };
}
