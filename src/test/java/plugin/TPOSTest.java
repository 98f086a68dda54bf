/*
 * Robolectric tests of the TPOS plugin on the ShareBus page: share, and the WeChat and Alipay
 * payment actions for a bus-ticket order. ticket buys an order through the Network plugin and
 * reads its id out of the nested reply, and the payment actions are then given that id.
 * host.results collects every answer the page receives. Comparing its size before and after a call
 * shows whether that call answered the page at all.
 */
package plugin;

import static org.junit.Assert.assertEquals;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.evtevia.evs.dalrinex.wxapi.WXDataSave;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class TPOSTest {
    /** A bus ticket bought as the ShareBus page buys it: its order id. */
    private static String ticket(PluginHost host) throws Exception {
        // The count taken before the request lets await wait for exactly this answer, which
        // arrives asynchronously.
        int before = host.results.size();
        // The request's arguments are "2", the path, the method and the JSON body as a string,
        // wrapped in an outer array.
        host.exec("Network", "request", new JSONArray().put(new JSONArray().put("2").put("ticket/buy").put("post")
                .put(new JSONObject().put("lineId", "1").put("customerId", "c9").toString())).toString());
        // The order id sits two data levels deep: the plugin's wrapper, then the server's own
        // reply.
        return new JSONObject(host.await(before + 1).getMessage()).getJSONObject("data").getJSONObject("data").getString("orderId");
    }

    @Test
    public void shareEchoesAndThePaymentsStayUnpaidWithoutAWallet() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/ShareBus/index.html");
        new ISPUtil(RuntimeEnvironment.getApplication(), "account").putStringValue("customerId", "c9");
        host.execFromBridge("TPOS", "share", "[\"班车\"]");
        // share answers with the text it was given, read as a plain string message.
        assertEquals("班车", host.last().getStrMessage());

        String order = ticket(host);
        // WeChat: the server's order goes to the SDK; with no WeChat app nothing answers the page
        int before = host.results.size();
        // Resetting to -1 makes the loop below wait for the state this call sets.
        BaseApplication.Companion.setPayState(-1); // a payment earlier in this JVM left it set
        host.exec("TPOS", "WXPay", "[[\"" + order + "\"]]");
        long end = System.currentTimeMillis() + 10000;
        // The loop drains the main looper and polls every 20 ms, for up to 10 seconds, until the
        // pay state reaches 2.
        while (BaseApplication.Companion.getPayState() != 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, BaseApplication.Companion.getPayState());
        assertEquals("wx217", WXDataSave.WX_APP_ID);
        // An unchanged count shows that WXPay sent nothing back to the page.
        assertEquals(before, host.results.size());

        // Alipay answers the order at once; the wallet's answer (unpaid) never reports success
        host.exec("TPOS", "alipay", "[[\"" + order + "\"]]");
        // alipay answers at once, with the order id in a JSON array.
        assertEquals("[\"" + order + "\"]", host.last().getMessage());
        // The test waits a second and drains the looper so any later wallet answer would have
        // arrived. The count then grows by exactly one, the immediate answer.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, host.results.size());
    }

    @Test
    public void anOrderTheServerDoesNotKnowFails() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/ShareBus/index.html");
        // The server does not know order "0".
        host.exec("TPOS", "WXPay", "[[\"0\"]]");
        // The failure answer carries the server's error code and message, and the same message is
        // also shown as a toast.
        assertEquals("{\"data\":{\"errorMsg\":\"订单不存在\",\"errorCode\":\"10001\"},\"success\":\"false\"}", host.await(1).getMessage());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
