/*
 * Image file helpers: one makes sure a target file and its folders exist before it is written, the
 * other decodes a bitmap straight from a file through an 8 KB buffered stream.
 */
package com.tencent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /** Creates the file, and its folders, if missing. */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            // An existing file is left as it is, old bytes included.
            file.createNewFile();
        }
        return file;
    }

    /** BitmapFactory.decodeStream over a buffered file stream; null if the file can't be read. */
    public static Bitmap decodeFileWithBufferedStream(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path), 8 * 1024);
            // The caller's options decide how much is decoded; data that can't be decoded gives
            // null from BitmapFactory rather than an exception.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a successful decode.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
