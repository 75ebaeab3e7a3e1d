package com.tencent.seenew.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.tencent.common.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rotation, size and area math for the camera, plus a few small helpers.
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";

    /** The application context; camera-thread errors are toasted through it. */
    public static Context mContext = BaseApplication.getContext();

    /** Two camera clicks closer than this are taken as one. */
    private static final long CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /** Hysteresis, in degrees, before a rounded orientation changes. */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /** Aspect ratios closer than this count as equal. */
    private static final double ASPECT_TOLERANCE = 0.02;

    public static void Assert(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    public static void broadcastNewPicture(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Camera.ACTION_NEW_PICTURE, uri));
    }

    /**
     * The largest power of two that still decodes the image at least as big as the given area
     * (long side against long side, short against short).
     */
    public static int calculateInSampleSizeForFullScreen(BitmapFactory.Options options, int width, int height) {
        int reqLong = Math.max(width, height);
        int reqShort = Math.min(width, height);
        int srcLong = Math.max(options.outWidth, options.outHeight);
        int srcShort = Math.min(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        if (reqLong <= 0 || reqShort <= 0) {
            return inSampleSize;
        }
        while (srcLong / (inSampleSize * 2) >= reqLong && srcShort / (inSampleSize * 2) >= reqShort) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static void dumpRect(RectF rect, String msg) {
        LogUtil.v(TAG, msg + "=(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")");
    }

    /** A file title such as IMG_20181023_153012. */
    public static String generateName(long dateTaken) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(dateTaken));
    }

    public static Point getDefaultDisplaySize(Activity activity, Point size) {
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The display's short side, with a long side of 4/3 of it, in the display's orientation. */
    public static Point getDisplay3_4Size(Activity activity, Point size) {
        getDefaultDisplaySize(activity, size);
        int shortSide = Math.min(size.x, size.y);
        if (size.x <= size.y) {
            size.set(shortSide, shortSide * 4 / 3);
        } else {
            size.set(shortSide * 4 / 3, shortSide);
        }
        return size;
    }

    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The degrees to hand to Camera.setDisplayOrientation for a display rotation. */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The rotation of the JPEG for a device orientation (rounded degrees, or unknown). */
    public static int getJpegRotation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return info.orientation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    /**
     * The size whose long/short ratio matches targetRatio and whose short side is nearest the
     * display's short side; without a match, the nearest short side of any ratio.
     */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes, float targetRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point display = getDefaultDisplaySize(activity, new Point());
        int targetShort = Math.min(display.x, display.y);
        Camera.Size optimal = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs(ratio(size) - targetRatio) > ASPECT_TOLERANCE) continue;
            int diff = Math.abs(Math.min(size.width, size.height) - targetShort);
            if (diff < minDiff) {
                optimal = size;
                minDiff = diff;
            }
        }
        if (optimal == null) {
            LogUtil.w(TAG, "No preview size matches the aspect ratio " + targetRatio);
            for (Camera.Size size : sizes) {
                int diff = Math.abs(Math.min(size.width, size.height) - targetShort);
                if (diff < minDiff) {
                    optimal = size;
                    minDiff = diff;
                }
            }
        }
        return optimal;
    }

    /** The largest size of the target ratio; without a match, the largest size. */
    public static Camera.Size getOptimalPictureSize(Activity activity, List<Camera.Size> sizes, float targetRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size optimal = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || area(size) > area(largest)) {
                largest = size;
            }
            if (Math.abs(ratio(size) - targetRatio) <= ASPECT_TOLERANCE
                    && (optimal == null || area(size) > area(optimal))) {
                optimal = size;
            }
        }
        return optimal != null ? optimal : largest;
    }

    private static double ratio(Camera.Size size) {
        return (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    private static long area(Camera.Size size) {
        return (long) size.width * size.height;
    }

    /** The supported fps range with the highest maximum (then the highest minimum). */
    public static int[] getPhotoPreviewFpsRange(Camera.Parameters params) {
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int[] best = null;
        for (int[] range : ranges) {
            if (best == null
                    || range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    || (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    && range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        return best;
    }

    public static boolean isAutoExposureLockSupported(Camera.Parameters params) {
        return params.isAutoExposureLockSupported();
    }

    public static boolean isAutoWhiteBalanceLockSupported(Camera.Parameters params) {
        return params.isAutoWhiteBalanceLockSupported();
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isFlashModeSupported(String flashMode, List<String> supported) {
        return flashMode != null && isSupported(flashMode, supported);
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    /** False for a click that follows the last accepted one too closely. */
    public static synchronized boolean isValidCameraClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < CLICK_INTERVAL && now >= sLastClickTime) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /** Maps driver coordinates (-1000..1000) to the preview rectangle on screen. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, Rect previewRect) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(previewRect.width() / 2000f, previewRect.height() / 2000f);
        matrix.postTranslate(previewRect.centerX(), previewRect.centerY());
    }

    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        prepareMatrix(matrix, mirror, displayOrientation, new Rect(0, 0, viewWidth, viewHeight));
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Rounds a sensor orientation to 0/90/180/270, keeping the previous value until the new one
     * is more than 45 + ORIENTATION_HYSTERESIS degrees away from it.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static void tryRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
