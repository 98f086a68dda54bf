/*
 * Provides toast and alert actions for the web page, both posted to the UI thread. Toasts go
 * through showToast, which keeps one Toast object and its last text in static fields shared by
 * every plugin instance. New messages therefore replace the current toast's text rather than
 * creating another toast. Both actions answer the callback before anything appears on screen.
 */
package plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.selroza.dns.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Notice extends CordovaPlugin {
    /**
     * Static state for showToast: the reused Toast, the last text set on it, and two millisecond
     * timestamps.
     */
    private static Toast toast = null;
    private static String oldMsg;
    private static long oneTime = 0;
    private static long twoTime = 0;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean result = true;


        if (action.equals("toast")) {
            JSONArray message = args.getJSONArray(0);

            toast(message, callbackContext);
        } else if (action.equals("alert")) {
            JSONArray message = args.getJSONArray(0);
            alert(message, callbackContext);
        } else {
            result = false;
        }

        return result;

    }


    private void toast(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {
            // Element 0 is the text and element 2 the gravity; element 1 is not read, and a
            // missing element 2 throws out of execute.
            final String msg = message.get(0) + "";
            final String sGravity = message.get(2) + "";
            this.cordova.getActivity().runOnUiThread(new Runnable() {//UI Threads
                @Override
                public void run() {
                    showToast(cordova.getContext(), msg, sGravity);
                }
            });

            // Sent at once, whether or not the toast is later shown.
            callbackContext.success("success");
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


    private void alert(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {

            // The caller gets its own input array back before any label is read.
            callbackContext.success(message);

            // Layout is [title, message, negativeLabel, positiveLabel]. Both buttons only close
            // the dialog. The labels are read here, so a short array still throws out of execute.
            final String title = message.get(0) + "";
            final String text = message.get(1) + "";
            final String positive = message.get(3) + "";
            final String negative = message.get(2) + "";
            this.cordova.getActivity().runOnUiThread(new Runnable() {//UI Threads
                @Override
                public void run() {
                    new AlertDialog.Builder(cordova.getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(title)
                            .setMessage(text)
                            .setPositiveButton(positive, null)
                            .setNegativeButton(negative, null)
                            .show();
                }
            });


        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


    /*
     * 弹出Toast消息
     * @param msg
     * @param context 上下文对象
     */
    public static void showToast(Context context, String msg, String sGravity) {

        if (toast == null) {
            // First call: the toast is created with this text but oldMsg stays null, so the next
            // call takes the text-change branch even for the same text.
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            if (sGravity.equals("center")) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            toast.show();
            oneTime = System.currentTimeMillis();
        } else {

            twoTime = System.currentTimeMillis();
            // Same text again is shown only if the clock moved since the previous call. For
            // example, "A" at t=0 creates the toast, "A" at t=5 sets oldMsg, and "A" at t=9 shows
            // because 9-5 > 0. A repeat within the same millisecond is skipped.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    if (sGravity.equals("center")) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }

                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                // Gravity is only ever set, never reset, so after one "center" call the shared
                // toast stays centered for later calls with other values.
                if (sGravity.equals("center")) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }

                toast.show();
            }
        }
        // On the first call this overwrites the time just stored with twoTime, which is still 0;
        // afterwards it holds the time of the previous call.
        oneTime = twoTime;

    }
}
