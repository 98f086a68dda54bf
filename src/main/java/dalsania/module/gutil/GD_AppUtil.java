/*
 * Provides three stateless helpers: a resource ID lookup by type and name, a distance formatter
 * for display, and an MD5 request signature built from a parameter map.
 */
package dalsania.module.gutil;

import android.content.Context;
import android.content.res.Resources;

import com.evtevia.evs.dalrinex.utils.MD5Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GD_AppUtil {

    // 获取nameResType类型中isTypeIdStr的资源ID
    public static int getResIdByName(Context context, String nameResType,
                                     String isTypeIdStr) {
        // Returns -1 without a context. An unknown name makes getIdentifier return 0, so callers
        // should treat both -1 and 0 as not found.
        if (context == null) {
            return -1;
        }
        Resources res = context.getResources();
        return res.getIdentifier(isTypeIdStr, nameResType,
                context.getPackageName());
    }

    // 解析距离
    public static String parseDistence(float distance) {
        String distence = "0km";
        // Distances under 1000 show whole metres. For example, 999.6 rounds to "1000m", while 1500
        // is divided to 1.5 and shows as "1.50km". Negative values also take this branch.
        if (distance < 1000) {
            DecimalFormat df = new DecimalFormat("######0");
            distence = df.format(distance) + "m";
        } else {
            try {
                DecimalFormat df = new DecimalFormat("######0.00");
                distance = distance / 1000;
                distence = df.format(distance) + "km";
            }catch (Exception e) {
                e.printStackTrace();
                distence = "0.00Km";
            }

        }
        return distence;
    }



    /**
     * Changes the caller's map: it adds a clinetSecret entry and removes the listed keys before
     * signing. The remaining keys are sorted, joined as key=value pairs with '&', and hashed with
     * MD5Util. For {b=2, a=1}, the hashed text is a=1&b=2&clinetSecret= followed by the secret.
     * Entries with null values are skipped.
     */
    public static String sign(Map<String, String> data) {

        data.put("clinetSecret", "YOUR_CLIENT_SECRET");
        data.remove("sign");
        data.remove("count");
        data.remove("page");
        data.remove("platform");
        data.remove("ch");
        data.remove("client_id");
        data.remove("token");
        List<String> keyList = new ArrayList<String>(data.keySet());
        Collections.sort(keyList);
        List<String> kvList = new ArrayList<String>();
        for (String key : keyList) {

            Object value = data.get(key);
            if (value != null) {
                kvList.add(key + "=" + value);
            }
        }
        String result = "";
        for (String string : kvList) {

            result += string + "&";
        }
        // kvList always holds at least the clinetSecret pair, so removing the last character only
        // strips the trailing '&'.
        String result2 = result.substring(0, result.length() - 1);
        String md52 = MD5Util.getMD5Str(result2);
        return md52;
    }

}
