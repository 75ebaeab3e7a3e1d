/*
 * End-to-end Robolectric tests of the main screen's camera tab, run on the PhoneCamera shadows
 * with native graphics. Before each test the phone camera is installed and a media content
 * provider is registered under "media". openTab signs in, shows the main screen, switches to the
 * camera tab and waits until the switch button is visible. The tests cover taking a photo and
 * passing it to the compose screen, keeping the flash and camera choices in CameraSettings, and
 * the face check stopping at once. After each test the controller is driven through pause, stop
 * and destroy.
 */
package com.tencent.seenew.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.seenew.AppTestSupport;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.CreateWorksActivity;
import com.tencent.seenew.activity.MainActivity;
import com.tencent.seenew.activity.photo.AlbumUtilTest;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.activity.youtu.FaceLiveActivity;
import com.tencent.seenew.camera.data.CameraSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileInputStream;
import java.util.ArrayList;

import static com.tencent.seenew.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's camera tab on a phone's camera (PhoneCamera), and the face check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = FashionStyleApp.class,
        shadows = {PhoneCamera.class, PhoneCamera.Profile.class})
public class CameraTabTest {
    // Kept so the @After step can end the screen's lifecycle; it stays null in a test that never
    // opens the tab.
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void phone() {
        PhoneCamera.install();
        // Registers the test media provider under the "media" authority before any screen starts.
        Robolectric.buildContentProvider(AlbumUtilTest.MediaProvider.class).create("media");
    }

    /** The user leaves the screen: the camera is let go. */
    @After
    public void leave() {
        // The face-check test never opens the tab, so there may be no controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Signs in, opens the camera tab and waits until its camera is open. */
    private void openTab(String openid) {
        AppTestSupport.loginAs(openid);
        controller = AppTestSupport.mainScreen(null);
        main = controller.get();
        main.switchTab(MainActivity.TAB_CAMERA);
        // The visible switch button is taken as the sign that the camera is open.
        AppTestSupport.runUntil(() -> main.findViewById(R.id.switch_btn) != null
                && main.findViewById(R.id.switch_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void takesAPhotoAndUsesIt() throws Exception {
        openTab("qq-camera-photo-1");
        // The tab opens the back camera by default.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        View shutter = main.findViewById(R.id.capture_button);
        long t = SystemClock.uptimeMillis();
        // A 100 ms down-up pair is a tap, which takes a photo.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        View done = main.findViewById(R.id.tab_done);
        // The done button shows once the capture is over.
        AppTestSupport.runUntil(() -> done.getVisibility() == View.VISIBLE);
        // Drains every screen started earlier, so the next getNextStartedActivity call sees only
        // the compose screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before (the profile form of a first login)
        }
        // the picture is saved in the background: "use" takes once it is
        AppTestSupport.runUntil(() -> {
            done.performClick();
            return main.isFinishing();
        });

        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateWorksActivity.class.getName(), compose.getComponent().getClassName());
        // The chosen media are passed under the literal key "PhotoConst.SELECTED_PATHS".
        ArrayList<LocalMediaInfo> selected = compose.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");
        assertEquals(1, selected.size());
        assertEquals("image/jpeg", selected.get(0).mMimeType);
        // The saved file must begin with the JPEG start marker, 0xFF 0xD8.
        try (FileInputStream jpeg = new FileInputStream(selected.get(0).path)) {
            assertEquals(0xFF, jpeg.read());
            assertEquals(0xD8, jpeg.read());
        }
    }

    @Test
    public void switchAndFlashAreKept() {
        openTab("qq-camera-settings-1");
        AppTestSupport.run(1000);
        main.findViewById(R.id.flash_btn).performClick();
        // The mode is read back through a new CameraSettings, so one click from the default must
        // leave auto in the stored settings, not only in the tab's own object.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, new CameraSettings(main).getCurrentFlashMode());

        AppTestSupport.run(1000);
        main.findViewById(R.id.switch_btn).performClick();
        // The switch is stored at once, before the front camera has opened.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, new CameraSettings(main).getCurrentCameraId());
        // the front camera opens; it has no flash, so the flash button goes
        AppTestSupport.runUntil(() -> main.findViewById(R.id.flash_btn).getVisibility() == View.GONE);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, main.findViewById(R.id.flash_btn).getVisibility());
    }

    @Test
    public void faceCheckStopsAtItsLicenceRefusal() {
        FaceLiveActivity face = Robolectric.buildActivity(FaceLiveActivity.class).setup().get();
        // The screen finishes during setup and shows the toast text asserted here.
        assertTrue(face.isFinishing());
        assertEquals("授权失败", toast());
    }
}
