/*
 * Parses a JPEG byte array into an ExifInterface, and maps that object's orientation tag to a
 * clockwise rotation in degrees.
 */
package com.tencent.seenew.camera.utils;

import com.tencent.seenew.camera.exif.ExifInterface;

/**
 * Reads a camera JPEG's EXIF and turns its orientation tag into degrees.
 */
public class ExifUtil {

    public static ExifInterface getExif(byte[] jpegData) {
        ExifInterface exif = new ExifInterface();
        exif.readExif(jpegData);
        return exif;
    }

    public static int getOrientation(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        // The EXIF values 3, 6 and 8 are the pure rotations. Value 1, the mirrored values and
        // anything unknown all give 0.
        switch (exif.getTagOrientation()) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }
}
