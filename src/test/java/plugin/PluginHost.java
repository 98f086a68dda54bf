package plugin;

import android.content.Intent;
import android.webkit.WebView;

import com.evtevia.evs.dalrinex.userCenter.CordovaPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A Cordova activity started as the app starts it, and its plug-ins reached as a page's bridge reaches them. */
class PluginHost {
    final ActivityController<? extends CordovaActivity> controller;
    final CordovaWebView appView;
    /** Every result the plug-ins sent to the page, in order. */
    final List<PluginResult> results = new ArrayList<>();

    PluginHost(Class<? extends CordovaActivity> activity, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        if (url != null) {
            intent.putExtra("url", url);
        }
        controller = Robolectric.buildActivity(activity, intent).setup();
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        appView = (CordovaWebView) field.get(controller.get());
        CordovaPage.loaded((WebView) appView.getView());
    }

    CordovaActivity activity() {
        return controller.get();
    }

    /** cordova.exec(ok, fail, service, action, args) as the page calls it; false for an unknown action. */
    boolean exec(String service, String action, String args) throws Exception {
        CordovaPlugin plugin = appView.getPluginManager().getPlugin(service);
        return plugin.execute(action, new JSONArray(args), new CallbackContext(service + action, appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        });
    }

    /**
     * exec as Cordova's bridge makes it: the page's call reaches PluginManager.exec on the WebView's
     * JavaBridge thread, not the main one. Waits for it and rethrows what it threw.
     */
    boolean execFromBridge(final String service, final String action, final String args) throws Exception {
        final boolean[] answer = new boolean[1];
        final Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer[0] = exec(service, action, args);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (thrown[0] instanceof Exception) {
            throw (Exception) thrown[0];
        } else if (thrown[0] != null) {
            throw (Error) thrown[0];
        }
        return answer[0];
    }

    PluginResult last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    JSONObject lastJson() throws Exception {
        return new JSONObject(last().getMessage());
    }

    /** Idles the main looper until a result arrives (requests answer on io threads). */
    PluginResult await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return last();
    }
}
