/*
 * Stores and reads single preference values. On a write it picks the typed SharedPreferences call
 * from the runtime class of the value, and on a read from the runtime class of the default. A key
 * should therefore be read with a default of the same class it was written with, since
 * SharedPreferences throws ClassCastException when the stored type differs.
 */
package com.tencent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.common.BaseApplication;
import com.tencent.seenew.AppConstants;

/**
 * Typed access to the app's preference files. The type is taken from the value (or the default):
 * Integer, Long, Float, Boolean, anything else as a String. The two-argument forms use the app's
 * own file, AppConstants.APP_SP.
 */
public class SharedPreferencesUtils {

    public static void setParam(String key, Object value) {
        setParam(AppConstants.APP_SP, key, value);
    }

    public static void setParam(String fileName, String key, Object value) {
        // Each call opens its own editor, so writes are never batched across calls.
        SharedPreferences.Editor editor = prefs(fileName).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value goes through putString as null, which SharedPreferences treats as
            // removing the key. Any other class, such as a Double, is stored as its toString text,
            // so it must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getParam already sees the value. Disk write failures are not reported.
        editor.apply();
    }

    public static Object getParam(String key, Object defaultValue) {
        return getParam(AppConstants.APP_SP, key, defaultValue);
    }

    public static Object getParam(String fileName, String key, Object defaultValue) {
        SharedPreferences sp = prefs(fileName);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // This is reached for a String default or a null one; with a null default a missing key
        // yields null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    private static SharedPreferences prefs(String fileName) {
        // The file is looked up by name on every call, through the context BaseApplication
        // returns.
        return BaseApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
