/*
 * Stand-in for the vendor's JDJRLog: writes to the Android log.
 */
package com.selroza.tools;

import android.util.Log;

public class JDJRLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
