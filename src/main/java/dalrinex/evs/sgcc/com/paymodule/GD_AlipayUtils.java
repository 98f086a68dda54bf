/*
 * A lazily created singleton. pay starts a thread that runs the blocking Alipay call and posts its
 * answer map to a handler on the main looper. The handler wraps the map in PayResult and calls
 * every registered callback. Callbacks stay registered until removed, so each one hears every
 * later payment, not just the one its screen started.
 */
package dalrinex.evs.sgcc.com.paymodule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evtevia.evs.dalrinex.utils.PayResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * Alipay for the GD_ screens: runs PayTask off the main thread and hands its answer to the
 * registered callbacks on the main thread ("9000" paid, anything else not).
 */
public class GD_AlipayUtils {
    private static GD_AlipayUtils mInstance;
    /**
     * Callbacks are called in the order they were added.
     */
    private ArrayList<OnPayResultCallback> mOnPayResultCallbacks = new ArrayList<>();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the map from payV2; a null map yields a PayResult with a null status,
            // which counts as failure.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                for (OnPayResultCallback callback : mOnPayResultCallbacks) {
                    callback.onSuccess(payResult.getResult());
                }
            } else {
                for (OnPayResultCallback callback : mOnPayResultCallbacks) {
                    // Failure passes the memo, which is null when the answer had none.
                    callback.onFailed(payResult.getMemo());
                }
            }
        }
    };

    public static synchronized GD_AlipayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GD_AlipayUtils();
        }
        return mInstance;
    }

    public void addOnPayResultCallback(OnPayResultCallback callback) {
        // Null and a callback already present are refused, so no callback is called twice for one
        // payment.
        if (callback != null && !mOnPayResultCallbacks.contains(callback)) {
            mOnPayResultCallbacks.add(callback);
        }
    }

    public void removeOnPayResultCallback(OnPayResultCallback callback) {
        mOnPayResultCallbacks.remove(callback);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread.
     */
    public void pay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The second argument, true, asks the SDK to show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }
}
