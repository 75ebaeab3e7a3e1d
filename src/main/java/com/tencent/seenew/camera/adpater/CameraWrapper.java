/*
 * Static helpers that read camera capabilities from android.hardware.Camera and Camera.Parameters,
 * apply app rules and log every result. Focus modes come back empty when
 * CameraSettings.DISABLE_FOCUS is set, and front cameras report no flash modes and no flash mode.
 * The orientation helpers return the sensor orientation from Camera.CameraInfo and the EXIF
 * orientation they are given; the display orientation argument is only logged and does not change
 * either result. No state is kept between calls.
 */
package com.tencent.seenew.camera.adpater;

import android.hardware.Camera;

import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Camera API
 */
public class CameraWrapper {
    private static final String TAG = CameraWrapper.class.getSimpleName();

    /**
     * 获取可用的摄像头个数
     *
     * @return the number of cameras available for open()
     */
    public static int getNumberOfCameras() {
        int cameraNum = Camera.getNumberOfCameras();
        LogUtil.v(TAG, "[getNumberOfCameras] return = " + cameraNum);
        return cameraNum;
    }

    /**
     * 获取相机支持的自动聚焦模式
     *
     * @param params 聚焦参数
     * @return focus modes supported
     */
    public static List<String> getSupportedFocusMode(Camera.Parameters params) {
        // When focus is disabled the result is this empty list, not null, so callers can iterate
        // it without a null check.
        List<String> focusList = new ArrayList<>();
        if (CameraSettings.DISABLE_FOCUS) {
            LogUtil.i(TAG, "[getSupportedFocusMode] disableFocusMode");
            focusList.clear();
        } else {
            focusList = params.getSupportedFocusModes();
        }
        LogUtil.v(TAG, "[getSupportedFocusMode] focusList = " + focusList);
        return focusList;
    }

    /**
     * 获取曝光补偿的步长
     *
     * @param params 参数
     * @return exposure compensation step
     */
    public static float getExposureCompensationStep(Camera.Parameters params) {
        // Stays 1.0 if params is null, because the NullPointerException is caught and only
        // printed.
        float step = 1.0f;
        try {
            step = params.getExposureCompensationStep();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        LogUtil.v(TAG, "[getExposureCompensationStep] return = " + step);
        return step;
    }

    /**
     * 获取支持的闪光模式
     *
     * @param isFrontCamera 是否是前置摄像头
     * @param params        参数
     * @return flash modes supported
     */
    public static List<String> getSupportedFlashMode(boolean isFrontCamera, Camera.Parameters params) {
        // The platform returns null when flash mode setting is not supported, so a front camera
        // yields either an emptied list or null.
        List<String> flashList = params.getSupportedFlashModes();
        if (isFrontCamera) {
            LogUtil.i(TAG, "[getSupportedFlashMode] isFrontCamera, close flash mode");
            if (flashList != null) {
                // Empties the list object returned by params in place rather than building a new
                // one.
                flashList.clear();
            }
        }
        LogUtil.v(TAG, "[getSupportedFlashMode] flashList = " + flashList);
        return flashList;
    }

    /**
     * 获取当前闪光模式
     *
     * @param isFrontCamera 是否是前置摄像头
     * @param params        参数
     * @return 当前闪光模式
     */
    public static String getFlashMode(boolean isFrontCamera, Camera.Parameters params) {
        // Read before the front check, so params must be non-null even for a front camera, which
        // then always gets null.
        String flash = params.getFlashMode();
        if (isFrontCamera) {
            LogUtil.v(TAG, "[getFlashMode] isFrontCamera, close flash");
            flash = null;
        }
        LogUtil.v(TAG, "[getFlashMode] return = " + flash);
        return flash;
    }

    /**
     * 获取摄像头真实方向
     *
     * @param cameraId         摄像头id号
     * @param naturalDisplayOrientation 设备方向
     * @return 摄像头的真实方向
     */
    public static int getCameraOrientation(int cameraId, int naturalDisplayOrientation) {
        LogUtil.v(TAG, "[getCameraOrientation] cameraId = " + cameraId + "," +
                " naturalOrientation = " + naturalDisplayOrientation);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Fills cameraInfo for this id; orientation is the sensor's rotation in degrees, one of 0,
        // 90, 180 or 270.
        Camera.getCameraInfo(cameraId, cameraInfo);
        int displayOrientation = cameraInfo.orientation;
        // Both branches only log, so front and back cameras both return cameraInfo.orientation as
        // read.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            LogUtil.v(TAG, "is FRONT camera, orientation = " + displayOrientation);
            switch (naturalDisplayOrientation) {
                default:
                    break;
            }
        } else {
            LogUtil.d(TAG, "is BACK camera, orientation = " + displayOrientation);
            switch (naturalDisplayOrientation) {
                default:
                    break;
            }
        }
        LogUtil.d(TAG, "return orientation = " + displayOrientation);
        return displayOrientation;
    }

    /**
     * 调整照片EXIF中的旋转方向
     *
     * @param isFront                  是否是前置摄像头
     * @param oriExifOrientation       原旋转方向
     * @param naturalDisplayOrientation 设备旋转方向
     * @return 照片旋转方向
     */
    public static int adjustExifOrientation(boolean isFront,
                                            int oriExifOrientation, int naturalDisplayOrientation) {
        LogUtil.d(TAG, "is isFront = " + isFront + ", oriExifOrientation = "
                + oriExifOrientation + ", naturalOrientation = "
                + naturalDisplayOrientation);
        // Neither branch changes the value, so for example (true, 90, 0) returns 90.
        if (isFront) {
            LogUtil.d(TAG, "is FRONT camera, oriExifOrientation = "
                    + oriExifOrientation);
            switch (naturalDisplayOrientation) {
                default:
                    break;
            }
        } else {
            LogUtil.d(TAG, "is BACK camera, oriExifOrientation = "
                    + oriExifOrientation);
            switch (naturalDisplayOrientation) {
                default:
                    break;
            }
        }
        LogUtil.d(TAG, "return orientation = " + oriExifOrientation);
        return oriExifOrientation;
    }

}
