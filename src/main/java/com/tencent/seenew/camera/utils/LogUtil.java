/*
 * Thin wrappers over android.util.Log that put a fixed prefix in front of every tag, so all camera
 * logs can be filtered together.
 */
package com.tencent.seenew.camera.utils;

import android.util.Log;

/**
 * The camera's log: android.util.Log under one common tag prefix.
 */
public class LogUtil {
    /**
     * For example, the tag CameraUtil is logged as Camera_CameraUtil.
     */
    private static final String PREFIX = "Camera_";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * The throwable is passed on, so its stack trace is logged too.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }
}
