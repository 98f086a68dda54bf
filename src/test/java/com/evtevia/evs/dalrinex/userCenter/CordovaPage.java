package com.evtevia.evs.dalrinex.userCenter;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A page of assets/www as its Cordova activity shows it: the activity started with the app's
 * intent, the page's scripts run (Robolectric's WebView runs none) with cordova.exec reaching the
 * activity's plug-ins, and its list (#list) read and tapped as the user sees it.
 */
public class CordovaPage {
    /** What the page's scripts find of the WebView: a document holding elements, and Cordova's exec. */
    private static final String WEBVIEW = "var readyListeners = [], elements = {};\n"
            + "function Element() { this.children = []; this.textContent = ''; }\n"
            + "Element.prototype.appendChild = function (child) { this.children.push(child); return child; };\n"
            + "Object.defineProperty(Element.prototype, 'innerHTML', {set: function () { this.children = []; }});\n"
            + "var document = {createElement: function () { return new Element(); },\n"
            + "  getElementById: function (id) { return elements[id] || (elements[id] = new Element()); },\n"
            + "  addEventListener: function (name, f) { if (name === 'deviceready') readyListeners.push(f); }};\n"
            + "var cordova = {exec: function (ok, fail, service, action, args) {\n"
            + "  host.exec(service, action, JSON.stringify(args), function (m) { if (ok) ok(JSON.parse(m)); },\n"
            + "    function (m) { if (fail) fail(JSON.parse(m)); });\n"
            + "}};\n";
    private static final Pattern SCRIPT = Pattern.compile("<script(?: src=\"([^\"]*)\")?>(.*?)</script>", Pattern.DOTALL);

    private final ContextFactory engine = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context context = super.makeContext();
            context.setInterpretedMode(true);
            return context;
        }
    };
    private final CordovaWebView appView;
    private final Scriptable scope;

    /**
     * Tells Cordova that the WebView has loaded its page, as a phone's WebView does; Robolectric's
     * loads nothing, and Cordova's load timeout would later show its error dialog over another screen.
     */
    public static void loaded(WebView view) {
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    public CordovaPage(Intent intent) throws Exception {
        CordovaActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(CordovaActivity.class), intent).setup().get();
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        appView = (CordovaWebView) field.get(activity);
        loaded((WebView) appView.getView());
        scope = engine.call(context -> {
            ScriptableObject standard = context.initStandardObjects();
            ScriptableObject.putProperty(standard, "host", Context.javaToJS(this, standard));
            return standard;
        });
        run(WEBVIEW);
        URI page = URI.create(intent.getStringExtra("url"));
        Matcher script = SCRIPT.matcher(read(page));
        while (script.find()) {
            if (script.group(1) == null) {
                run(script.group(2));
            } else if (!script.group(1).endsWith("cordova.js")) {
                run(read(page.resolve(script.group(1))));
            }
        }
        run("readyListeners.forEach(function (f) { f(); });");
    }

    /** The texts of the page's list, top down. */
    public List<String> rows() {
        String rows = (String) run("elements.list ? elements.list.children.map(function (c) { return c.textContent; }).join('\\n') : ''");
        return rows.isEmpty() ? new ArrayList<>() : Arrays.asList(rows.split("\n"));
    }

    public void tap(int row) {
        run("elements.list.children[" + row + "].onclick();");
    }

    /** cordova.exec as the page calls it: the plug-in's answers go to ok or fail as JSON text. */
    public void exec(String service, String action, String args, Function ok, Function fail) throws Exception {
        appView.getPluginManager().getPlugin(service).execute(action, new JSONArray(args), new CallbackContext(service + action, appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                Function answer = result.getStatus() == PluginResult.Status.OK.ordinal() ? ok : fail;
                engine.call(context -> answer.call(context, scope, scope, new Object[]{result.getMessage()}));
            }
        });
    }

    private Object run(String script) {
        return engine.call(context -> Context.jsToJava(context.evaluateString(scope, script, "page", 1, null), Object.class));
    }

    private static String read(URI asset) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset.getPath().substring("/android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
