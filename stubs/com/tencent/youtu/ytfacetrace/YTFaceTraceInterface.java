// Stands in for the YouTu face tracer (com.tencent.youtu.ytfacetrace.YTFaceTraceInterface): finds
// the face in the preview frames with android.media.FaceDetector (on a worker thread, one frame
// at a time) and reports it on the main thread, as a rectangle in the upright (portrait)
// preview and its pose.
package com.tencent.youtu.ytfacetrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.youtu.ytfacetrace.jni.YTFaceTraceJNIInterface;

import java.io.ByteArrayOutputStream;

public class YTFaceTraceInterface {
    public static final int STATUS_INITIALIZING = 0;
    public static final int STATUS_FACE = 1;

    public interface FaceDetectResult {
        void onSuccess();

        void onFailed(int code, String message, String tips);
    }

    public interface FaceTraceingNotice {
        void onTracing(int status, YTFaceTraceJNIInterface.FaceStatus faceStatus, Rect previewRect, byte[] frame, Camera camera);
    }

    private static boolean sModelReady;
    private static volatile boolean sTracing;
    private static volatile boolean sBusy;
    private static FaceTraceingNotice sNotice;
    private static int sCameraId;
    private static Handler sWorker;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    /** 0 when both model buffers are there. */
    public static int initModel(byte[] detectModel, byte[] alignModel) {
        // As in the reflect check, the model bytes are never read; any two non-empty buffers count
        // as a loaded model.
        sModelReady = detectModel != null && detectModel.length > 0 && alignModel != null && alignModel.length > 0;
        return sModelReady ? 0 : -1;
    }

    public static int start(Context context, Camera camera, int cameraId, FaceDetectResult result, FaceTraceingNotice notice) {
        if (!sModelReady) {
            result.onFailed(-1, "model not loaded", "");
            return -1;
        }
        if (sWorker == null) {
            HandlerThread thread = new HandlerThread("YTFaceTrace");
            thread.start();
            sWorker = new Handler(thread.getLooper());
        }
        sNotice = notice;
        sCameraId = cameraId;
        sTracing = true;
        notice.onTracing(STATUS_INITIALIZING, null, null, null, camera);
        result.onSuccess();
        return 0;
    }

    public static boolean isTracing() {
        return sTracing;
    }

    public static void stop() {
        sTracing = false;
        sNotice = null;
    }

    public static void onPreviewFrame(final byte[] data, final Camera camera) {
        if (!sTracing || sBusy || data == null) {
            return;
        }
        final Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        sBusy = true;
        final int cameraId = sCameraId;
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                final YTFaceTraceJNIInterface.FaceStatus status = new YTFaceTraceJNIInterface.FaceStatus();
                final Rect rect = detect(data, size.width, size.height, cameraId, status);
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        sBusy = false;
                        FaceTraceingNotice notice = sNotice;
                        if (sTracing && notice != null) {
                            notice.onTracing(STATUS_FACE, rect != null ? status : null, rect, data, camera);
                        }
                    }
                });
            }
        });
    }

    /** The face in an NV21 frame, in upright-preview pixels; null when there is none. */
    private static Rect detect(byte[] nv21, int width, int height, int cameraId, YTFaceTraceJNIInterface.FaceStatus status) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, jpeg)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565; // FaceDetector reads RGB_565 only
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
        if (frame == null) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1); // as the user sees it
        }
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, false);
        if (upright.getWidth() % 2 != 0) { // FaceDetector wants an even width
            upright = Bitmap.createBitmap(upright, 0, 0, upright.getWidth() - 1, upright.getHeight());
        }
        if (upright.getConfig() != Bitmap.Config.RGB_565) {
            upright = upright.copy(Bitmap.Config.RGB_565, false);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(upright.getWidth(), upright.getHeight(), 1).findFaces(upright, faces);
        if (found < 1 || faces[0] == null) {
            return null;
        }
        FaceDetector.Face face = faces[0];
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float eyes = face.eyesDistance();
        status.pitch = face.pose(FaceDetector.Face.EULER_X);
        status.yaw = face.pose(FaceDetector.Face.EULER_Y);
        status.roll = face.pose(FaceDetector.Face.EULER_Z);
        // A face is about two eye distances wide and two and a half high around the eyes.
        return new Rect((int) (mid.x - eyes), (int) (mid.y - eyes), (int) (mid.x + eyes), (int) (mid.y + eyes * 1.5f));
    }
}
