/*
 * Provides string checks that accept null, and integer parsing that falls back to a default value
 * instead of throwing.
 */
package dalsania.module.gutil;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Strings made only of whitespace also count as empty here, unlike in isNullOrEmpty.
        return (str == null || TextUtils.isEmpty(str.trim()));
    }

    /**
     * 字符串转整型
     *
     * @param str
     * @return
     */
    public static int parseInt(String str) {
        int ret = 0;
        // Null, empty and unparsable text all return 0; since nothing is trimmed, both "12a" and "
        // 5" fail and give 0.
        if (str != null && !"".equals(str)) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 字符串转整型
     *
     * @param str
     * @return
     */
    public static int parseInt(String str, int defaultSeat) {
        // Works like parseInt(String) but falls back to defaultSeat; for example, parseInt("x",
        // -1) returns -1.
        int ret = defaultSeat;
        if (str != null && !"".equals(str)) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 是否为空字符
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.length() == 0 || "".equals(str))
            return true;
        return false;
    }

    /**
     * 是否为空字符
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmptyPlus(String str) {
        // Also treats the exact text "0" as empty, but not "00" or " 0".
        if (str == null || str.length() == 0 || "".equals(str) || "0".equals(str))
            return true;
        return false;
    }
}
