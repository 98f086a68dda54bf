package com.evtevia.evs.dalrinex.utils;

import android.os.SystemClock;

/** Tells a repeated tap within half a second from a new one. */
public class OnClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && time >= lastClickTime && time - lastClickTime < INTERVAL;
        lastClickTime = time;
        return fast;
    }
}
