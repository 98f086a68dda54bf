/*
 * Calls the AppBase plug-in through PluginHost, the way a page's script would, and checks the
 * native effects. Three actions close the page and echo their argument back. showNativeActive maps
 * a screen name and an options object to an intent, renaming and converting the options. It starts
 * some screens for a result and finishes the page for others. host.results counts the answers sent
 * back to the page.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import selrito.module.act.CommonAddrActivity;
import selrito.module.act.ConfirmOrderActivity;
import sylevex.dalsania.module.activity.CompanyParkActivity;
import sylevex.dalsania.module.activity.OrderListActivity;

@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {
    private static final String LIST = "file:///android_asset/www/views/ApplicationForm/list.html";

    @Test
    public void popStackReloadAndNativeWebCloseThePage() throws Exception {
        // Each action gets a fresh host, because each one finishes its activity.
        for (String action : new String[] {"popStack", "reloadWebView", "showNativeWebActive"}) {
            PluginHost host = new PluginHost(Cordova_SecondActivity.class, LIST);
            host.exec("AppBase", action, "[\"back\"]");
            assertTrue(action, host.activity().isFinishing());
            // Each action also answers the page with its first argument, "back".
            assertEquals("back", host.last().getStrMessage());
        }
    }

    @Test
    public void showNativeActiveOpensTheNamedScreen() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, LIST);
        ShadowActivity shadow = shadowOf(host.activity());
        // The argument is a one-element array holding [screen name, options].
        host.exec("AppBase", "showNativeActive", "[[\"ConfirmOrderActivity\", {\"orderID\": 88}]]");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("88", started.getStringExtra("orderID"));
        // The numeric orderID reaches the screen as the string "88", and inputPage is set to 10
        // although the options never mention it.
        assertEquals(10, started.getIntExtra("inputPage", 0));

        host.exec("AppBase", "showNativeActive", "[[\"ConfirmOrderActivity\", {\"id\": \"105\", \"condition\": {\"flat\": \"36.66\","
                + " \"flng\": \"117.02\", \"startName\": \"园区\", \"startAddress\": \"高新区\", \"startWycCityId\": \"370100\","
                + " \"tlat\": \"36.67\", \"tlng\": \"116.99\", \"endName\": \"车站\", \"endAddress\": \"天桥区\", \"endWycCityId\": \"370100\"}}]]");
        started = shadow.getNextStartedActivity();
        // A condition object is spread into flat extras. id becomes auditId, start fields get a
        // startaddr_ prefix and end fields an endaddr_ prefix, and isEnterprise "1" is added.
        assertEquals("105", started.getStringExtra("auditId"));
        assertEquals("园区", started.getStringExtra("startaddr_startName"));
        assertEquals("116.99", started.getStringExtra("endaddr_tlng"));
        assertEquals("1", started.getStringExtra("isEnterprise"));
        // Each ConfirmOrderActivity call answered the page once, so the two calls give two
        // results.
        assertEquals(2, host.results.size());

        host.exec("AppBase", "showNativeActive", "[[\"CommonAddrActivity\", {\"type\": \"公司\"}]]");
        ShadowActivity.IntentForResult address = shadow.getNextStartedActivityForResult();
        assertEquals(CommonAddrActivity.class.getName(), address.intent.getComponent().getClassName());
        // CommonAddrActivity is started for a result with request code 10010, and the type 公司
        // becomes inputType 2.
        assertEquals(10010, address.requestCode);
        assertEquals(2, address.intent.getIntExtra("inputType", 0));

        host.exec("AppBase", "showNativeActive", "[[\"GD_TimeOrderActivity\", {}]]");
        // The name GD_TimeOrderActivity is mapped to OrderListActivity, and the page stays open.
        assertEquals(OrderListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(host.activity().isFinishing());

        host.exec("AppBase", "showNativeActive", "[[\"CompanyParkActivity\", {\"auditID\": 105}]]");
        started = shadow.getNextStartedActivity();
        assertEquals(CompanyParkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("105", started.getStringExtra("auditID"));
        // Opening CompanyParkActivity finishes the page, unlike opening the order list.
        assertTrue(host.activity().isFinishing());
        // The count is still two, so the address, order-list and park calls sent nothing back to
        // the page.
        assertEquals(2, host.results.size());
    }
}
