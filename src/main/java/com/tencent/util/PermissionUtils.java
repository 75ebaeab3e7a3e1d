/*
 * Each CODE_ constant below 100 is a position in PERMISSIONS, so the constants and the array must
 * stay in the same order. requestMultiPermissions turns codes into permission names, drops those
 * already granted and makes one system request for the rest.
 */
package com.tencent.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by code: callers name the permissions they need by their index in
 * PERMISSIONS (e.g. {CODE_READ_PHONE_STATE, CODE_READ_EXTERNAL_STORAGE} on the login screen).
 */
public class PermissionUtils {
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CAMERA = 3;
    public static final int CODE_ACCESS_FINE_LOCATION = 4;
    public static final int CODE_ACCESS_COARSE_LOCATION = 5;
    public static final int CODE_READ_EXTERNAL_STORAGE = 6;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 7;
    /**
     * This is a request code, not an index; the activity's permission result callback gets it
     * back.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * A new permission needs a new code equal to its position here.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** Asks at once for those of the given permissions not granted yet (result code CODE_MULTI_PERMISSION). */
    public static void requestMultiPermissions(Activity activity, int[] codes) {
        List<String> missing = new ArrayList<>();
        for (int code : codes) {
            // A code outside 0 to 7 throws ArrayIndexOutOfBoundsException, and a repeated code
            // adds the same name twice.
            String permission = PERMISSIONS[code];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is granted, no request is made, so no result callback follows.
        if (!missing.isEmpty()) {
            // Example: with codes {2, 6} and phone state already granted, only
            // READ_EXTERNAL_STORAGE is requested.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }
}
