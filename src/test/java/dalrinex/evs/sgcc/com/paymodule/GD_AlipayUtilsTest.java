/*
 * Tests the Alipay helper singleton's delivery of payment results to registered callbacks. Each
 * callback asserts it runs on the main looper and appends a line to `heard`. One test drives the
 * real SDK and waits for its answer. The other posts a prepared result map straight to the
 * helper's private handler.
 */
package dalrinex.evs.sgcc.com.paymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GD_AlipayUtilsTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Both methods fail the test if called off the main thread, because results are expected to be
     * handed over through the main looper.
     */
    private final OnPayResultCallback callback = new OnPayResultCallback() {
        @Override
        public void onSuccess(String payResult) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            heard.add("success " + payResult);
        }

        @Override
        public void onFailed(String msg) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            heard.add("failed " + msg);
        }
    };

    @After
    public void tearDown() {
        // The singleton outlives each test, so the callback is removed to keep it from hearing
        // later payments.
        GD_AlipayUtils.getInstance().removeOnPayResultCallback(callback);
    }

    /** The real SDK, with no Alipay wallet here: it answers without paying. */
    @Test
    public void withoutAWalletTheOrderIsNotPaid() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GD_AlipayUtils.getInstance().addOnPayResultCallback(callback);
        GD_AlipayUtils.getInstance().pay(activity, "app_id=2021000000000001&out_trade_no=T42&sign=abc");
        // Polls for up to 30 seconds, sleeping 20 ms and then idling the main looper so a result
        // posted from the SDK's worker reaches the callback.
        long deadline = System.currentTimeMillis() + 30000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one answer is expected, and it must be a failure; the assertion message shows
        // the text heard.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("failed "));
    }

    /**
     * Alipay's paid answer, which no wallet here gives: the map PayTask would hand back, set in
     * this test alone and sent as the worker thread sends it.
     */
    @Test
    public void aPaidAnswerReachesTheCallbacks() throws Exception {
        GD_AlipayUtils alipay = GD_AlipayUtils.getInstance();
        alipay.addOnPayResultCallback(callback);
        // The private handler is taken by reflection so a message can be sent the way the worker
        // thread sends one.
        Field field = GD_AlipayUtils.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"T42\"}}");
        paid.put("memo", "");
        // The message carries only the map in `obj`; `what` is left at its default.
        Message msg = handler.obtainMessage();
        msg.obj = paid;
        handler.sendMessage(msg);
        ShadowLooper.idleMainLooper();
        // The success callback receives the map's "result" string unchanged, and nothing else is
        // heard.
        assertEquals(Arrays.asList("success " + paid.get("result")), heard);
    }
}
