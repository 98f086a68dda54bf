/*
 * Sends Network.request calls as a page would and checks the replies for request types 0 to 3,
 * using both get and post. Every call goes through request, which checks three things: exactly one
 * new result arrives, it parses as JSON, and its success field matches the result status. The
 * second test covers the error shape, with errorCode and errorMsg under data.
 */
package plugin;

import static org.junit.Assert.assertEquals;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /** Network.request [type, url, rType, parameter text] as a page sends it; the reply's JSON. */
    private static JSONObject request(PluginHost host, String type, String url, String rType, JSONObject parameter) throws Exception {
        // Counts the results first, so the helper can run repeatedly on one host and always
        // expects the next reply.
        int before = host.results.size();
        // The argument is a one-element array holding [type, url, rType, parameter], with the
        // parameter object sent as a string.
        host.exec("Network", "request", new JSONArray().put(new JSONArray().put(type).put(url).put(rType).put(parameter.toString())).toString());
        PluginResult result = host.await(before + 1);
        // Exactly one reply per request; a duplicate answer would break this count.
        assertEquals(before + 1, host.results.size());
        JSONObject reply = new JSONObject(result.getMessage());
        // success must be the string "true" for an OK status and "false" for any other.
        assertEquals(result.getStatus() == PluginResult.Status.OK.ordinal() ? "true" : "false", reply.getString("success"));
        return reply;
    }

    @Test
    public void eachMethodAndTypeReachesItsServiceAndTheReplyComesBackWhole() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/MyApprove/index.html");
        // Sets "wyc" to "on" in the "signal" preferences, which the type 1 request below relies
        // on.
        new ISPUtil(RuntimeEnvironment.getApplication(), "signal").putStringValue("wyc", "on");

        JSONObject sent = new JSONObject().put("customerId", "c7").put("frontImg", "cloud/pic/1.jpg").put("backImg", "cloud/pic/2.jpg");
        JSONObject reply = request(host, "0", "approve/submit", "post", sent);
        // The server's body sits under data and echoes the submitted fields under its own data, so
        // backImg comes back unchanged.
        assertEquals("cloud/pic/2.jpg", reply.getJSONObject("data").getJSONObject("data").getString("backImg"));
        reply = request(host, "0", "approve/state", "get", new JSONObject().put("customerId", "c7"));
        // A get keeps the server's code 10000 in the body.
        assertEquals("10000", reply.getJSONObject("data").getString("code"));
        // the health report, the one type-0 post that keeps its values' structure
        reply = request(host, "0", "epidemic/submit", "post", new JSONObject().put("customerId", "c7")
                .put("temperature", 36.5).put("places", new JSONArray().put("济南").put("青岛")));
        // temperature comes back as a number and places as a JSON array, not as strings.
        JSONObject report = reply.getJSONObject("data").getJSONObject("data").getJSONObject("report");
        assertEquals(36.5, report.getDouble("temperature"), 0);
        assertEquals("[\"济南\",\"青岛\"]", report.getJSONArray("places").toString());
        // type 1 with the wyc switch on: the pairs travel as one encoded "p"
        reply = request(host, "1", "audit/list", "get", new JSONObject().put("customerId", "c7"));
        // The encoded request still reaches audit/list, which answers with an empty list.
        assertEquals(0, reply.getJSONObject("data").getJSONArray("data").length());

        reply = request(host, "2", "line/list", "get", new JSONObject());
        // Type 2 takes the second line's id from the list and buys a ticket on it.
        String line = reply.getJSONObject("data").getJSONArray("data").getJSONObject(1).getString("id");
        reply = request(host, "2", "ticket/buy", "post", new JSONObject().put("lineId", line).put("customerId", "c7"));
        // The price comes back as the string "8.00".
        assertEquals("8.00", reply.getJSONObject("data").getJSONObject("data").getString("price"));

        reply = request(host, "3", "undertake/state", "get", new JSONObject().put("customerId", "c7"));
        // agreed comes back as the string "0".
        assertEquals("0", reply.getJSONObject("data").getJSONObject("data").getString("agreed"));
    }

    @Test
    public void serverFailuresComeBackInTheErrorShape() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/Examine/list.html");
        // Auditing id 0 fails on the server with code 10001, and the helper then expects success
        // "false".
        JSONObject reply = request(host, "1", "audit/audit", "post", new JSONObject().put("id", "0").put("state", "1"));
        // the wyc post passes the server's code on with an empty message
        assertEquals("{\"errorMsg\":\"\",\"errorCode\":\"10001\"}", reply.getJSONObject("data").toString());
        reply = request(host, "3", "undertake/none", "get", new JSONObject());
        // An unknown path under type 3 becomes errorCode 404 with a fixed message.
        assertEquals("{\"errorMsg\":\"服务异常，请稍后再试\",\"errorCode\":\"404\"}", reply.getJSONObject("data").toString());
    }
}
