/*
 * Reads JSON response strings from the server and turns them into Java objects. One method reads
 * the envelope's code and message into a GD_ResponseInfo. The other two pull the "data" field out
 * and map it with the application's shared Gson, either as a list of a given class or as a single
 * object. Callers reach the methods through the shared instance from getInfo.
 */
package dalsania.module.ghttp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GD_GetJsonInfo {
    private static GD_GetJsonInfo mInfo;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static GD_GetJsonInfo getInfo() {
        if (mInfo == null) {
            mInfo = new GD_GetJsonInfo();
        }

        return mInfo;
    }

    public GD_ResponseInfo getResponseInfo(String result) throws JSONException {
        Log.e("返回结果数据：", result);
        GD_ResponseInfo info = new GD_ResponseInfo();
        GD_ResponseInfo res = null;
        JSONObject jsonObj = new JSONObject(result);
        String respcode = jsonObj.optString("code");
        String respmsg = jsonObj.optString("message");
        // Code "10000" copies only code and message into a new object. Any other code, including a
        // missing one (read as ""), deserializes the whole response through Gson.
        if (!respcode.equals("10000")) {
            Gson gson = BaseApplication.Companion.getGson();
            res = gson.fromJson(result, new TypeToken<GD_ResponseInfo>() {
            }.getType());
        } else {
            info.setCode(respcode);
            info.setMessage(respmsg);
            res = info;
        }
        return res;
    }

    public <T> ArrayList<T> getListtInfo(String result, Class<T> cl) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        JSONObject jsonOBj = new JSONObject(result);
        String resInfo = jsonOBj.optString("data");
        JsonParser parser = new JsonParser();
        // The "data" text must parse as a JSON array. Each element is then converted to cl on its
        // own, and list order matches array order.
        JsonArray jsonArray = parser.parse(resInfo).getAsJsonArray();

        Gson gson = BaseApplication.Companion.getGson();
        for (JsonElement user : jsonArray) {
            T str = gson.fromJson(user, cl);
            list.add(str);
        }
        Log.e("封装后结果数据：", list.toString());
        return list;
    }

    public <T> T GsonToBean(String result, Class<T> cl) throws JSONException {
        JSONObject jsonOBj = new JSONObject(result);
        // The "data" value is taken as a string and handed to Gson, so it holds the nested
        // object's JSON text.
        String resInfo = jsonOBj.optString("data");
        T res = BaseApplication.Companion.getGson().fromJson(resInfo, cl);
        Log.e("封装后结果数据：", res.toString());
        return res;
    }

}
