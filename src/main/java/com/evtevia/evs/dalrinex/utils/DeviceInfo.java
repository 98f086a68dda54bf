package com.evtevia.evs.dalrinex.utils;

import android.content.Context;

/**
 * The device's id, for the security service.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceID() {
        return DeviceUtils.getPhoneIMEI(context);
    }
}
