/*
 * Connects the camera-switch and flash buttons of an activity layout to a CameraSettings and
 * reports each change to an OnMenuListener. The constructor only looks up the views. initialize
 * must follow to set icons, click handlers and visibility, and it hides a button when the settings
 * report no flash modes or fewer than two cameras. Each click is filtered by
 * CameraUtil.isValidCameraClickEvent, updates the settings first, refreshes the icon from the
 * updated settings and only then calls the listener.
 */
package com.tencent.seenew.camera.ui;

import android.app.Activity;
import android.hardware.Camera.CameraInfo;
import android.view.View;
import android.widget.ImageView;

import com.tencent.seenew.R;
import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.LogUtil;

public class PhotoMenu {

    private static String TAG = PhotoMenu.class.getSimpleName();
    private ImageView mSwitchBtn, mFlashBtn;
    private OnMenuListener mListener;

    /**
     * Both callbacks fire after CameraSettings has already been changed, and they receive the new
     * value.
     */
    public interface OnMenuListener {
        public void onCameraPickerClicked(int cameraId);

        public void onCameraFlashChanged(String flashMode);
    }

    /**
     * The activity's content view must already be set so that both ids resolve.
     */
    public PhotoMenu(Activity activity, OnMenuListener listener) {
        mSwitchBtn = (ImageView) activity.findViewById(R.id.switch_btn);
        mFlashBtn = (ImageView) activity.findViewById(R.id.flash_btn);
        mListener = listener;
    }

    public void initialize(final CameraSettings cameraSettings) {
        // 1.闪光灯选项
        if (cameraSettings.hasSupportedFlashMode()) {
            mFlashBtn.setImageResource(cameraSettings.getCurrentFlashModeResId());
            mFlashBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CameraUtil.isValidCameraClickEvent()) { // 按钮防抖
                        // The returned index is only logged; the mode and icon are read back
                        // afterwards so they reflect the mode just selected.
                        int flashModeIndex = cameraSettings.nextFlashMode();
                        LogUtil.d(TAG, "flashModeIndex = " + flashModeIndex);
                        String flashMode = cameraSettings.getCurrentFlashMode();
                        int flashModeRes = cameraSettings.getCurrentFlashModeResId();
                        LogUtil.d(TAG, "flashMode = " + flashMode);
                        mFlashBtn.setImageResource(flashModeRes);
                        // 改变闪光灯模式
                        mListener.onCameraFlashChanged(flashMode);
                    }
                }
            });
            showHideFlashBtn(true);
        } else {
            showHideFlashBtn(false);
        }

        // 2.前后摄像头切换选项
        if (cameraSettings.hasTwoCameraIds()) {
            mSwitchBtn.setImageResource(cameraSettings.getCurrentCameraIdRes());
            mSwitchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CameraUtil.isValidCameraClickEvent()) { // 按钮防抖
                        int cameraId = cameraSettings.getCurrentCameraId();
                        // Toggles between the two facings: back goes to front, and any other id
                        // goes to back.
                        if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
                            cameraSettings.updateCurrentCameraId(CameraInfo.CAMERA_FACING_FRONT);
                        } else {
                            cameraSettings.updateCurrentCameraId(CameraInfo.CAMERA_FACING_BACK);
                        }
                        // Logs the id from before the switch; the listener gets the updated id
                        // read back below.
                        LogUtil.d(TAG, "cameraId = " + cameraId);
                        int resultCameraId = cameraSettings.getCurrentCameraId();
                        int cameraIdRes = cameraSettings.getCurrentCameraIdRes();
                        mSwitchBtn.setImageResource(cameraIdRes);
                        // 改变摄像头切换模式
                        mListener.onCameraPickerClicked(resultCameraId);
                    }
                }
            });
            showHideSwitchBtn(true);
        } else {
            showHideSwitchBtn(false);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its layout space; a missing view is
     * ignored.
     */
    public void showHideSwitchBtn(boolean show) {
        if (mSwitchBtn != null) {
            if (show) {
                mSwitchBtn.setVisibility(View.VISIBLE);
            } else {
                mSwitchBtn.setVisibility(View.GONE);
            }
        }
    }

    public void showHideFlashBtn(boolean show) {
        if (mFlashBtn != null) {
            if (show) {
                mFlashBtn.setVisibility(View.VISIBLE);
            } else {
                mFlashBtn.setVisibility(View.GONE);
            }
        }
    }
}
