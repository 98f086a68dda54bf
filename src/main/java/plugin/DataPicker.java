/*
 * Shows a native single-choice wheel built from a list passed by the web page, and returns the
 * index the user picks. execute accepts only "singlePicker", whose first argument is an array.
 * Element 1 of that array holds objects whose "name" fields become the items, and element 2 is the
 * initially selected index.
 */
package plugin;

import cn.qqtheme.framework.picker.OptionPicker;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPicker extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Any other action returns false; "singlePicker" returns true once singlePicker finishes
        // without throwing.
        boolean result = false;

        if (action.equals("singlePicker")) {
            JSONArray message = args.getJSONArray(0);
            singlePicker(message, callbackContext);
            result = true;
        }

        return result;

    }

    private void singlePicker( JSONArray message, final CallbackContext callbackContext) throws JSONException {


        if (message != null && message.length() > 0) {

            final List<String> listData = new ArrayList<>();

            // Each item must be a JSONObject with a "name" string; a missing key or another
            // element type throws out of execute before anything is shown.
            JSONArray arr = (JSONArray) message.get(1);
            for (int i = 0; i < arr.length(); i++) {
                listData.add(((JSONObject)arr.get(i)).getString("name"));
            }

            // The cast needs an Integer value, so a fractional number or a string here throws.
            final int mIndex = (int) message.get(2);

            this.cordova.getActivity().runOnUiThread(new Runnable() {//UI Threads
                @Override
                public void run() {
                    OptionPicker picker = new OptionPicker(cordova.getActivity(), listData);
                    picker.setOffset(2);
                    picker.setSelectedIndex(mIndex);
                    picker.setTextSize(20);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {

                            try {
                                JSONObject obj = new JSONObject();//obj式object，下面的式obj中的data
                                // Only the picked index is returned, not the item text, wrapped as
                                // {data:{index}, success:"true"}; the callback is answered only
                                // from this listener.
                                obj.put("index", index);

                                JSONObject rObj = new JSONObject();
                                rObj.put("data", obj);
                                rObj.put("success", "true");

                                callbackContext.success(rObj);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    picker.show();
                }
            });

        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


}
