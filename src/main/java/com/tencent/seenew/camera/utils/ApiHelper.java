/*
 * Flags and checks for the camera-related platform features of the running Android release. Each
 * one compares Build.VERSION.SDK_INT with an API level, and the static flags are fixed once, when
 * the class loads.
 */
package com.tencent.seenew.camera.utils;

import android.os.Build;

/**
 * Which camera APIs the running platform has.
 */
public class ApiHelper {
    /**
     * Follows hasJellyBean, so it is true from API level 16.
     */
    public static final boolean HAS_AUTO_FOCUS_MOVE_CALLBACK = hasJellyBean();
    public static final boolean HAS_FACE_DETECTION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean HAS_GET_CAMERA_DISABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
