package com.tencent.seenew.camera;

import android.graphics.Rect;
import android.view.View;

import com.tencent.seenew.view.CameraCaptureButtonLayout;

/**
 * Photo控制器 Photo 操作接口，需要执行Camera相关操作的需要调用其中的方法
 */
public interface PhotoController extends CameraCaptureButtonLayout.CaptureButtonListener {
    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 终止预览
     */
    void stopPreview();

    /**
     * 恢复预览
     */
    void resumeCamera();

    /**
     * 单击预览区域
     */
    void onSingleTapUp(View view, int x, int y);

    /**
     * 获取摄像头显示方向
     *
     * @return 摄像头显示方向
     */
    int getCameraDisplayOrientation();

    /**
     * 更新摄像头方向 通知底层代码更新
     */
    void updateCameraOrientation();

    /**
     * No other zoom method is declared. It takes the offset as an int and returns an int, so
     * implementations define both meanings.
     */
    int onZoomChanged(int zoomOffset);

    /**
     * 获取摄像头状态
     */
    int getCameraState();

    /**
     * 标记当前的状态， 主要是当前是否自动聚焦中
     */
    void setCameraState(int state);

    /**
     * 判断相机是否空闲，能否处理事件
     *
     * @return 相机是否空闲
     */
    boolean isCameraIdle();

    /**
     * 取消自动聚焦
     */
    void cancelAutoFocus();

    /**
     * 当预览UI准备完成
     */
    void onPreviewUIReady();

    /**
     * 当预览UI被销毁
     */
    void onPreviewUIDestroyed();

    /**
     * 获取摄像头设备
     *
     * @return 摄像头设备实体
     */
    CameraInterface.CameraProxy getCameraDevice();

    /**
     * 当预览框大小变化时候调用
     *
     * @param width  预览框的宽度
     * @param height 预览框的高度
     */
    void onPreviewSizeChanged(int width, int height);

    /**
     * 当预览矩形框大小变化的时候调用
     *
     * @param previewRect 预览矩形
     */
    void onPreviewRectChanged(Rect previewRect);
}
