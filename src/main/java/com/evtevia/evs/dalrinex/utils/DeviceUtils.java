/*
 * Static device and package helpers: the app's own version code, the device's Android ID and a
 * fixed channel name.
 */
package com.evtevia.evs.dalrinex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceUtils {

    public static int getCurrentAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure yields 0 rather than throwing.
            return 0;
        }
    }

    /**
     * The device's id; the IMEI itself is no longer given to apps.
     */
    public static String getPhoneIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes the empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * The context is not read; every build reports the same channel.
     */
    public static String getChannel(Context context) {
        return "official";
    }
}
