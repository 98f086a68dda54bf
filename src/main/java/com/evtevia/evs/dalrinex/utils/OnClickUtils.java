package com.evtevia.evs.dalrinex.utils;

/**
 * Guards the screens' click handlers against double taps.
 */
public class OnClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when this click follows the last accepted one within MIN_INTERVAL milliseconds.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
