/*
 * Hosts a Cordova web view inside a fragment. onCreateView parses the plugin entries and
 * preferences from config.xml, initialises the web view with an interface bound to the hosting
 * activity, loads the local ShareBus page and installs a custom client. A message delayed by 200
 * ms shows a loading dialog unless the page has already finished, which is tracked by tag moving
 * from "1" to "2". onPageFinished dismisses the dialog. Every non-empty navigation URL opens
 * Cordova_SecondActivity instead of loading in place. The plugin-facing methods either store
 * callback state or are stubs.
 */
package obvira.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseFragment;
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.leefeng.promptlibrary.PromptDialog;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.jetbrains.annotations.NotNull;

/**
 * The web view is initialised with a CordovaInterfaceImpl for the activity, not with this
 * fragment. Its plugins therefore call that object rather than the methods below. (Cordova 10's
 * CordovaInterface returns an AppCompatActivity from getActivity(), which a support Fragment can't.)
 */
public class ObviraFragment extends BaseFragment {
    private Context mContext;
    private CordovaWebView myCordovaWebView;
    /**
     * "1" while the page is loading, "2" once it has finished. The handler reads it to decide
     * whether to show the dialog.
     */
    private String tag = "1";
    /**
     * Created once and reused if the view is recreated.
     */
    private PromptDialog mDialog = null;
    /**
     * The plugin recorded to receive a sub-activity result. It is set by startActivityForResult or
     * setActivityResultCallback.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    protected boolean keepRunning = true;

    public static ObviraFragment newInstance() {
        ObviraFragment fragment = new ObviraFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();

        final View thisView = inflater.inflate(R.layout.fragment_obvira, container, false);
        // The layout's view with this id must be a SystemWebView, or this cast throws
        // ClassCastException.
        SystemWebView myRootView = (SystemWebView) thisView.findViewById(R.id.cordov_webView);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        myCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(myRootView));

        // The hosting activity must be an AppCompatActivity for this cast to succeed.
        myCordovaWebView.init(new CordovaInterfaceImpl((AppCompatActivity) getActivity()), parser.getPluginEntries(), parser.getPreferences());
        myCordovaWebView.loadUrl("file:///android_asset/www/views/ShareBus/index.html");

        if (mDialog == null) {
            mDialog = new PromptDialog(getActivity());
        }
        // If the page finishes within 200 ms, tag is already "2" and no dialog appears. Otherwise
        // the loading dialog shows until onPageFinished dismisses it.
        handler.sendEmptyMessageDelayed(0, 200);
        // Resets the flag so a recreated view shows the loading dialog again.
        tag = "1";
        // The client wraps the engine, and the overrides call super so Cordova's default handling
        // still runs.
        myRootView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) myCordovaWebView.getEngine()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marking completion here stops a still-pending handler message from showing the
                // dialog.
                tag = "2";
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-empty URL opens in a separate Cordova activity
                if (url != null && !url.equals("")) {
                    // Returning true stops this web view from loading the URL itself. A null or
                    // empty URL returns false and is left to the web view.
                    Intent intent = new Intent(getActivity(), Cordova_SecondActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        return thisView;
    }

    /**
     * Records the plugin that waits for the result and saves the current keepRunning value.
     * keepRunning is cleared only when a plugin is given, and the intent then goes to the
     * fragment's own startActivityForResult.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;

        if (command != null) {
            this.keepRunning = false;
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Sets the plugin to be called when a sub-activity exits.
     *
     * @param plugin        The plugin on which onActivityResult is to be called
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed message so the handler does not touch the dialog after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
        if (myCordovaWebView != null) {
            // The Cordova web view is torn down after the fragment's own onDestroy has run.
            myCordovaWebView.handleDestroy();
        }
    }

    /**
     * Clicks are ignored here.
     */
    @Override
    public void onClickListener(@NotNull View v) {

    }

    /**
     * Always reports false. The two request methods below do nothing, so they never trigger a
     * callback.
     */
    public boolean hasPermission(String permission) {
        return false;
    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    /**
     * One cached pool per fragment. It creates threads on demand and reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored, and any message triggers this check. mDialog is
            // non-null here because onCreateView creates it before sending the message.
            if (tag.equals("1")) {
                mDialog.showLoading("请稍后...");
            }
            super.handleMessage(msg);
        }
    };

}
