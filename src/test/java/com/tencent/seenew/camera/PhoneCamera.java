package com.tencent.seenew.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * The host's part for the camera: what a phone's camera has, which Robolectric's camera lacks. Two
 * cameras (back with flash and focus modes, front without), their preview and picture sizes, JPEG
 * quality levels, a focus that settles, and the 4-argument takePicture that delivers a JPEG of
 * the picture size (a real JPEG under native graphics). Use with
 * {@code @Config(shadows = {PhoneCamera.class, PhoneCamera.Profile.class})} and {@link #install()}.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static final String[] PARAMETERS = {
            "preview-size=640x480;preview-size-values=1280x720,960x720,640x480;picture-size=640x480;"
                    + "picture-size-values=1600x1200,1280x720,640x480;preview-fps-range=15000,30000;"
                    + "preview-fps-range-values=(15000,30000);picture-format=jpeg;jpeg-quality=85;"
                    + "flash-mode=off;flash-mode-values=off,auto,on,torch;focus-mode=auto;"
                    + "focus-mode-values=auto,continuous-picture;max-num-focus-areas=1;max-num-metering-areas=1",
            "preview-size=640x480;preview-size-values=960x720,640x480;picture-size=640x480;"
                    + "picture-size-values=1280x960,640x480;preview-fps-range=15000,30000;"
                    + "preview-fps-range-values=(15000,30000);picture-format=jpeg;jpeg-quality=85;"
                    + "focus-mode=fixed;focus-mode-values=fixed"};

    @RealObject
    private Camera camera;

    /** The back camera (0) and the front one (1), and the mounted storage the pictures go to. */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT};
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            info.orientation = id == 0 ? 90 : 270;
            addCameraInfo(id, info);
        }
    }

    /** Each open starts from the camera's own parameters, as on a phone. */
    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        camera.getParameters().unflatten(PARAMETERS[cameraId]);
        return camera;
    }

    /** The lens settles at once. */
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, camera);
    }

    /** Shutter, then the JPEG; no raw or postview data, as most phones. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, parameters.getJpegQuality(), out);
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The JPEG quality levels (low, medium, high) a phone's media profiles give. */
    @Implements(CameraProfile.class)
    public static class Profile {
        @Implementation
        protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
            return 3;
        }

        @Implementation
        protected static int native_get_image_encoding_quality_level(int cameraId, int index) {
            return 70 + 10 * index;
        }
    }
}
