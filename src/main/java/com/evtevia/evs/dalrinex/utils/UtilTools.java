/*
 * Small static helpers: an 11-digit mobile-number check, a network check and the request
 * signature.
 */
package com.evtevia.evs.dalrinex.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import dalsania.module.gutil.GD_AppUtil;
import dalsania.module.gutil.NetUtils;

public class UtilTools {

    public static boolean isCellphone(String phone) {
        // The text must be exactly 11 digits, starting with 1 and then a digit from 3 to 9. So
        // 13812345678 passes, 12812345678 and 1381234567 fail, and null is false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isOpenNetwork(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }

    public static String sign(HashMap<String, String> data) {
        return GD_AppUtil.sign(data);
    }

    /**
     * The same signature as sign, over the values' text.
     */
    public static String signObject(HashMap<String, Object> data) {
        HashMap<String, String> text = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // Null values are dropped rather than signed as "null"; other values go through
            // String.valueOf, so the Integer 5 signs as "5".
            if (e.getValue() != null) {
                text.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return GD_AppUtil.sign(text);
    }
}
