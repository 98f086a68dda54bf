/*
 * The static i, d and e methods take a non-null tag and message, but their bodies are empty, so
 * calls produce no output.
 */
package com.evtevia.evs.dalrinex.utils;

import android.support.annotation.NonNull;

public class LogUtils {

    public static void i(@NonNull String tag, @NonNull String message) {
    }

    public static void d(@NonNull String tag, @NonNull String message) {
    }

    public static void e(@NonNull String tag, @NonNull String message) {
    }

}
