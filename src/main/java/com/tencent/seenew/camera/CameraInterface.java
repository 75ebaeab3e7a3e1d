/*
 * Declares contracts built around android.hardware.Camera. CameraProxy is the camera handle, and
 * most callbacks here receive it: CameraOpenCallback hands it over when an open succeeds, and the
 * focus, shutter, picture, preview-frame and face callbacks pass it back with each result. Several
 * proxy methods take an android.os.Handler alongside their callback. Only interfaces are declared,
 * so threading and the difference between plain and Sync variants are left to implementations.
 */
package com.tencent.seenew.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

public interface CameraInterface {

    interface CameraAFCallback {
        void onAutoFocus(boolean success, CameraProxy camera);
    }

    interface CameraAFMoveCallback {
        void onAutoFocusMoving(boolean start, CameraProxy camera);
    }

    interface CameraPictureCallback {
        void onPictureTaken(byte[] data, CameraProxy camera);
    }

    interface CameraPreviewDataCallback {
        /**
         * Unlike the platform preview callback, which passes only the bytes and the Camera, this
         * one also passes a width.
         */
        void onPreviewFrame(byte[] data, CameraProxy camera, int width);
    }

    interface CameraShutterCallback {
        void onShutter(CameraProxy camera);
    }

    interface CameraFaceDetectionCallback {
        void onFaceDetection(android.hardware.Camera.Face[] faces, CameraProxy camera);
    }

    interface CameraOpenCallback {
        void onCameraDisabled(int cameraId);

        void onCameraOpenAvailable(CameraProxy camera);

        void onCameraOpenFailure(int cameraId);

        /**
         * Receives a CameraInterface rather than a CameraProxy or a camera id, unlike the other
         * methods of this callback.
         */
        void onCameraReconnectFailure(CameraInterface mOpenedCamera);
    }

    interface CameraProxy {
        void addCallbackBuffer(byte[] buffer);

        void addCallbackBufferSync(byte[] buffer);

        void autoFocus(Handler handler, CameraAFCallback callback);

        void cancelAutoFocus();

        void enableShutterSound(boolean enable);

        android.hardware.Camera getCamera();

        /**
         * API 16 is the level at which the platform added auto-focus-move callbacks.
         */
        @TargetApi(16)
        void setAutoFocusMoveCallback(Handler handler, CameraAFMoveCallback callback);

        void setDisplayOrientation(int degrees);

        void setErrorCallback(Camera.ErrorCallback callback);

        void setFaceDetectionCallback(Handler handler, CameraFaceDetectionCallback callback);

        void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback callback);

        void setZoomChangeListener(Camera.OnZoomChangeListener listener);

        void setPreviewDataCallbackWithBuffer(Handler handler, CameraPreviewDataCallback callback);

        Camera.Parameters getParameters();

        void setParameters(Camera.Parameters parameters);

        void lock();

        void unlock();

        boolean reconnect(Handler handler, CameraOpenCallback callback);

        void refreshParameters();

        void release();

        void setPreviewDisplay(SurfaceHolder surfaceHolder);

        void setPreviewDisplaySync(SurfaceHolder surfaceHolder);

        void setPreviewTexture(SurfaceTexture surfaceTexture);

        void startFaceDetection();

        void startPreview();

        void stopFaceDetection();

        void stopPreview();

        /**
         * Follows the platform takePicture order of shutter, raw, postview and JPEG callbacks,
         * with a Handler added in front.
         */
        void takePicture(Handler handler, CameraShutterCallback shutterCallback, CameraPictureCallback rawCallback,
                         CameraPictureCallback postviewCallback, CameraPictureCallback jpegCallback);
    }

    /**
     * Redeclares the platform ErrorCallback's onError(int, Camera) and adds onCameraRunException,
     * which carries only an int code.
     */
    interface CameraRuntimeErrorCallback extends Camera.ErrorCallback {
        void onError(int error, Camera mCamera);

        void onCameraRunException(int what);
    }
}
