// Stands in for the YouTu face SDK's common entry (com.tencent.youtu.ytcommon.YTCommonExInterface):
// the licence check (there is no licence authority here: it always refuses), the camera set-up for
// the face check (portrait display, continuous focus where there is one) and the screen
// brightness.
package com.tencent.youtu.ytcommon;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

public class YTCommonExInterface {
    private static final String TAG = "YTCommonEx";
    private static boolean sLog;

    public static void setIsEnabledLog(boolean enabled) {
        sLog = enabled;
    }

    public static void setIsEnabledNativeLog(boolean enabled) {
    }

    static void log(String msg) {
        if (sLog) {
            Log.i(TAG, msg);
        }
    }

    /** The licence check: no licence can be verified here, so it always refuses (-1). */
    public static int initAuth(Context context, String licenceAsset, int type, boolean fromAssets) {
        log("initAuth " + licenceAsset + ": refused");
        return -1;
    }

    public static void setAppBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Sets the camera up for a portrait face check; 0 on success, -1 if the camera refuses. */
    public static int initCamera(Context context, Camera camera, int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation % 360) % 360 : info.orientation;
            camera.setDisplayOrientation(degrees);
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(params);
            }
            return 0;
        } catch (RuntimeException e) {
            log("initCamera failed: " + e);
            return -1;
        }
    }
}
