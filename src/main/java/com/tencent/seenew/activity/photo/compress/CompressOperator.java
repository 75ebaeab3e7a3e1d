/*
 * Turns one photo into an upload-sized JPEG with two decodes. A bounds-only pass decides whether
 * any work is needed and picks a power-of-two sample size; the full decode is then turned upright
 * by ExifBitmapCreator and, if still too large, scaled exactly to MAX_SIDE. On success the temp
 * file path and final size are written back into the CompressInfo; a failure or exception leaves
 * them unset and returns false.
 */
package com.tencent.seenew.activity.photo.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.activity.photo.ExifBitmapCreator;
import com.tencent.seenew.activity.photo.PhotoUtils;
import com.tencent.util.BitmapUtils;
import com.tencent.util.FileUtils;
import com.tencent.util.ImageUtil;

import java.io.File;

/**
 * Shrinks a photo for upload: upright by its EXIF, at most MAX_SIDE pixels on the long side, JPEG
 * at QUALITY. GIFs and photos already small enough are left alone.
 */
public class CompressOperator {
    private static final String TAG = "CompressOperator";
    static final int MAX_SIDE = 1920;
    static final int QUALITY = 85;
    /**
     * 300 KB; a photo within MAX_SIDE and this size is used as it is.
     */
    static final long SMALL_FILE = 300 * 1024;

    /** True when a compressed copy was written (info.destPath, destW, destH). */
    public static boolean start(CompressInfo info) {
        if (info == null || !FileUtils.fileExists(info.srcPath) || PhotoUtils.isGifFile(new File(info.srcPath))) {
            return false;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ImageUtil.decodeFileWithBufferedStream(info.srcPath, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            // A long side of 0 or less means the bounds could not be read.
            if (longSide <= 0 || (longSide <= MAX_SIDE && FileUtils.getFileSizes(info.srcPath) <= SMALL_FILE)) {
                return false;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Largest power of two that still keeps the long side at or above MAX_SIDE: for 5000
            // pixels, 2 gives 2500 and 4 would give 1250, so 2 is used and the exact resize below
            // finishes the job.
            while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = new ExifBitmapCreator(info.srcPath).creatBitmap(ImageUtil.decodeFileWithBufferedStream(info.srcPath, options));
            if (bitmap == null) {
                return false;
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                bitmap = BitmapUtils.resizeBitmapByScale(bitmap, (float) MAX_SIDE / side, true);
            }
            // Time and name hash keep the names of different compressions apart in the temp
            // folder.
            String dest = FileUtils.getTmpPath(BaseApplication.getContext()) + "compress_" + System.currentTimeMillis()
                    + "_" + new File(info.srcPath).getName().hashCode() + ".jpg";
            boolean ok = BitmapUtils.compressToFile(bitmap, Bitmap.CompressFormat.JPEG, QUALITY, dest);
            if (ok) {
                info.destPath = dest;
                info.destW = bitmap.getWidth();
                info.destH = bitmap.getHeight();
            }
            bitmap.recycle();
            return ok;
        } catch (Throwable e) {
            QLog.e(TAG, 1, "compress " + info.srcPath + " failed", e);
            return false;
        }
    }
}
