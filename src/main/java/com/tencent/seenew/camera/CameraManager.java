/*
 * Owns one android.hardware.Camera for the whole process and runs each camera call on a single
 * background thread named CameraThread. Callers get the singleton, ask for an open with tryOpen,
 * and receive a CameraProxyImpl through their callback on their own Handler. Each proxy method
 * becomes a message for CameraHandler, and several of them then block in waitDone until the camera
 * thread has handled everything queued before them. The camera's callbacks are wrapped in the
 * Forward classes, which repost them to the caller's Handler and pass the proxy instead of the raw
 * Camera. State such as mCamera, mCameraOpened, the parameter cache and mReconnectIOException is
 * written on the camera thread and read on caller threads after a waitDone; a RuntimeException
 * while handling any message but RELEASE with a camera open releases it and, when
 * CameraUtil.mContext is set, shows a toast.
 */
package com.tencent.seenew.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.tencent.seenew.R;
import com.tencent.seenew.camera.adpater.CameraWrapper;
import com.tencent.seenew.camera.utils.ApiHelper;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.view.QQToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraManager implements CameraInterface {
    public static final String ERROR_ACTION_CAMERA_OPEN_FAILED = "error_action_camera_open_failed";
    public static final String ERROR_ACTION_CAMERA_RUN_FAILED = "error_action_camera_run_exception";
    public static final String ERROR_ACTION_CAMERA_MEDIA_DIE = "error_action_camera_media_die";
    public static final String KEY_CAMERA_ID = "camera_id";

    /**
     * Message codes handled by CameraHandler.handleMessage, grouped by the hundreds digit into
     * lifecycle, preview, parameters, focus and other settings; a code missing from the switch
     * reaches its default branch and throws.
     */
    private static final int OPEN_CAMERA = 1;
    private static final int RELEASE = 2;
    private static final int RECONNECT = 3;
    private static final int UNLOCK = 4;
    private static final int LOCK = 5;
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 101;
    private static final int START_PREVIEW_ASYNC = 102;
    private static final int STOP_PREVIEW = 103;
    private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 104;
    private static final int ADD_CALLBACK_BUFFER = 105;
    private static final int SET_PREVIEW_DISPLAY = 106;
    private static final int SET_PREVIEW_CALLBACK = 107;
    private static final int SET_PARAMETERS = 201;
    private static final int GET_PARAMETERS = 202;
    private static final int REFRESH_PARAMETERS = 203;
    private static final int AUTO_FOCUS = 301;
    private static final int CANCEL_AUTO_FOCUS = 302;
    private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 303;
    private static final int SET_ZOOM_CHANGE_LISTENER = 304;
    private static final int SET_DISPLAY_ORIENTATION = 502;
    private static final int SET_FACE_DETECTION_LISTENER = 461;
    private static final int START_FACE_DETECTION = 462;
    private static final int STOP_FACE_DETECTION = 463;
    private static final int SET_ERROR_CALLBACK = 464;
    private static final int ENABLE_SHUTTER_SOUND = 501;

    private static final String TAG = CameraManager.class.getSimpleName();
    /**
     * Fixed when the singleton is built and used to size mInfo, so it never changes afterwards.
     */
    private final int mNumberOfCameras;
    /**
     * Guarded by the synchronized getInstance, the only place that assigns it.
     */
    private static CameraManager mInstance = null;
    /**
     * Bound to CameraThread's looper, so every message it handles runs on that single thread in
     * the order it was sent.
     */
    private CameraHandler mCameraHandler = null;
    private Camera mCamera = null;      //一开始为空！记得判空处理。
    /**
     * Filled from the camera only on the first successful open and then kept across release and
     * later opens; SET_PARAMETERS loads each incoming flattened string into this same object
     * before applying it. Example: open the back camera, release, open the front one, and this
     * still holds the object read from the back camera.
     */
    private Camera.Parameters mParamsToSet = null;
    /**
     * Snapshot handed out by CameraProxyImpl.getParameters; it is re-read from the camera only
     * while mParametersIsDirty is true.
     */
    private Camera.Parameters mParameters = null;
    /**
     * Set to true on the camera thread after Camera.open returns a camera, and read by tryOpen on
     * the caller's thread to refuse a second open.
     */
    private boolean mCameraOpened;
    /**
     * Holds -1 whenever no camera has been opened or after RELEASE.
     */
    private int mCameraId = -1; //记录前后摄像头ID
    private int mBackCameraId = -1; //后置摄像头ID
    private int mFrontCameraId = -1; //前置摄像头ID
    /**
     * 保存各摄像头的信息。
     */
    private final Camera.CameraInfo[] mInfo;
    /**
     * Written by RECONNECT on the camera thread and read by reconnect after waitDone; null means
     * the last reconnect succeeded.
     */
    private IOException mReconnectIOException;
    /**
     * Set by a new open, SET_PARAMETERS and REFRESH_PARAMETERS, and cleared only by GET_PARAMETERS
     * once it has re-read the camera.
     */
    private boolean mParametersIsDirty;

    /**
     * 懒单例：作用有二，一条条消息执行线程，二，用以跨Activity切换更好控制相机的开启与释放
     */
    private CameraManager() {
        // getLooper waits until the thread has prepared its looper, so the thread must be started
        // before the handler is built.
        HandlerThread handlerThread = new HandlerThread("CameraThread");
        handlerThread.start();
        mCameraHandler = new CameraHandler(handlerThread.getLooper());
        mNumberOfCameras = CameraWrapper.getNumberOfCameras();
        LogUtil.d(TAG, "[CameraHolder] mNumberOfCameras = " + mNumberOfCameras);

        // One CameraInfo per index from 0 to mNumberOfCameras - 1, filled in place by
        // Camera.getCameraInfo.
        mInfo = new Camera.CameraInfo[mNumberOfCameras];
        for (int i = 0; i < mNumberOfCameras; i++) {
            mInfo[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, mInfo[i]);
        }
        {
            // Keeps the first back-facing index and the first front-facing index. Example: facings
            // [back, front, back] give mBackCameraId = 0 and mFrontCameraId = 1, and index 2 is
            // ignored; with no camera of a facing its id stays -1.
            for (int i = 0; i < mNumberOfCameras; i++) {
                if (mBackCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mBackCameraId = i;
                } else if (mFrontCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mFrontCameraId = i;
                }
            }
        }
    }


    /**
     * Thrown and caught only inside tryOpen, to route a device-policy ban to onCameraDisabled
     * instead of sending an open message.
     */
    private final class CameraDisabledException extends Exception {

    }

    /**
     * Lazy creation under the class lock; the first call starts CameraThread and queries every
     * camera's info.
     */
    public static synchronized CameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraManager();
        }
        return mInstance;
    }

    /**
     * 开启相机
     * @param activity
     * @param handler
     * @param cameraId
     * @param callback
     */
    public void tryOpen(final Activity activity, final Handler handler, int cameraId, final CameraOpenCallback callback) {
        // Ignored while a camera is open: no message is sent and the callback is never invoked.
        // mCameraOpened is set on the camera thread only after a successful open, and cleared by
        // RELEASE or by a failed call that lets the camera go.
        if (!mCameraOpened) {
            try {
                // getCameraDisabled(null) asks about all device admins, so the open is refused
                // when any of them has disabled the camera; the check runs only where ApiHelper
                // reports the API is present.
                if (ApiHelper.HAS_GET_CAMERA_DISABLED) {
                    boolean disabled = ((DevicePolicyManager)
                            activity.getSystemService(Context.DEVICE_POLICY_SERVICE))
                            .getCameraDisabled(null);
                    if (disabled) throw new CameraDisabledException();
                }
                LogUtil.v(TAG, "[cameraOpen] send OPEN_CAMERA_MSG, cameraId = " + cameraId);
                // arg1 carries the camera id and obj the forwarding wrapper; when handler or
                // callback is null the wrapper is null and the open goes ahead with nobody told of
                // the result.
                mCameraHandler.obtainMessage(OPEN_CAMERA, cameraId, 0,
                        CameraOpenCallbackForward.getNewInstance(handler, callback))
                        .sendToTarget();
            } catch (final CameraDisabledException ex) {
                // The disabled case never reaches the camera thread; the callback is posted
                // straight to the caller's handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCameraDisabled(cameraId);
                    }
                });
            }
        }
    }



    public int getNumberOfCameras() {
        return mNumberOfCameras;
    }

    /**
     * Returns the array built in the constructor itself, not a copy.
     */
    public Camera.CameraInfo[] getCameraInfo() {
        return mInfo;
    }

    /**
     * -1 when the device has no back-facing camera; the same holds for getFrontCameraId with
     * front-facing cameras.
     */
    public int getBackCameraId() {
        return mBackCameraId;
    }

    public int getFrontCameraId() {
        return mFrontCameraId;
    }

    /**
     * Compares ids only; with no camera open mCameraId is -1, so this returns true exactly when
     * the device has no front camera either.
     */
    public boolean isFrontCamera() {
        if (mCameraId == mFrontCameraId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Open相机后的反馈回调的包装类，存在mHandler的原因是保证调用的线程一致性。
     */
    private static class CameraOpenCallbackForward implements CameraOpenCallback {
        /**
         * Handler whose thread runs every wrapped callback, so the caller receives results on the
         * thread it chose rather than on CameraThread.
         */
        private final Handler mHandler;
        private final CameraOpenCallback mCallback;

        /**
         * Returns null when either argument is null; handleMessage treats a null obj as no
         * callback to notify.
         */
        public static CameraOpenCallbackForward getNewInstance(
                Handler handler, CameraOpenCallback callback) {
            if (handler == null || callback == null) return null;
            return new CameraOpenCallbackForward(handler, callback);
        }

        private CameraOpenCallbackForward(Handler handler, CameraOpenCallback callback) {
            mHandler = handler;
            mCallback = callback;
        }

        @Override
        public void onCameraDisabled(final int cameraId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onCameraDisabled(cameraId);
                }
            });
        }

        @Override
        public void onCameraOpenFailure(final int cameraId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onCameraOpenFailure(cameraId);
                }
            });
        }

        @Override
        public void onCameraReconnectFailure(final CameraInterface mgr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onCameraReconnectFailure(mgr);
                }
            });
        }

        @Override
        public void onCameraOpenAvailable(final CameraProxy cameraProxy) {
            // The proxy is built on the camera thread but delivered to the caller only when
            // mHandler runs the posted runnable.
            LogUtil.d(TAG, "[onCameraOpenAvailable] post callback runnable by mHandler, cameraProxy = " + cameraProxy);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onCameraOpenAvailable(cameraProxy);
                }
            });
        }
    }

    /**
     * Runs on CameraThread; it is the only path that calls into mCamera apart from the proxy's
     * getCamera, which reads the field directly.
     */
    private class CameraHandler extends Handler {
        private final String TAG = CameraHandler.class.getSimpleName();

        CameraHandler(Looper looper) {
            super(looper);
        }

        public void requestTakePicture(final Camera.ShutterCallback shutter,
                                       final Camera.PictureCallback raw, final Camera.PictureCallback postView,
                                       final Camera.PictureCallback jpeg) {
            // Runs 300 ms later as a plain runnable rather than a message. removeMessages cannot
            // cancel it, and it runs after anything queued in the meantime. Without a camera, or
            // when taking the picture fails, the jpeg callback receives null data and a null camera
            // instead of a picture.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mCamera != null){
                            mCamera.takePicture(shutter, raw, postView, jpeg);
                        }else{
                            jpeg.onPictureTaken(null, null);
                        }
                    } catch (RuntimeException e) {
                        LogUtil.e(TAG, "take picture failed.");
                        if (jpeg != null) {
                            jpeg.onPictureTaken(null, null);
                        }
                    }
                }
            }, 300L);
        }
        /**
         * Posts a marker runnable behind everything already queued and blocks the caller until it
         * runs, so a true return means every earlier message has been handled. The caller holds
         * the lock before posting, so the runnable cannot notify until wait has released it and
         * the wake-up cannot be missed. It must not be called on CameraThread itself, since the
         * marker could never run while that thread waits. An interrupt returns false.
         */
        public boolean waitDone() {
            LogUtil.e(TAG, "[waitDone]");
            final Object waitDoneLock = new Object();
            final Runnable unlockRunnable = new Runnable() {

                @Override
                public void run() {
                    synchronized (waitDoneLock) {
                        waitDoneLock.notifyAll();
                    }
                }
            };
            synchronized (waitDoneLock) {
                mCameraHandler.post(unlockRunnable);
                try {
                    waitDoneLock.wait();
                } catch (InterruptedException ex) {
                    LogUtil.v(TAG, "waitDone interrupted");
                    return false;
                }
            }
            return true;
        }

        @TargetApi(17)
        @Override
        public void handleMessage(Message msg) {
            // The whole switch sits in one try, so any RuntimeException from the camera or from
            // the default branch reaches the handler below.
            try {
                switch (msg.what) {
                    case OPEN_CAMERA:
                        LogUtil.d(TAG, "[handleMessage] OPEN_CAMERA");
                        // An open sent before an earlier one had run is dropped here, as tryOpen
                        // drops one sent while a camera is open.
                        if (mCameraOpened) break;
                        // Camera.open throws a RuntimeException when the camera is busy or cannot
                        // be opened; mCamera then stays null and the catch below reports
                        // onCameraOpenFailure through msg.obj.
                        mCamera = Camera.open(msg.arg1);    // msg.arg1 表示cameraId,可以用来设置前后摄像头。
                        if (mCamera != null) {
                            mCameraOpened = true;
                            mCameraId = msg.arg1;
                            // Marked dirty so the next getParameters reads from this newly opened
                            // camera instead of returning a snapshot from an earlier one.
                            mParametersIsDirty = true;
                            if (mParamsToSet == null) {
                                mParamsToSet = mCamera.getParameters();
                                LogUtil.d(TAG, "[handleMessage] OPEN_CAMERA, mParameter = " + mParamsToSet);
                            }
                            // msg.obj is the CameraOpenCallbackForward from tryOpen, so this call
                            // only reposts to the caller's handler and returns at once; the
                            // proxy's constructor asserts that mCamera is set.
                            if (msg.obj != null) {
                                ((CameraOpenCallback) msg.obj).onCameraOpenAvailable(new CameraProxyImpl());
                            }
                        } else {
                            if (msg.obj != null) {
                                ((CameraOpenCallback) msg.obj).onCameraOpenFailure(msg.arg1);
                            }
                        }
                        LogUtil.d(TAG, "[handleMessage] OPEN_CAMERA, open result mCamera = " + mCamera);
                        break;

                    // Clears all open state so tryOpen will accept the next open; mParamsToSet and
                    // mParameters are left as they are.
                    case RELEASE:
                        LogUtil.d(TAG, "[handleMessage] RELEASE");
                        mCamera.release();
                        mCamera = null;
                        mCameraOpened = false;
                        mCameraId = -1;
                        break;

                    // The IOException is stored rather than thrown so that reconnect, waiting on
                    // the caller's thread, can read it after waitDone.
                    case RECONNECT:
                        LogUtil.d(TAG, "[handleMessage] RECONNECT");
                        mReconnectIOException = null;
                        try {
                            mCamera.reconnect();
                        } catch (IOException e) {
                            mReconnectIOException = e;
                        }
                        break;

                    case UNLOCK:
                        LogUtil.d(TAG, "[handleMessage] UNLOCK");
                        mCamera.unlock();
                        break;

                    case LOCK:
                        LogUtil.d(TAG, "[handleMessage] LOCK");
                        mCamera.lock();
                        break;

                    // Skipped when no camera is open, and an IOException is only logged, so this
                    // message never triggers the release path below.
                    case SET_PREVIEW_TEXTURE_ASYNC:
                        LogUtil.d(TAG, "[handleMessage] SET_PREVIEW_TEXTURE_ASYNC");
                        try {
                            if(mCamera != null){
                                mCamera.setPreviewTexture((SurfaceTexture) msg.obj);
                            }
                        } catch (IOException e) {
                            LogUtil.e(TAG, "Could not set preview texture", e);
                        }
                        break;

                    case START_PREVIEW_ASYNC:
                        LogUtil.d(TAG, "[handleMessage] START_PREVIEW_ASYNC");
                        mCamera.startPreview();   // 这里记得永远判空mCamera。
                        break;

                    case STOP_PREVIEW:
                        LogUtil.d(TAG, "[handleMessage] STOP_PREVIEW");
                        mCamera.stopPreview();
                        break;

                    case SET_PREVIEW_CALLBACK_WITH_BUFFER:
                        LogUtil.d(TAG, "[handleMessage] SET_PREVIEW_CALLBACK_WITH_BUFFER, obj = " + msg.obj);
                        mCamera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
                        break;

                    case SET_PREVIEW_CALLBACK:
                        LogUtil.d(TAG, "[handleMessage] SET_PREVIEW_CALLBACK, obj = " + msg.obj);
                        mCamera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
                        break;

                    // Buffers queued here are the ones the camera fills while the preview callback
                    // is installed in buffer mode.
                    case ADD_CALLBACK_BUFFER:
                        LogUtil.d(TAG, "[handleMessage] ADD_CALLBACK_BUFFER");
                        mCamera.addCallbackBuffer((byte[]) msg.obj);
                        break;

                    // Wrapping the IOException turns a failed display hookup into a
                    // RuntimeException, which sends it through the release-and-toast path below.
                    case SET_PREVIEW_DISPLAY:
                        LogUtil.d(TAG, "[handleMessage] SET_PREVIEW_DISPLAY");
                        try {
                            mCamera.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        break;

                    // The parameters arrive as the flattened string built on the caller's thread
                    // and are loaded into mParamsToSet, so the camera thread never shares the
                    // caller's Parameters object.
                    case SET_PARAMETERS:
                        LogUtil.d(TAG, "[handleMessage] SET_PARAMETERS");
                        mParametersIsDirty = true;
                        mParamsToSet.unflatten((String) msg.obj);
                        mCamera.setParameters(mParamsToSet);
                        break;

                    // Example: two getParameters calls with no open, set or refresh between them;
                    // the first reads from the camera and clears the flag, the second returns the
                    // same cached object without touching the camera.
                    case GET_PARAMETERS:
                        LogUtil.d(TAG, "[handleMessage] GET_PARAMETERS");
                        if (mParametersIsDirty) {
                            mParameters = mCamera.getParameters();
                            mParametersIsDirty = false;
                        }
                        break;

                    // Only flags the cache; the actual read happens at the next GET_PARAMETERS.
                    case REFRESH_PARAMETERS:
                        LogUtil.d(TAG, "[handleMessage] REFRESH_PARAMETERS");
                        mParametersIsDirty = true;
                        break;

                    case AUTO_FOCUS:
                        LogUtil.d(TAG, "[handleMessage] AUTO_FOCUS");
                        mCamera.autoFocus((Camera.AutoFocusCallback) msg.obj);
                        break;

                    case CANCEL_AUTO_FOCUS:
                        LogUtil.d(TAG, "[handleMessage] CANCEL_AUTO_FOCUS");
                        mCamera.cancelAutoFocus();
                        break;

                    // Below Jelly Bean the message is consumed without effect.
                    case SET_AUTO_FOCUS_MOVE_CALLBACK:
                        LogUtil.d(TAG, "[handleMessage] SET_AUTO_FOCUS_MOVE_CALLBACK");
                        if (ApiHelper.hasJellyBean()) {
                            mCamera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) msg.obj);
                        }
                        break;

                    case SET_ZOOM_CHANGE_LISTENER:
                        LogUtil.d(TAG, "[handleMessage] SET_ZOOM_CHANGE_LISTENER");
                        mCamera.setZoomChangeListener((Camera.OnZoomChangeListener) msg.obj);
                        break;

                    case SET_FACE_DETECTION_LISTENER:
                        LogUtil.d(TAG, "[handleMessage] SET_FACE_DETECTION_LISTENER, FaceDetectionListener obj = " + msg.obj);
                        mCamera.setFaceDetectionListener((Camera.FaceDetectionListener) msg.obj);
                        break;

                    case START_FACE_DETECTION:
                        LogUtil.d(TAG, "[handleMessage] START_FACE_DETECTION");
                        mCamera.startFaceDetection();
                        break;

                    case STOP_FACE_DETECTION:
                        LogUtil.d(TAG, "[handleMessage] STOP_FACE_DETECTION");
                        mCamera.stopFaceDetection();
                        break;

                    case SET_ERROR_CALLBACK:
                        LogUtil.d(TAG, "[handleMessage] SET_ERROR_CALLBACK");
                        mCamera.setErrorCallback((Camera.ErrorCallback) msg.obj);
                        break;

                    // arg1 is 1 to enable and 0 to disable, as set by enableShutterSound; the call
                    // is skipped below Jelly Bean MR1.
                    case ENABLE_SHUTTER_SOUND:
                        LogUtil.d(TAG, "[handleMessage] ENABLE_SHUTTER_SOUND");
                        if (ApiHelper.hasJellyBeanMR1()) {
                            mCamera.enableShutterSound(msg.arg1 == 1);
                        }
                        break;

                    // arg1 carries the rotation in degrees from setDisplayOrientation.
                    case SET_DISPLAY_ORIENTATION:
                        LogUtil.d(TAG, "[handleMessage] SET_DISPLAY_ORIENTATION");
                        mCamera.setDisplayOrientation(msg.arg1);
                        break;

                    default:
                        throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
                }
            } catch (RuntimeException e) {
                // For any message but RELEASE with a camera present, the camera is released,
                // secondary errors are ignored, and the open flag is cleared so tryOpen can open
                // again. With no CameraUtil.mContext to show a toast, the exception is rethrown on
                // CameraThread.
                if (msg.what != RELEASE && mCamera != null) {
                    LogUtil.e(TAG, "mCamera != null, but RuntimeException");
                    try {
                        mCamera.release();
                    } catch (Exception ignored) {
                        LogUtil.e(TAG, "Fail to release the camera.");
                    }
                    mCamera = null;
                    mCameraOpened = false;
                    if (CameraUtil.mContext != null) {
                        QQToast.makeText(
                                CameraUtil.mContext,
                                CameraUtil.mContext.getResources()
                                        .getString(R.string.camera_warning_camera_exception), 1).show();
                    } else {
                        throw e;
                    }
                } else {
                    if (mCamera == null) {    //当调用了相机调用过程中，突然不能使用了，所以空了，另外releae调用完也会导致mCamera空。
                        if (msg.what == OPEN_CAMERA) { //相机禁用导致的执行OPEN_CAMERA时奔溃的场景。
                            LogUtil.e(TAG, "mCamera == null Since Camera is disabled");
                            if (msg.obj != null) {
                                ((CameraOpenCallback) msg.obj).onCameraOpenFailure(msg.arg1);
                            } else if(CameraUtil.mContext != null){
                                QQToast.makeText(
                                        CameraUtil.mContext,
                                        CameraUtil.mContext.getResources()
                                                .getString(R.string.camera_warning_camera_exception), 1).show();
                            }
                        } else {
                            // A non-open message with no camera is dropped after logging, with a
                            // toast when a context is available.
                            LogUtil.e(TAG, "mCamera == null, Cannot handle message, ");
                            if (CameraUtil.mContext != null) {
                                QQToast.makeText(
                                        CameraUtil.mContext,
                                        CameraUtil.mContext.getResources()
                                                .getString(R.string.camera_warning_camera_exception), 1).show();
                            }
                        }
                    } else {
                        // Reached only for a RELEASE that failed while mCamera was still set, and
                        // that failure is rethrown.
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Logs every error code and turns only the media-server-died code into a RuntimeException,
     * thrown on the thread that delivers the camera's callbacks.
     */
    public static class CameraErrorCallback
            implements Camera.ErrorCallback {
        private static final String TAG = CameraErrorCallback.class.getSimpleName();

        @Override
        public void onError(int error, Camera camera) {
            LogUtil.e(TAG, "Got camera error callback. error = " + error);
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                throw new RuntimeException("Media server died.");
            }
        }
    }

    @TargetApi(14)
    private static class FaceDetectionCallbackForward implements Camera.FaceDetectionListener {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraFaceDetectionCallback mCallback;

        public static FaceDetectionCallbackForward getNewInstance(Handler handler, CameraProxy camera,
                                                                  CameraFaceDetectionCallback cb) {
            // Returns null when any argument is null, in which case SET_FACE_DETECTION_LISTENER
            // installs a null listener on the camera.
            if (handler == null || camera == null || cb == null) return null;
            return new FaceDetectionCallbackForward(handler, camera, cb);
        }

        private FaceDetectionCallbackForward(Handler h, CameraProxy camera, CameraFaceDetectionCallback cb) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onFaceDetection(final Camera.Face[] faces, final Camera camera) {
            LogUtil.d(TAG, "[onFaceDetection] faces = " + faces + ", length = " + faces.length);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFaceDetection(faces, mCamera);
                }
            });
        }
    }

    /**
     * Wraps the preview-frame callback and, for each frame it does not drop, runs face detection
     * on CameraThread before reposting the frame and the face count to the caller's handler.
     */
    private static class PreviewCallbackForward implements Camera.PreviewCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraPreviewDataCallback mCallback;
        /**
         * True when installed with setPreviewCallbackWithBuffer; it decides whether a dropped
         * frame's buffer is handed back to the camera.
         */
        private final boolean mWithBuffer;

        private static long mFaceDetectStartTime = 0;
        public static PreviewCallbackForward getNewInstance(Handler handler, CameraProxy camera,
                                                            CameraPreviewDataCallback cb, boolean withBuffer) {
            if (handler == null || camera == null || cb == null) return null;
            return new PreviewCallbackForward(handler, camera, cb, withBuffer);
        }

        private PreviewCallbackForward(Handler h, CameraProxy camera, CameraPreviewDataCallback cb, boolean withBuffer) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
            mWithBuffer = withBuffer;
        }

        @TargetApi(8)
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            LogUtil.d(TAG, "[onPreviewFrame] data = " + data + ", camera = " + camera);
            // mFaceDetectStartTime is static, so one throttle is shared by every instance. It is
            // stamped after detection finishes, and frames inside the next 600 ms are dropped
            // without reaching the callback; in buffer mode a dropped frame's buffer goes straight
            // back to the camera. Example: detection ends at t=10000 ms; frames up to 10599 are
            // dropped and the frame at 10600 is processed.
            if (System.currentTimeMillis() - mFaceDetectStartTime < 600 ) {
                if (mWithBuffer) camera.addCallbackBuffer(data);
                return;
            }
            // Frames go NV21 to JPEG, then are decoded at half size and copied to RGB_565, the
            // format android.media.FaceDetector works on. Example: a 1280 x 720 preview compresses
            // at quality 80 and decodes with inSampleSize 2 to 640 x 360.
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int w = size.width;
            final int h = size.height;
            YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
            byte[] tmp = os.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            //解码得到 Bitmap
            Bitmap detectBitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);
            LogUtil.d(TAG, "[onPreviewFrame] detectBitmap = " + detectBitmap + ", size = " + detectBitmap.getWidth() + " * " + detectBitmap.getHeight());
            //注意是获取的 rgb565 的图片。
            Bitmap bitmap565 = detectBitmap.copy(Bitmap.Config.RGB_565, true);
            // The decoded bitmap is only needed as the source of the RGB_565 copy, so it is
            // recycled straight away.
            CameraUtil.tryRecycle(detectBitmap);
            LogUtil.d(TAG, "[onPreviewFrame] bitmap565 = " + bitmap565 + ", size = " + bitmap565.getWidth() + " * " + bitmap565.getHeight());
            final int noFaces = 1, foundFaces;// 仅检测 1 个人脸！
            FaceDetector.Face[] face = new FaceDetector.Face[noFaces];
            FaceDetector faceDetector = new FaceDetector(bitmap565.getWidth(), bitmap565.getHeight(), noFaces);
            // findFaces fills at most noFaces entries and returns how many it found, so foundFaces
            // here is 0 or 1.
            foundFaces = faceDetector.findFaces(bitmap565, face);
            LogUtil.i(TAG, "[onPreviewFrame] faceCount = " + foundFaces);
            CameraUtil.tryRecycle(bitmap565);
            mFaceDetectStartTime = System.currentTimeMillis();

            // Only the count crosses threads, together with the raw frame array; in buffer mode
            // this path does not return the buffer, so the receiving callback has to give it back
            // through addCallbackBuffer for frames to keep coming.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onPreviewFrame(data, mCamera, foundFaces);
                }
            });
        }
    }

    /**
     * Reposts picture data to the caller's handler with the proxy; data is null when
     * requestTakePicture reports a failed capture or no camera.
     */
    private static class PictureCallbackForward implements Camera.PictureCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraPictureCallback mCallback;

        public static PictureCallbackForward getNewInstance(Handler h, CameraProxy camera,
                CameraPictureCallback cb) {
            // A null wrapper for a callback the caller passed as null; Camera.takePicture then
            // skips that stage.
            if(h == null || camera == null || cb == null) return null;
            return new PictureCallbackForward(h, camera, cb);
        }

        private PictureCallbackForward(Handler h, CameraProxy camera, CameraPictureCallback cb) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onPictureTaken(data, mCamera);
                }
            });
        }
    }

    /**
     * Reposts the shutter moment to the caller's handler with the proxy.
     */
    private static class ShutterCallbackForward implements Camera.ShutterCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraShutterCallback mCallback;

        public static ShutterCallbackForward getNewInstance(Handler h, CameraProxy camera,
                                                            CameraShutterCallback cb) {
            if (h == null || camera == null || cb == null) return null;
            return new ShutterCallbackForward(h, camera, cb);
        }

        private ShutterCallbackForward(Handler h, CameraProxy camera,
                CameraShutterCallback cb) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onShutter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onShutter(mCamera);
                }
            });
        }
    }

    @TargetApi(16)
    private static class AFMoveCallbackForward implements Camera.AutoFocusMoveCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraAFMoveCallback mCallback;

        public static AFMoveCallbackForward getNewInstance(Handler h, CameraProxy camera,
                CameraAFMoveCallback cb) {
            if ((h == null) || (camera == null) || (cb == null)) return null;
            return new AFMoveCallbackForward(h, camera, cb);
        }

        private AFMoveCallbackForward(Handler h, CameraProxy camera, CameraAFMoveCallback cb) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onAutoFocusMoving(final boolean start, final Camera camera) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onAutoFocusMoving(start, mCamera);
                }
            });
        }
    }

    /**
     * Reposts the single auto-focus result to the caller's handler with the proxy.
     */
    private static class AFCallbackForward implements Camera.AutoFocusCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraAFCallback mCallback;

        public static AFCallbackForward getNewInstance(Handler h, CameraProxy camera,
                CameraAFCallback cb) {
            if ((h == null) || (camera == null) || (cb == null)) return null;
            return new AFCallbackForward(h, camera, cb);
        }

        private AFCallbackForward(Handler h, CameraProxy camera, CameraAFCallback cb) {
            mHandler = h;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onAutoFocus(final boolean focused, final Camera camera) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onAutoFocus(focused, mCamera);
                }
            });
        }
    }

    /**
     * Proxy of the opened camera; every operation is posted to the camera thread.
     */
    private class CameraProxyImpl implements CameraProxy {
        private final String TAG = CameraProxyImpl.class.getSimpleName();

        private CameraProxyImpl() {
            // Camera must be opened first
            CameraUtil.Assert(mCamera != null);
        }

        /**
         * Reads mCamera directly on the caller's thread rather than through a message, so it
         * returns null once RELEASE or a failed message has cleared it.
         */
        @Override
        public Camera getCamera() {
            return mCamera;
        }


        @Override
        public void release() {
            mCameraHandler.sendEmptyMessage(RELEASE);
            mCameraHandler.waitDone();
        }

        @Override
        public boolean reconnect(Handler handler, CameraOpenCallback cb) {
            mCameraHandler.sendEmptyMessage(RECONNECT);
            mCameraHandler.waitDone();
            CameraOpenCallbackForward cbForward =
                    CameraOpenCallbackForward.getNewInstance(handler, cb);
            boolean success = true;
            if (mReconnectIOException != null) {
                if (cbForward != null){
                    cbForward.onCameraReconnectFailure(CameraManager.this);
                }
                success = false;
            }
            return success;
        }

        @Override
        public void unlock() {
            mCameraHandler.sendEmptyMessage(UNLOCK);
            mCameraHandler.waitDone();
        }

        @Override
        public void lock() {
            mCameraHandler.sendEmptyMessage(LOCK);
        }

        @Override
        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            mCameraHandler.obtainMessage(SET_PREVIEW_TEXTURE_ASYNC, surfaceTexture).sendToTarget();
        }

        @Override
        public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
            mCameraHandler.obtainMessage(SET_PREVIEW_DISPLAY, surfaceHolder).sendToTarget();
        }

        @Override
        public void setPreviewDisplaySync(SurfaceHolder surfaceHolder) {
            mCameraHandler.obtainMessage(SET_PREVIEW_DISPLAY, surfaceHolder).sendToTarget();
            mCameraHandler.waitDone();
        }

        @Override
        public void startPreview() {
            mCameraHandler.sendEmptyMessage(START_PREVIEW_ASYNC);
        }

        @Override
        public void stopPreview() {
            mCameraHandler.sendEmptyMessage(STOP_PREVIEW);
            mCameraHandler.waitDone();
        }

        @Override
        public void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback cb) {
            mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK,
                    PreviewCallbackForward.getNewInstance(handler, this, cb, false))
                    .sendToTarget();
        }

        @Override
        public void setPreviewDataCallbackWithBuffer(Handler handler, CameraPreviewDataCallback cb) {
            mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK_WITH_BUFFER,
                    PreviewCallbackForward.getNewInstance(handler, this, cb, true))
                    .sendToTarget();
        }

        @Override
        public void addCallbackBuffer(byte[] callbackBuffer) {
            mCameraHandler.obtainMessage(ADD_CALLBACK_BUFFER, callbackBuffer).sendToTarget();
        }

        @Override
        public void addCallbackBufferSync(byte[] callbackBuffer) {
            mCameraHandler.obtainMessage(ADD_CALLBACK_BUFFER, callbackBuffer).sendToTarget();
            mCameraHandler.waitDone();
        }

        @Override
        public void autoFocus(Handler handler, CameraAFCallback cb) {
            mCameraHandler.obtainMessage(AUTO_FOCUS,
                    AFCallbackForward.getNewInstance(handler, this, cb))
                    .sendToTarget();
        }

        @Override
        public void cancelAutoFocus() {
            mCameraHandler.removeMessages(AUTO_FOCUS);
            mCameraHandler.sendEmptyMessage(CANCEL_AUTO_FOCUS);
        }

        @Override
        @TargetApi(16)
        public void setAutoFocusMoveCallback(Handler handler, CameraAFMoveCallback cb) {
            mCameraHandler.obtainMessage(SET_AUTO_FOCUS_MOVE_CALLBACK,
                    AFMoveCallbackForward.getNewInstance(handler, this, cb))
                    .sendToTarget();
        }

        @Override
        public void takePicture(final Handler handler, final CameraShutterCallback shutter,
                                final CameraPictureCallback raw, final CameraPictureCallback postView,
                                final CameraPictureCallback jpeg) {
            mCameraHandler.requestTakePicture(
                        ShutterCallbackForward.getNewInstance(handler, this, shutter),
                        PictureCallbackForward.getNewInstance(handler, this, raw),
                        PictureCallbackForward.getNewInstance(handler, this, postView),
                        PictureCallbackForward.getNewInstance(handler, this, jpeg));
        }

        @Override
        public void setDisplayOrientation(int degrees) {
            mCameraHandler.obtainMessage(SET_DISPLAY_ORIENTATION, degrees, 0).sendToTarget();
        }

        @Override
        public void setZoomChangeListener(android.hardware.Camera.OnZoomChangeListener listener) {
            mCameraHandler.obtainMessage(SET_ZOOM_CHANGE_LISTENER, listener).sendToTarget();
        }

        @Override
        public void setFaceDetectionCallback(Handler handler, final CameraFaceDetectionCallback cb) {
            mCameraHandler.obtainMessage(SET_FACE_DETECTION_LISTENER,
                    FaceDetectionCallbackForward.getNewInstance(handler, this, cb))
                    .sendToTarget();
        }

        @Override
        public void startFaceDetection() {
            mCameraHandler.sendEmptyMessage(START_FACE_DETECTION);
        }

        @Override
        public void stopFaceDetection() {
            mCameraHandler.sendEmptyMessage(STOP_FACE_DETECTION);
        }

        @Override
        public void setErrorCallback(final Camera.ErrorCallback cb) {
            mCameraHandler.obtainMessage(SET_ERROR_CALLBACK, cb).sendToTarget();
        }

        @Override
        public void setParameters(Camera.Parameters params) {
            if (params == null) {
                LogUtil.v(TAG, "null parameters in setParameters()");
                return;
            }
            try {
                mCameraHandler.obtainMessage(SET_PARAMETERS, params.flatten()).sendToTarget();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Camera.Parameters getParameters() {
            mCameraHandler.sendEmptyMessage(GET_PARAMETERS);
            mCameraHandler.waitDone();
            return mParameters;
        }

        @Override
        public void refreshParameters() {
            mCameraHandler.sendEmptyMessage(REFRESH_PARAMETERS);
        }

        @Override
        public void enableShutterSound(boolean enable) {
            mCameraHandler.obtainMessage(ENABLE_SHUTTER_SOUND, enable ? 1 : 0, 0).sendToTarget();
        }
    }
}
