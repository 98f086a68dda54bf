/*
 * Shows and hides a single progress dialog on the UI thread for the web page. show sets the
 * dialog's message, reusing the same dialog across calls, and hide dismisses it. Neither action
 * answers the callback when it succeeds.
 */
package plugin;

import android.app.Activity;
import android.app.ProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Loading extends CordovaPlugin {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    private String msg = "";
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean result = true;
        // Refreshed on every call so the UI-thread runnables use the current activity.
        mActivity = this.cordova.getActivity();

        if (action.equals("show")) {
            JSONArray message = args.getJSONArray(0);

            show(message, callbackContext);
        } else if (action.equals("hide")) {
            // hide ignores its argument, but the array is still read here, so a call without one
            // throws.
            JSONArray message = args.getJSONArray(0);

            hide(message, callbackContext);
        } else {
            result = false;
        }

        return result;

    }

    private void show(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {


            // Stored in a field and read later on the UI thread, so two quick show calls can both
            // display the later text.
            msg = message.getString(0);
            mActivity.runOnUiThread(new Runnable() {//UI Threads
                @Override
                public void run() {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(mActivity);
                    }
                    if (progressDialog.isShowing()) {//如果在显示就要关掉
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            });

        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void hide(JSONArray message, CallbackContext callbackContext) {
        mActivity.runOnUiThread(new Runnable() {//UI Threads
            @Override
            public void run() {
                // A hide before any show finds no dialog and does nothing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }


            }
        });
    }

}
