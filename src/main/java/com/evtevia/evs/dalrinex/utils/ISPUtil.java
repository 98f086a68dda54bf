/*
 * Wraps one private SharedPreferences file chosen by name. Each getter returns a fixed default
 * when the key is absent: an empty string, 0, false or 0f. Each writer saves one key in the
 * background with apply.
 */
package com.evtevia.evs.dalrinex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file by name ("account", "signal", "url", "isFirst").
 */
public class ISPUtil {

    private SharedPreferences sp;

    public ISPUtil(Context context, String name) {
        // Instances created with the same name share one file, so writes through one are seen by
        // the others.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public void putIntValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public float getFloatValue(String key) {
        return sp.getFloat(key, 0f);
    }

    public void putFloatValue(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void removeValue(String key) {
        sp.edit().remove(key).apply();
    }

    public void clearUserData() {
        // Removes every key of this named file only; other named files keep their data.
        sp.edit().clear().apply();
    }
}
