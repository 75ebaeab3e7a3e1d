package com.tencent.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: scaling frames down and writing them out as image files.
 */
public class BitmapUtils {

    /**
     * Returns the bitmap scaled by scale (at least 1 px a side), filtered. With recycle the source
     * is recycled once the copy exists; a scale of 1 returns the source itself.
     */
    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap target = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && target != bitmap) {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * Writes the bitmap to path in the given format and quality, creating the parent folders.
     * Returns false when it could not be written; a partly written file is removed.
     */
    public static boolean compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, quality, out);
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            file.delete();
        }
        return ok;
    }
}
