package com.tencent.seenew.camera.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.tencent.seenew.R;
import com.tencent.seenew.camera.CameraManager;
import com.tencent.seenew.camera.adpater.CameraWrapper;
import com.tencent.seenew.camera.utils.CameraUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera choices the user keeps: which camera (ids are used as facings: 0 back, 1 front) and
 * the flash mode, cycled over off, auto and on as far as the open camera supports them. Kept in
 * shared preferences.
 */
public class CameraSettings {
    public static final boolean DISABLE_FOCUS = false;
    public static final boolean DISABLE_ZOOM = false;

    private static final String PREFS = "camera_settings";
    private static final String KEY_CAMERA_ID = "camera_id";
    private static final String KEY_FLASH_MODE = "flash_mode";

    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};
    private static final int[] FLASH_MODE_ICONS = {
            R.drawable.camera_flash_off, R.drawable.camera_flash_auto, R.drawable.camera_flash_on};

    private final SharedPreferences mPrefs;
    private final List<String> mFlashModes = new ArrayList<>();
    private List<String> mFocusModes;

    public CameraSettings(Activity activity) {
        mPrefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getCurrentCameraId() {
        int id = mPrefs.getInt(KEY_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
        return id < CameraWrapper.getNumberOfCameras() ? id : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void updateCurrentCameraId(int cameraId) {
        mPrefs.edit().putInt(KEY_CAMERA_ID, cameraId).apply();
    }

    public boolean hasTwoCameraIds() {
        return CameraWrapper.getNumberOfCameras() > 1;
    }

    public int getCurrentCameraIdRes() {
        return getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? R.drawable.camera_switch_front : R.drawable.camera_switch_back;
    }

    /** Takes the open camera's supported flash and focus modes. */
    public void updateCameraPreference(Camera.Parameters parameters) {
        mFlashModes.clear();
        List<String> supported = CameraWrapper.getSupportedFlashMode(
                CameraManager.getInstance().isFrontCamera(), parameters);
        for (String mode : FLASH_MODES) {
            if (CameraUtil.isSupported(mode, supported)) {
                mFlashModes.add(mode);
            }
        }
        mFocusModes = CameraWrapper.getSupportedFocusMode(parameters);
    }

    /** Flash can be chosen only when the camera has a mode besides off. */
    public boolean hasSupportedFlashMode() {
        return mFlashModes.size() > 1;
    }

    public String getCurrentFlashMode() {
        String mode = mPrefs.getString(KEY_FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
        if (mFlashModes.isEmpty() || mFlashModes.contains(mode)) {
            return mode;
        }
        return mFlashModes.get(0);
    }

    public int getCurrentFlashModeResId() {
        String mode = getCurrentFlashMode();
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(mode)) {
                return FLASH_MODE_ICONS[i];
            }
        }
        return FLASH_MODE_ICONS[0];
    }

    /** Moves to the next supported flash mode and returns its index among them. */
    public int nextFlashMode() {
        if (mFlashModes.isEmpty()) {
            return 0;
        }
        int next = (mFlashModes.indexOf(getCurrentFlashMode()) + 1) % mFlashModes.size();
        mPrefs.edit().putString(KEY_FLASH_MODE, mFlashModes.get(next)).apply();
        return next;
    }

    /** Continuous picture focus where the camera has it, else auto. */
    public String getCurrentFocusMode() {
        if (CameraUtil.isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, mFocusModes)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        return Camera.Parameters.FOCUS_MODE_AUTO;
    }
}
