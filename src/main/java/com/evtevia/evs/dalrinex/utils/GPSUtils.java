/*
 * Reports whether the GPS location provider is enabled, using the LocationManager obtained through
 * the given context.
 */
package com.evtevia.evs.dalrinex.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {
    /**
     * 判断是否开启GPS定位
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //GPS定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
