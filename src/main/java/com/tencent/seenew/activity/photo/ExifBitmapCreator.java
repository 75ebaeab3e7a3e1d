/*
 * Reads the EXIF orientation tag from the photo's file and applies the matching rotation or mirror
 * to an already decoded bitmap. It returns an upright copy and recycles the input whenever a copy
 * was made.
 */
package com.tencent.seenew.activity.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Turns a decoded photo upright by the EXIF orientation of its file. */
public class ExifBitmapCreator {
    private final String mPath;

    public ExifBitmapCreator(String path) {
        mPath = path;
    }

    /** The bitmap rotated/mirrored as its file's EXIF says; the same bitmap when no turn is needed. */
    public Bitmap creatBitmap(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            // A null bitmap returns null before the file is opened.
            return null;
        }
        // A missing tag reads as normal. A file ExifInterface cannot open throws IOException
        // before the input bitmap is touched.
        int orientation = new ExifInterface(mPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90° turn followed by a horizontal mirror; transverse below does
                // the same with -90°.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal and unknown values return the input itself, not a copy.
                return bitmap;
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so recycle only when a new bitmap was made.
        // After a turn, callers must stop using the input.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
