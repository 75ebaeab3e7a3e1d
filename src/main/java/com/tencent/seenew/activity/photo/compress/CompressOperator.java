package com.tencent.seenew.activity.photo.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.tencent.common.BaseApplication;
import com.tencent.util.BitmapUtils;
import com.tencent.util.FileUtils;

/**
 * Shrinks a photo for upload: the displayed picture is brought within MAX_LONG_SIDE x MAX_SHORT_SIDE,
 * turned upright by its EXIF orientation and written as a JPEG in the temporary folder. A GIF, a
 * file that doesn't decode, or an upright JPEG already within the limits is left as it is (false).
 */
public class CompressOperator {
    static final int MAX_LONG_SIDE = 1920;
    static final int MAX_SHORT_SIDE = 1080;
    static final int JPEG_QUALITY = 85;

    public static boolean start(CompressInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || "image/gif".equals(options.outMimeType)) {
            return false;
        }
        int degrees = 0;
        try {
            degrees = new ExifInterface(info.srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = degrees == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : degrees == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : degrees == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            degrees = 0;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        float scale = Math.min(1f, Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide));
        if (scale == 1f && degrees == 0 && "image/jpeg".equals(options.outMimeType)) {
            return false;
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (scale * decode.inSampleSize * 2 <= 1f) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(info.srcPath, decode);
        if (bitmap == null) {
            return false;
        }
        // What is left of the scale once the sampling has halved the picture.
        float rest = scale * options.outWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(rest, rest);
        matrix.postRotate(degrees);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (out != bitmap) {
            bitmap.recycle();
        }
        String dest = FileUtils.getTmpPath(BaseApplication.getContext()) + "compress_" + System.currentTimeMillis() + "_"
                + Math.abs(info.srcPath.hashCode()) + ".jpg";
        boolean ok = BitmapUtils.compressToFile(out, Bitmap.CompressFormat.JPEG, JPEG_QUALITY, dest);
        if (ok) {
            info.destPath = dest;
            info.destW = out.getWidth();
            info.destH = out.getHeight();
        }
        out.recycle();
        return ok;
    }
}
