package com.evtevia.evs.dalrinex.utils;

import android.os.SystemClock;

/**
 * Tells a second click that comes too soon after the last one.
 */
public class OnClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
