/*
 * Finds the camera's picture folder under the public DCIM directory and checks for room before
 * shooting. addImage then saves a JPEG in two steps: it writes the bytes to a file named after the
 * title, and it registers that file in MediaStore's external images table. isStorageEnough and
 * addImage both create the folder first, since neither can count on it already existing.
 */
package com.tencent.seenew.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.seenew.camera.exif.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where camera pictures go: DCIM/Camera on external storage, each one listed in MediaStore.
 */
public class StorageUtil {
    private static final String TAG = "StorageUtil";

    /** Below this much free space no picture is taken. */
    private static final long LOW_STORAGE_THRESHOLD_BYTES = 50L * 1024 * 1024;

    public static File getCameraDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    public static boolean isStorageEnough() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = getCameraDirectory();
        // getUsableSpace reports 0 for a path that does not exist, so the folder must exist before
        // the query.
        dir.mkdirs();
        // More than 50 MiB (52,428,800 bytes) is needed; exactly that amount fails. Unmounted
        // storage has already returned false above.
        return dir.getUsableSpace() > LOW_STORAGE_THRESHOLD_BYTES;
    }

    /**
     * Writes the JPEG as it came from the camera (its EXIF included) to DCIM/Camera/title.jpg and
     * inserts its MediaStore row. Returns the row's Uri, or null when the file can't be written.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date, Location location,
                               int orientation, ExifInterface exif, byte[] jpeg, int width, int height) {
        File dir = getCameraDirectory();
        dir.mkdirs();
        // An earlier picture with the same title is overwritten, because FileOutputStream
        // truncates the existing file.
        File file = new File(dir, title + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to write image " + file, e);
            // The caller gets null and no MediaStore row is added.
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failure while closing is ignored, so the image is still registered.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        // DATE_TAKEN keeps milliseconds while DATE_MODIFIED is in seconds; for example,
        // 1540000000123 becomes 1540000000.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // The orientation is only recorded in the row; the JPEG bytes are written as they came.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            // Any throwable from the provider becomes a null result, and the written file stays on
            // disk.
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable t) {
            LogUtil.e(TAG, "Failed to insert image " + file, t);
            return null;
        }
    }
}
