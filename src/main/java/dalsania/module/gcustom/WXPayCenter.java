/*
 * Starts a WeChat Pay request from an order prepared elsewhere and relays payment results to
 * registered listeners. The singleton keeps the IWXAPI given on its first creation. The callback
 * list is static, so all callers share it and it exists whether or not an instance was made.
 * notifyPaySuccess and notifyPayFailed fan a result out to every listener registered at that
 * moment.
 */
package dalsania.module.gcustom;

import android.content.Context;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;

import dalsania.module.gcommon.GD_DictConstants;
import selrito.module.model.PayOrderModel_wx;

import dalrinex.evs.sgcc.com.paymodule.GD_AlipayUtils;
import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback;
import dalrinex.evs.sgcc.com.paymodule.wxapi.WXPayUtils;

public class WXPayCenter {
    private static WXPayCenter mInstance;
    private IWXAPI msgApi;
    private PayReq req;
    private static ArrayList<OnPayResultCallback> mOnPayResultCallbacks = new ArrayList<>();

    private WXPayCenter(IWXAPI sgApi) {
        this.msgApi = sgApi;
        req = new PayReq();
    }

    /**
     * Only the first call's sgApi is used; later arguments are ignored once the instance exists.
     */
    public static WXPayCenter getInstance(IWXAPI sgApi) {
        if (mInstance == null) {
            synchronized (GD_AlipayUtils.class) {
                mInstance = new WXPayCenter(sgApi);
            }
        }
        return mInstance;
    }


    /**
     * Marks the app's pay state as 1 and stores the order's app id globally. It then hands the
     * order fields, sign included, to WXPayUtils through toWXPayNotSign.
     */
    public void payByWeChat(PayOrderModel_wx vxModel, Context mContext) {
        BaseApplication.Companion.setPayState(1);
        GD_DictConstants.APP_ID = vxModel.getAppid();
        WXPayUtils.WXPayBuilder payBuilder = new WXPayUtils.WXPayBuilder();
        payBuilder.setAppId(vxModel.getAppid())
                .setPartnerId(vxModel.getPartnerid())
                .setPrepayId(vxModel.getPrepayid())
                .setPackageValue(vxModel.getPackageX())
                .setNonceStr(vxModel.getNoncestr())
                .setTimeStamp(vxModel.getTimestamp())
                .setSign(vxModel.getSign())
                .build().toWXPayNotSign(mContext);
    }


    public static void addOnPayResultCallback(OnPayResultCallback callback) {
        // Null and already-registered callbacks are skipped, so each listener is called at most
        // once per result.
        if (callback != null && !mOnPayResultCallbacks.contains(callback)) {
            mOnPayResultCallbacks.add(callback);
        }
    }

    public static void removeOnPayResultCallback(OnPayResultCallback callback) {
        if (callback != null && mOnPayResultCallbacks.contains(callback)) {
            mOnPayResultCallbacks.remove(callback);
        }
    }

    public static void notifyPaySuccess(String payResult) {
        // Callbacks run in registration order. One that adds or removes a callback during this
        // loop makes the for-each throw ConcurrentModificationException.
        for (OnPayResultCallback callback : mOnPayResultCallbacks) {
            callback.onSuccess(payResult);
        }
    }

    public static void notifyPayFailed(String msg) {
        for (OnPayResultCallback callback : mOnPayResultCallbacks) {
            callback.onFailed(msg);
        }
    }

}
