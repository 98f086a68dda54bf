/*
 * Gives the web page a key-value store backed by the "account" preferences through ISPUtil, using
 * the actions set, get and del, each given a JSON array whose first element is the key. The key
 * "userInfo" maps to the stored "loginBean" entry, and get returns it parsed as a JSON object. The
 * key "localPosition" returns fixed coordinates instead of stored data. Deleting "logoutToHome" or
 * "logoutToLogin" clears user data, closes activities and opens LoginActivity. Results usually
 * arrive through success() with a "success" field of "true" or "false".
 */
package plugin;

import android.content.Intent;

import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.account.UserInfoService;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Storage extends CordovaPlugin {

    /**
     * key and value are instance fields that set overwrites on each call.
     */
    ISPUtil spUtil;
    String key = "";
    String value = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // A new preferences wrapper is made on every call, so every action reads and writes the
        // same "account" store.
        spUtil = new ISPUtil(cordova.getContext(), "account");
        if (action.equals("set")) {
            // A first argument that is not an array makes getJSONArray throw, and the exception
            // propagates out of execute.
            JSONArray message = args.getJSONArray(0);
            set(message, callbackContext);
        } else if (action.equals("get")) {
            JSONArray message = args.getJSONArray(0);
            get(message, callbackContext);
        } else if (action.equals("del")) {
            JSONArray message = args.getJSONArray(0);
            del(message, callbackContext);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Expects [key, value]. The key "userInfo" is stored under "loginBean". If value is missing,
     * the JSONException is logged and reported through error().
     */
    private void set(JSONArray message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            try {
                // Only an exact string match takes this branch. For example, ["userInfo",
                // "{\"name\":\"a\"}"] stores that JSON text under "loginBean".
                if (message.get(0).equals("userInfo")) {
                    value = message.getString(1);
                    spUtil.putStringValue("loginBean", value);
                    JSONObject obj = new JSONObject();
                    obj.put("success", "true");
                    callbackContext.success(obj);
                } else {
                    // For example, ["token", "abc"] stores "abc" under "token".
                    key = message.getString(0);
                    value = message.getString(1);
                    spUtil.putStringValue(key, value);
                    JSONObject obj = new JSONObject();
                    obj.put("success", "true");
                    callbackContext.success(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void get(JSONArray message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            try {
                if (message.get(0).equals("userInfo")) {
                    JSONObject obj = new JSONObject();

                    // The stored text must be valid JSON; otherwise the JSONObject constructor
                    // throws and the page receives the exception message through error().
                    String str = spUtil.getStringValue("loginBean");
                    if (str.isEmpty()) {
                        // Nothing stored yet: answered like a missing key.
                        obj.put("success", "false");
                    } else {
                        obj.put("data", new JSONObject(str));
                        obj.put("success", "true");
                    }
                    callbackContext.success(obj);
                } else if (message.get(0).equals("localPosition")) {
                    JSONObject aObj = new JSONObject();
                    aObj.put("lat", "39.157849");
                    aObj.put("lng", "117.385919");
                    JSONObject obj = new JSONObject();
                    obj.put("data", aObj);
                    obj.put("success", "true");
                    callbackContext.success(obj);
                } else {
                    // Appending "" accepts any element type, so a numeric key 5 is looked up as
                    // "5". A null result means not found and is answered through success() with
                    // success "false".
                    String key = message.get(0) + "";
                    if (spUtil.getStringValue(key) == null) {
                        JSONObject obj = new JSONObject();
                        obj.put("success", "false");
                        callbackContext.success(obj);
                    } else {
                        String str = spUtil.getStringValue(key);
                        JSONObject obj = new JSONObject();
                        obj.put("data", str);
                        obj.put("success", "true");
                        callbackContext.success(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        } else {
            // Unlike set and del, an empty argument still goes to success(), with success "false".
            try {
                JSONObject obj = new JSONObject();
                obj.put("success", "false");
                callbackContext.success(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty argument is answered through success() with success "true"; only the empty
     * case calls error().
     */
    private void del(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0) {
            // Clears stored user data and every activity tracked by BaseApplication, then opens
            // the login screen and finishes the current activity.
            if ((message.get(0) + "").equals("logoutToHome")) {
                spUtil.clearUserData();
                BaseApplication.Companion.getInstance().clearAct();

                Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                cordova.getActivity().startActivity(intent);
                cordova.getActivity().finish();
            }else if (message.get(0).equals("logoutToLogin")) {
                spUtil.clearUserData();
                Intent serviceIntent = new Intent(cordova.getActivity(), UserInfoService.class);
                cordova.getActivity().stopService(serviceIntent);

                Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                cordova.getActivity().startActivity(intent);
                BaseApplication.Companion.getInstance().clearAct();
                cordova.getActivity().finish();
            } else {
                // Any other key is treated as a plain preference name and removed.
                spUtil.removeValue(message.get(0) + "");
            }
            // Sent in every non-empty case, including after a logout branch has already finished
            // the activity.
            JSONObject obj = new JSONObject();
            obj.put("success", "true");
            callbackContext.success(obj);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
