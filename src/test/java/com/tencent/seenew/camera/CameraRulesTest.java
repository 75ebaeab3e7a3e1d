/*
 * Robolectric tests of the camera rules. CameraUtil's orientation rounding and rotation maths,
 * ExifUtil reading an orientation from hand-built JPEG bytes, CameraSettings' flash cycle, and the
 * shutter button's tap and hold are each checked directly. CameraManager's camera thread is
 * checked through CameraProxy objects delivered to a callback on the main looper, which the open
 * helper waits for. Before each test, two shadow cameras are registered: id 0 faces back with
 * sensor orientation 90 and id 1 faces front with 270. The expected rotations depend on these
 * values.
 */
package com.tencent.seenew.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.tencent.seenew.AppTestSupport;
import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.ExifUtil;
import com.tencent.seenew.view.CameraCaptureButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Before
    public void cameras() {
        // Back camera, id 0, with its sensor mounted at 90°.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Front camera, id 1, with its sensor mounted at 270°.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void orientationIsRoundedWithHysteresis() {
        // With no previous orientation, 80 is rounded to the nearest multiple of 90, which is 90.
        assertEquals(90, CameraUtil.roundOrientation(80, OrientationEventListener.ORIENTATION_UNKNOWN));
        // From a previous 0, 48 is not enough to leave 0 but 51 is. The switch point lies past 45,
        // which keeps the result from flickering near the boundary.
        assertEquals(0, CameraUtil.roundOrientation(48, 0));
        assertEquals(90, CameraUtil.roundOrientation(51, 0));
        // Rounding wraps around 360: 315 is 45 from 0 and stays at 0, while 300 moves on to 270.
        assertEquals(0, CameraUtil.roundOrientation(315, 0));
        assertEquals(270, CameraUtil.roundOrientation(300, 0));
    }

    @Test
    public void jpegRotationFollowsSensorAndFacing() {
        // Back camera: 90 sensor + 90 device = 180. Front camera: 270 − 90 = 180, and 270 − 180 =
        // 90. With an unknown orientation, the front camera gives its sensor value, 270.
        assertEquals(180, CameraUtil.getJpegRotation(0, 90));
        assertEquals(180, CameraUtil.getJpegRotation(1, 90));
        assertEquals(90, CameraUtil.getJpegRotation(1, 180));
        assertEquals(270, CameraUtil.getJpegRotation(1, OrientationEventListener.ORIENTATION_UNKNOWN));
        // Two display-orientation calls that differ only in their second argument both expect 90.
        assertEquals(90, CameraUtil.getDisplayOrientation(0, 0));
        assertEquals(90, CameraUtil.getDisplayOrientation(0, 1));
    }

    @Test
    public void exifOrientationIsReadInBothByteOrders() {
        // The same single orientation entry written as a big-endian ("MM") and a little-endian
        // ("II") TIFF block, each wrapped by jpeg(). They must read as 90 and 270.
        byte[] motorola = jpeg(new byte[]{'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0});
        byte[] intel = jpeg(new byte[]{'I', 'I', 0x2A, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, 8, 0, 0, 0});
        assertEquals(90, ExifUtil.getOrientation(ExifUtil.getExif(motorola)));
        assertEquals(270, ExifUtil.getOrientation(ExifUtil.getExif(intel)));
        // A JPEG with no Exif segment reads as orientation 0.
        assertEquals(0, ExifUtil.getOrientation(ExifUtil.getExif(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA, 0, 2})));
    }

    /**
     * Wraps a TIFF block as a JPEG: a start marker, an APP1 segment whose big-endian length counts
     * its own 2 bytes plus "Exif\0\0" plus the TIFF, and an end marker. For a 22-byte block, the
     * length is 30 and the array is 4 + 30 + 2 = 36 bytes.
     */
    private static byte[] jpeg(byte[] tiff) {
        int length = 2 + 6 + tiff.length;
        byte[] out = new byte[4 + length + 2];
        byte[] head = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0};
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(tiff, 0, out, head.length, tiff.length);
        out[out.length - 2] = (byte) 0xFF;
        out[out.length - 1] = (byte) 0xD9;
        return out;
    }

    @Test
    public void flashCyclesOverTheSupportedModes() {
        // Only created, not set up: the activity is used as a Context for CameraSettings.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        // Torch is listed but skipped by the cycle: after on the next index is 0 (off), not torch.
        // nextFlashMode returns the new mode's index.
        params.set("flash-mode-values", "off,on,torch");
        CameraSettings settings = new CameraSettings(activity);
        settings.updateCameraPreference(params);
        assertTrue(settings.hasSupportedFlashMode());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, settings.getCurrentFlashMode());
        assertEquals(1, settings.nextFlashMode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, settings.getCurrentFlashMode());
        assertEquals(0, settings.nextFlashMode());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, settings.getCurrentFlashMode());

        // With only "off" supported, there is no flash mode to offer.
        params.set("flash-mode-values", "off");
        settings.updateCameraPreference(params);
        assertFalse(settings.hasSupportedFlashMode());
        camera.release();
    }

    /**
     * Each press reports focus true then false around its action. A 100 ms tap takes a photo and a
     * 600 ms hold records a video. After setFunctionFlag(2), the same 600 ms hold only takes a
     * photo.
     */
    @Test
    public void shutterTapTakesPhotoAndHoldRecordsVideoOnlyWhenAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        CameraCaptureButtonLayout button = new CameraCaptureButtonLayout(activity, null);
        button.onCreateView(new CameraCaptureButtonLayout.CaptureButtonListener() {
            public void onCaptureButtonFocus(boolean pressed) { calls.add("focus " + pressed); }
            public void onCaptureButtonPhoto() { calls.add("photo"); }
            public void onCaptureButtonVideoStart() { calls.add("video start"); }
            public void onCaptureButtonVideoStop() { calls.add("video stop"); }
        });
        activity.setContentView(button);
        press(button, 100);
        press(button, 600);
        button.setFunctionFlag(2);
        press(button, 600);
        assertEquals(java.util.Arrays.asList(
                "focus true", "photo", "focus false",
                "focus true", "video start", "video stop", "focus false",
                "focus true", "photo", "focus false"), calls);
    }

    /**
     * The down event posts any hold timers, and idling the main looper for holdMs of looper time
     * lets them fire before the up event. reset readies the button for the next press.
     */
    private static void press(CameraCaptureButtonLayout button, long holdMs) {
        long t = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        button.onTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 10, 10, 0));
        button.reset();
    }

    /**
     * Cameras delivered by the open callback, in the order they arrived; shared by the helpers and
     * the tests.
     */
    private final List<CameraInterface.CameraProxy> opened = new ArrayList<>();

    /** Asks CameraManager for the back camera; what it opens comes back on the main thread. */
    private void tryOpen(Activity activity) {
        // Opens camera id 0. Callbacks are posted to the main looper, and only a successful open
        // is recorded.
        CameraManager.getInstance().tryOpen(activity, new Handler(Looper.getMainLooper()), 0,
                new CameraInterface.CameraOpenCallback() {
                    public void onCameraDisabled(int cameraId) { }
                    public void onCameraOpenAvailable(CameraInterface.CameraProxy camera) { opened.add(camera); }
                    public void onCameraOpenFailure(int cameraId) { }
                    public void onCameraReconnectFailure(CameraInterface camera) { }
                });
    }

    /**
     * Notes how many cameras arrived before the call, waits until one more arrives, and returns
     * that new one.
     */
    private CameraInterface.CameraProxy open(Activity activity) {
        int before = opened.size();
        tryOpen(activity);
        AppTestSupport.runUntil(() -> opened.size() > before);
        return opened.get(before);
    }

    @Test
    public void cameraOpensAgainAfterAFailedCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraInterface.CameraProxy camera = open(activity);
        camera.startFaceDetection();
        camera.startFaceDetection(); // already running: the camera throws, and is let go
        camera.release();
        // After the failed call and release, a fresh open must still succeed.
        open(activity).release();
    }

    @Test
    public void pictureAfterReleaseLeavesTheCameraThreadAlive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraInterface.CameraProxy camera = open(activity);
        camera.release();
        camera.takePicture(null, null, null, null, null); // no camera, no jpeg callback
        AppTestSupport.run(500); // past the picture's 300 ms delay
        // A new open proves the camera thread still takes work after the late picture.
        open(activity).release();
    }

    @Test
    public void frameDroppedByTheFaceCheckGoesBackToTheBufferQueue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraInterface.CameraProxy camera = open(activity);
        // One 640×480 frame at 1.5 bytes a pixel: 460800 bytes.
        byte[] buffer = new byte[640 * 480 * 3 / 2];
        camera.setPreviewDataCallbackWithBuffer(new Handler(Looper.getMainLooper()), (data, proxy, faces) -> { });
        camera.addCallbackBufferSync(buffer);
        ShadowCamera shadow = shadowOf(camera.getCamera());
        shadow.invokePreviewCallback(buffer); // the face check runs
        int queued = shadow.getAddedCallbackBuffers().size();
        shadow.invokePreviewCallback(buffer); // within 600 ms of the last check: dropped
        // The dropped frame's buffer is handed back once more, so the queue grows by exactly one.
        assertEquals(queued + 1, shadow.getAddedCallbackBuffers().size());
        camera.release();
    }

    @Test
    public void secondOpenSentBeforeTheFirstRunsIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creating the manager first makes its "CameraThread" looper exist before the search
        // below.
        CameraManager.getInstance();
        Looper cameraThread = ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().equals("CameraThread")).findFirst().get();
        // Pausing the camera thread keeps both open requests queued until both have been sent.
        shadowOf(cameraThread).pause();
        tryOpen(activity);
        tryOpen(activity);
        shadowOf(cameraThread).unPause();
        AppTestSupport.runUntil(() -> !opened.isEmpty());
        opened.get(0).getParameters(); // both opens have run
        // Runs anything still posted to the main looper, so a second delivery would be counted
        // before the check.
        AppTestSupport.run(0);
        // Of the two opens sent back-to-back, only one delivers a camera.
        assertEquals(1, opened.size());
        opened.get(0).release();
    }
}
