/*
 * Cordova plugin that lets the web layer close its host screen or open native screens by action
 * name. execute reads the first argument as a string or a JSON array, dispatches to one private
 * handler, and returns false for any other action so Cordova reports it as unknown. popStack,
 * reloadWebView and showNativeWebActive each finish the host activity and echo the argument back.
 * showNativeActive reads a [screenName, params] array and builds an Intent for the matching native
 * screen.
 */
package plugin;

import android.content.Intent;

import sylevex.dalsania.module.activity.CompanyParkActivity;
import sylevex.dalsania.module.activity.OrderListActivity;

import selrito.module.act.CommonAddrActivity;
import selrito.module.act.ConfirmOrderActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBase extends CordovaPlugin {
	/**
	 * A missing or wrongly typed first argument makes getString or getJSONArray throw
	 * JSONException, which leaves execute without reaching any handler.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        if (action.equals("popStack")) {
            String message = args.getString(0);
            this.popStack(message, callbackContext);
        }else if(action.equals("showNativeActive")){
            JSONArray message = args.getJSONArray(0);
            this.showNativeActive(message, callbackContext);
        }else if(action.equals("showNativeWebActive")){
            String message = args.getString(0);
            this.showNativeWebActive(message, callbackContext);
        }else if(action.equals("reloadWebView")){
            String message = args.getString(0);
            this.reloadWebView(message, callbackContext);
        } else {
            // Returning false tells Cordova the action is not handled, so the JavaScript side
            // receives an invalid-action error instead of a result.
            ret = false;
        }
        return ret;
    }
         
 /**
  * The host activity is finished before success is sent, so the callback runs while that activity
  * is closing; the message is only echoed back and is not otherwise read.
  */
 private void popStack(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            cordova.getActivity().finish();
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Behaves exactly like popStack: finishes the host activity and echoes a non-empty message, so
     * nothing is reloaded here.
     */
    private void reloadWebView(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            cordova.getActivity().finish();
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Same steps as popStack; a null or empty string gets the error callback and leaves the
     * activity open.
     */
    private void showNativeWebActive(String message, CallbackContext callbackContext){
        if (message != null && message.length() > 0) {
            cordova.getActivity().finish();
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Expects element 0 to be a screen name and element 1 a JSON object of parameters. A missing
     * element 1 throws JSONException, and a non-object element 1 fails the cast with
     * ClassCastException. Only the ConfirmOrderActivity branch calls success. A name that matches
     * no branch opens nothing and sends no callback.
     */
    private void showNativeActive(JSONArray message, CallbackContext callbackContext) throws JSONException {
        if (message != null && message.length() > 0){
            // equals is called on the stored Object, so this only matches when element 0 is a JSON
            // string with exactly this text.
            if(message.get(0).equals("ConfirmOrderActivity")){
                JSONObject obj =(JSONObject) message.get(1);
                // Two modes: with orderID the screen opens an existing order with inputPage 10;
                // without it a new order is built from the condition object.
                if(obj.has("orderID")){
                    String orderID = obj.getString("orderID");
                    Intent intent = new Intent(cordova.getActivity(), ConfirmOrderActivity.class);
                    intent.putExtra("orderID",orderID+"");
                    intent.putExtra("inputPage", 10);
                    cordova.getActivity().startActivity(intent);
                } else {
                    String id = obj.getString("id");
                    // getJSONObject and each getString below throw if their key is absent, so
                    // every one of the ten condition keys must be present.
                    JSONObject conditionOBJ = obj.getJSONObject("condition");
                    Intent intent = new Intent(cordova.getActivity(), ConfirmOrderActivity.class);
                    // Condition keys are renamed into start/end extras; for example condition
                    // "flat" becomes "startaddr_flat" and "tlat" becomes "endaddr_tlat".
                    intent.putExtra("startaddr_flat", conditionOBJ.getString("flat"));
                    intent.putExtra("startaddr_addrDesc", conditionOBJ.getString("startAddress"));
                    intent.putExtra("endaddr_endName", conditionOBJ.getString("endName"));
                    intent.putExtra("endaddr_tlng", conditionOBJ.getString("tlng"));
                    intent.putExtra("endaddr_tlat", conditionOBJ.getString("tlat"));
                    intent.putExtra("endaddr_addrDesc", conditionOBJ.getString("endAddress"));
                    intent.putExtra("startaddr_flng", conditionOBJ.getString("flng"));
                    intent.putExtra("startaddr_startName",conditionOBJ.getString("startName"));
                    intent.putExtra("startaddr_wycCityId", conditionOBJ.getString("startWycCityId"));
                    intent.putExtra("endaddr_wycCityId",conditionOBJ.getString("endWycCityId"));
                    intent.putExtra("auditId",id);
                    intent.putExtra("useMode", "");
                    intent.putExtra("sceneId", "");
                    // isEnterprise is passed as the string "1", and useMode, sceneId and
                    // applyReason as empty strings rather than being omitted.
                    intent.putExtra("isEnterprise", "1");
                    intent.putExtra("applyReason","");
                    cordova.getActivity().startActivity(intent);
                }
                callbackContext.success(message);
            }else if(message.get(0).equals("CommonAddrActivity")){
                JSONObject obj =(JSONObject) message.get(1);
                String type = obj.getString("type");
                Intent intent = new Intent();
                intent.setClass(cordova.getActivity(), CommonAddrActivity.class);
                // "家" (home) maps to inputType 1 and "公司" (company) to 2; any other type leaves
                // inputType unset on the Intent.
                if(type.equals("家")){
                    intent.putExtra("inputType", 1);
                }else if(type.equals("公司")){
                    intent.putExtra("inputType", 2);
                }
                intent.putExtra("city", "北京");
                // Started on the host activity itself, so the result returns to that activity's
                // onActivityResult with request code 10010.
                cordova.getActivity().startActivityForResult(intent, 10010);
            }else if(message.get(0).equals("CompanyParkActivity")){
                JSONObject obj =(JSONObject) message.get(1);
                Intent intent = new Intent(cordova.getActivity(),CompanyParkActivity.class);
                // Concatenating with "" turns any JSON value into text, so a numeric auditID of 42
                // is passed as "42".
                intent.putExtra("auditID",obj.get("auditID")+"");
                cordova.getActivity().startActivity(intent);
                // The host activity is finished right after the new screen starts, so back
                // navigation does not return to it.
                cordova.getActivity().finish();
            }else if(message.get(0).equals("GD_TimeOrderActivity")){
                Intent intent = new Intent(cordova.getActivity(), OrderListActivity.class);
                cordova.getActivity().startActivity(intent);
            }
        } else {
            // Reached for a null or empty array, even though the message speaks of a string.
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
