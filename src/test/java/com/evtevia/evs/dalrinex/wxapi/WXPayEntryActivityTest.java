/*
 * Sends WeChat payment answers to WXPayEntryActivity through MMessageActV2 and checks where each
 * result goes. BaseApplication's payState picks the receiver: 1 sends it to callbacks registered
 * with WXPayCenter, 2 to those registered with PayUtils. One callback records each result as
 * "success" or "failed" plus its text, so the order and count of entries in heard show what each
 * errCode produced. tearDown resets the shared state after each test.
 */
package com.evtevia.evs.dalrinex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback;
import dalsania.module.gcustom.WXPayCenter;

/**
 * WeChat's answer to a payment, sent the way WeChat sends it: the SDK's own message channel to
 * the app's package.wxapi.WXPayEntryActivity. The paid answer (errCode 0) is set here alone.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final List<String> heard = new ArrayList<>();
    private final OnPayResultCallback callback = new OnPayResultCallback() {
        @Override
        public void onSuccess(String payResult) {
            heard.add("success " + payResult);
        }

        @Override
        public void onFailed(String msg) {
            heard.add("failed " + msg);
        }
    };

    @After
    public void tearDown() {
        WXPayCenter.removeOnPayResultCallback(callback);
        // payState lives on BaseApplication's companion and is shared across tests, so it goes
        // back to -1 here.
        BaseApplication.Companion.setPayState(-1);
    }

    @Test
    public void gdPaymentResultsGoToWXPayCenter() {
        BaseApplication.Companion.setPayState(1);
        WXPayCenter.addOnPayResultCallback(callback);

        // errCode 0 reports "支付成功" as a success and finishes the activity.
        assertTrue(answer(0).isFinishing());
        answer(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        answer(-2);
        answer(-3);
        // Four answers give three entries: 0 is a success, -1 fails with "支付失败", -2 fails with
        // "用户取消", and -3 is not reported.
        assertEquals(3, heard.size());
        assertEquals("success 支付成功", heard.get(0));
        assertEquals("failed 支付失败", heard.get(1));
        assertEquals("failed 用户取消", heard.get(2));
    }

    @Test
    public void otherPaymentResultsGoToPayUtils() {
        BaseApplication.Companion.setPayState(2);
        PayUtils.Companion.addOnPayResultCallback(callback);

        // With payState 2, errCode 0 yields "success success" and -2 yields "failed error" along
        // with the toast "支付失败".
        answer(0);
        WXPayEntryActivity cancelled = answer(-2);
        assertTrue(cancelled.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, heard.size());
        assertEquals("success success", heard.get(0));
        assertEquals("failed error", heard.get(1));
    }

    /** WeChat starts the entry activity with a PayResp carrying errCode. */
    private WXPayEntryActivity answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1217185930a1b2c3d4e5f60718293a";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=wx0a1b2c3d4e5f6071";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));

        // Pops the intent that send started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        // targetActivity names the class an activity-alias points to, so this check ties the
        // addressed wxapi name to WXPayEntryActivity.
        assertEquals(WXPayEntryActivity.class.getName(), entry.activityInfo.targetActivity);
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        return controller.get();
    }
}
