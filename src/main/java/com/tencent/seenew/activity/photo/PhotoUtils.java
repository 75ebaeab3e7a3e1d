/*
 * Static helpers for captured and local photos: spotting GIF and JPEG files from their contents,
 * copying a fixed set of EXIF tags between two ExifInterface objects, reading image bounds without
 * loading pixels, formatting byte counts and EXIF GPS rationals, building accessibility
 * descriptions and making timestamped camera paths that avoid existing files. Bounds-only decoding
 * is shared. isLargeFile goes through decodeFileWithBufferedStream, while getImageMimeType and
 * isJPEGImage go through decodeFileWithBuffer. Each reads its answer from the
 * BitmapFactory.Options it passed in, not from the returned Bitmap. No instance state is kept; the
 * two public SimpleDateFormat fields are the only shared mutable objects.
 */
package com.tencent.seenew.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.tencent.common.log.QLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 拍摄页面帮助类。
 */
public class PhotoUtils {
    /** 大图判定的宽高比例 */
    public static final int IMAGEFACTOR = 3;
    /** 1M */
    public static final int SIZE_1_M = 1 * 1024 * 1024;
    /** BitmapFactory在decode Bitmap时的缓冲区大小 */
    public static final int BUFFER_SIZE_DECODE_BITMAP = 8 * 1024;
    /** BitmapFactory在decode Option时的缓冲区大小 */
    public static final int BUFFER_SIZE_DECODE_BOUND = 8 * 1024;
    /**
     * Log tag passed to QLog by saveExif and both decode helpers; isLargeFile logs under its own
     * literal tag instead.
     */
    private static final String TAG = "PhotoUtils";

    /**
     * 检查图片是图像还是GIF图像。
     * </p>
     * 
     * @param file 文件。
     * @return 如果图片是GIF图像，则返回true。否则，返回false。
     */
    public static boolean isGifFile(final File file) {
        // A null or missing file is reported as not GIF without opening anything.
        if (file == null || !file.exists()) {
            return false;
        }

        // Only the first three bytes of the file are checked, each compared with one of the three
        // constants below.
        final int GIF_MIN_LENGTH = 3;
        final int GIF_BYTE_0 = 71;
        final int GIF_BYTE_1 = 73;
        final int GIF_BYTE_2 = 70;

        RandomAccessFile raf = null;
        byte[] bytes = new byte[GIF_MIN_LENGTH];

        try {
            raf = new RandomAccessFile(file, "r");
            // read can return fewer than three bytes, or -1, for tiny files; the length test stops
            // untouched zero bytes in the buffer from being compared, so such files give false.
            if (raf.read(bytes) >= GIF_MIN_LENGTH && bytes[0] == GIF_BYTE_0 && bytes[1] == GIF_BYTE_1
                    && bytes[2] == GIF_BYTE_2) {
                return true;
            }
        } catch (final Exception e) {

        } finally {
            // Closing in finally releases the file on every path, including the early return true;
            // a failing close is ignored so it cannot change the answer.
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (final IOException e) {
            }
        }

        // Reached on a header mismatch, a short read or any exception while opening or reading.
        return false;
    }

    /**
     * Save the attributes from source EXIF to destination EXIF.
     *
     * @param sourceExif
     * @param destExif
     * @return false if any error occurs.
     */
    public static boolean saveExif(final ExifInterface sourceExif, final ExifInterface destExif) {
        // Passes true for copyOrientation and otherwise behaves like the three-argument overload.
        return saveExif(sourceExif, destExif, true);
    }

    public static boolean saveExif(final ExifInterface sourceExif, final ExifInterface destExif, final boolean copyOrientation) {

        // Either side null returns false before any attribute is read or written.
        if (null == sourceExif || null == destExif) {
            return false;
        }

        boolean result = false;
        // All nineteen tags are read first, then each is written only if present, so tags the
        // source lacks keep the destination's existing value; DateTime is the one tag always
        // written.
        final String tagDateTime = sourceExif.getAttribute(ExifInterface.TAG_DATETIME);
        final String tagFlash = sourceExif.getAttribute(ExifInterface.TAG_FLASH);
        final String tagFocalLength = sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        final String tagGPSAltitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
        final String tagGPSAltitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
        final String tagGPSDateStamp = sourceExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        final String tagGPSLatitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        final String tagGPSLatitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        final String tagGPSLongitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        final String tagGPSLongitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        final String tagGPSProcessingMethod = sourceExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        final String tagGPSTimeStamp = sourceExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        final String tagImageLength = sourceExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        final String tagImageWidth = sourceExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        final String tagISOSpeedRatings = sourceExif.getAttribute(ExifInterface.TAG_ISO);
        final String tagMake = sourceExif.getAttribute(ExifInterface.TAG_MAKE);
        final String tagModel = sourceExif.getAttribute(ExifInterface.TAG_MODEL);
        final String tagWhiteBalance = sourceExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        final String tagUserComment = sourceExif.getAttribute(ExifInterface.TAG_USER_COMMENT);

        // If the source EXIF has no DateTime, pass an empty value to clear it
        // in the destination.
        if (null != tagDateTime) {
            destExif.setAttribute(ExifInterface.TAG_DATETIME, tagDateTime);
        } else {
            destExif.setAttribute(ExifInterface.TAG_DATETIME, "");
        }

        if (null != tagFlash) {
            destExif.setAttribute(ExifInterface.TAG_FLASH, tagFlash);
        }
        if (null != tagFocalLength) {
            destExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, tagFocalLength);
        }
        if (null != tagGPSAltitude) {
            destExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, tagGPSAltitude);
        }
        if (null != tagGPSAltitudeRef) {
            destExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, tagGPSAltitudeRef);
        }
        if (null != tagGPSDateStamp) {
            destExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, tagGPSDateStamp);
        }
        if (null != tagGPSLatitude) {
            destExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, tagGPSLatitude);
        }
        if (null != tagGPSLatitudeRef) {
            destExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, tagGPSLatitudeRef);
        }
        if (null != tagGPSLongitude) {
            destExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, tagGPSLongitude);
        }
        if (null != tagGPSLongitudeRef) {
            destExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, tagGPSLongitudeRef);
        }
        if (null != tagGPSProcessingMethod) {
            destExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, tagGPSProcessingMethod);
        }
        if (null != tagGPSTimeStamp) {
            destExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, tagGPSTimeStamp);
        }
        // Dimension tags are copied as recorded in the source, not computed from the destination
        // image.
        if (null != tagImageLength) {
            destExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, tagImageLength);
        }
        if (null != tagImageWidth) {
            destExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, tagImageWidth);
        }
        if (null != tagISOSpeedRatings) {
            destExif.setAttribute(ExifInterface.TAG_ISO, tagISOSpeedRatings);
        }
        if (null != tagMake) {
            destExif.setAttribute(ExifInterface.TAG_MAKE, tagMake);
        }
        if (null != tagModel) {
            destExif.setAttribute(ExifInterface.TAG_MODEL, tagModel);
        }
        if (null != tagWhiteBalance) {
            destExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, tagWhiteBalance);
        }
        if (null != tagUserComment) {
            destExif.setAttribute(ExifInterface.TAG_USER_COMMENT, tagUserComment);
        }

        try {
            // setAttribute only changes the in-memory tags; saveAttributes writes them to the
            // destination's file, and any exception there is logged and returns false.
            destExif.saveAttributes();
            result = true;
        } catch (final Exception e) {
            QLog.e(TAG, 2, "Failed to save EXIF. " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * check whether the image is very long or very wide
     * 
     * @param filePath the image file path
     * @return true if one side is more than 3 times the other, otherwise false
     */
    public static boolean isLargeFile(final String filePath) {
        boolean isLargeFile = false;
        int imageHeight = 0;
        int imageWidth = 0;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds makes BitmapFactory fill outWidth and outHeight without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        // Decode failures, including OutOfMemoryError, are only logged; the test below then uses
        // whatever the options hold.
        try {
            decodeFileWithBufferedStream(filePath, opts);
        } catch (final Exception e) {
            QLog.e("_photo", 1, e);
        } catch (final OutOfMemoryError e) {
            QLog.e("_photo", 1, e);
        }

        imageHeight = opts.outHeight;
        imageWidth = opts.outWidth;

        if (QLog.isColorLevel()) {
            QLog.d("_photo", 2, "isLargeFile w:" + imageWidth + ",h:" + imageHeight);
        }

        // -1 in either bound means the decoder could not read the size, giving false, as does 0x0.
        // The ratio test is strict: 4000x1000 is large since 4000 > 3000, while 3000x1000 is not.
        if (imageHeight != -1 && imageWidth != -1 && (imageHeight > imageWidth * 3 || imageWidth > imageHeight * 3)) {
            isLargeFile = true;
        }

        return isLargeFile;
    }

    /**
     * decode with Buffered Stream; when only the bounds are decoded a small
     * buffer is used
     * 
     * @param filePath
     * @param opt
     * @return
     */
    public static Bitmap decodeFileWithBufferedStream(final String filePath, final BitmapFactory.Options opt) {
        InputStream is = null;
        Bitmap b = null;
        try {
            // Bounds-only decodes get an explicit 8 KB buffer; full decodes use
            // BufferedInputStream's default size.
            if ((opt != null) && (opt.inJustDecodeBounds)) {
                is = new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE_DECODE_BOUND);
            } else {
                is = new BufferedInputStream(new FileInputStream(filePath));
            }
            // With inJustDecodeBounds set, BitmapFactory returns null and reports the size through
            // opt, so callers read opt, not the return value.
            b = BitmapFactory.decodeStream(is, null, opt);
        } catch (final Exception e) {
            // Exceptions such as a missing file give a null result. OutOfMemoryError is not caught
            // here and reaches the caller, which isLargeFile handles itself.
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "", e);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (final IOException e) {
                is = null;
            }
        }
        return b;
    }

    /**
     * get a proper string to show size of the picture
     * 
     * @param context
     * @param file_size
     * @return eg.7.5M or 100.5k
     */
    public static String getRawPhotoSize(final Context context, final float file_size) {
        String size = "";
        // Divides by 1024*1000 to get megabytes, then picks unit and precision by range:
        // 15,360,000 gives 15 and "15M"; 2,048,000 gives "2.0M"; 102,400 gives 0.1, times 1024 is
        // 102.4, shown as "102K".
        final float s_mb = file_size / (1024 * 1000);
        if (s_mb >= 10.f) {
            size = new DecimalFormat("0").format(s_mb) + "M";
        } else if (s_mb >= 1.0f) {
            size = new DecimalFormat("0.0").format(s_mb) + "M";
        } else if (s_mb >= 0.001) {
            size = new DecimalFormat("0").format(s_mb * 1024f) + "K";
        } else if (s_mb >= 0.0001) {
            size = new DecimalFormat("0.0").format(s_mb * 1024f) + "K";
        } else {
            // Anything under 0.0001 MB (about 102 bytes), including zero or negative sizes, shows
            // as "0.1K".
            size = "0.1K";
        }
        return size;
    }

    /**
     * 将GPS转换为度(°)的单位
     * 
     * @param rationalString
     * @return
     */
    public static int convertGpsToDegreeE6(final String rationalString) {
        // Expects three comma-separated "num/den" rationals for degrees, minutes and seconds, as
        // ExifInterface gives for GPS latitude and longitude; null, fewer than three parts, a
        // missing slash or non-numeric text throws instead.
        final String[] DMS = rationalString.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        final double d = Double.valueOf(stringD[0]) / Double.valueOf(stringD[1]);

        String[] stringM = DMS[1].split("/", 2);
        final double m = Double.valueOf(stringM[0]) / Double.valueOf(stringM[1]);

        String[] stringS = DMS[2].split("/", 2);
        final double s = Double.valueOf(stringS[0]) / Double.valueOf(stringS[1]);

        // Folds minutes and seconds into decimal degrees, scales by one million and truncates:
        // "30/1,15/1,3000/100" gives 30 + 15/60 + 30/3600 = 30.258333..., returned as 30258333. No
        // hemisphere sign is applied; that sits in the separate ref tags.
        return (int) ((d + m / 60 + s / 3600) * 1e6);
    }

    /**
     * Shared formatters: minute precision for createContentDescription, hour precision for the
     * check-box variant.
     */
    public static SimpleDateFormat sDateFormatForMinute = new SimpleDateFormat("yyyy年MM月dd HH点mm分");
    public static SimpleDateFormat sDateFormatForHour = new SimpleDateFormat("yyyy年MM月dd HH点");
    /**
     * 创建contentdescrption
     * 
     * @param type
     * @param bi
     * @return
     */
    public static String createContentDescription(final int type, final LocalMediaInfo bi, final int index) {
        final StringBuilder sb = new StringBuilder();
        // Type 1 gets the video label; every other value falls through to the photo label.
        switch (type) {
            // 视频
            case 1:
                sb.append("视频 ");
                break;
            default:
                sb.append("照片 ");
                break;
        }
        
        sb.append("拍摄时间: ");
        // modifiedDate is taken as seconds since the epoch; the long literal 1000L keeps the
        // millisecond product in long arithmetic.
        final Date date = new Date(bi.modifiedDate * 1000L);
        sb.append(sDateFormatForMinute.format(date));
        
        return sb.toString();
    }
    /**
     * 创建contentdescrption
     * 
     * @param type
     * @param bi
     * @return
     */
    public static String createContentDescriptionWithCheckBox(final int type, final LocalMediaInfo bi, final int index, final boolean isChecked) {
        final StringBuilder sb = new StringBuilder();
        switch (type) {
            // 视频
            case 1:
                sb.append("视频 ");
                break;
            default:
                sb.append("照片 ");
                break;
        }
        
        sb.append("拍摄时间: ");
        final Date date = new Date(bi.modifiedDate * 1000L);
        // Same text as createContentDescription except the time stops at the hour.
        sb.append(sDateFormatForHour.format(date));
        
        return sb.toString();
    }

    /** 判断是否是jpg或jpeg图像 */
    public static boolean isJPEGImage(final String path) {
        final String mimeType = PhotoUtils.getImageMimeType(path);
        // A null MIME type, from a missing or unreadable file, counts as not JPEG.
        return TextUtils.isEmpty(mimeType) ? false : mimeType.contains("image/jpeg");
    }

    /** 获取图片文件的MimeType */
    public static String getImageMimeType(final String path) {
        String type = null;
        // A null or empty path, or a file that does not exist, returns null without decoding.
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (null != file && file.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Only the header is parsed; outMimeType stays null when BitmapFactory cannot
                // recognise the format.
                PhotoUtils.decodeFileWithBuffer(path, options);
                type = options.outMimeType;
            }
        }
        return type;
    }

    /**
     * decode with Buffered Stream in order to avoid unnecessary memory
     * allocations
     * 
     * @param filePath
     * @param opt
     * @return
     */
    public static Bitmap decodeFileWithBuffer(final String filePath, final BitmapFactory.Options opt) {
        InputStream is = null;
        Bitmap b = null;
        try {
            is = new FileInputStream(filePath);
            // Both branches wrap the stream in the same 8 KB buffer, so bounds-only and full
            // decodes read the file the same way.
            if ((opt != null) && (opt.inJustDecodeBounds)) {
                b = BitmapFactory.decodeStream(new BufferedInputStream(is, BUFFER_SIZE_DECODE_BOUND), null, opt);
            } else {
                b = BitmapFactory.decodeStream(new BufferedInputStream(is, BUFFER_SIZE_DECODE_BOUND), null, opt);
            }
        } catch (final OutOfMemoryError e) {
            // This variant also catches OutOfMemoryError, so a full decode that runs out of memory
            // returns null instead of throwing.
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "", e);
            }
        } catch (final Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "", e);
            }
        } finally {
            // The file stream is closed on every path; a failing close is ignored.
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (final IOException e) {
                is = null;
            }
        }
        return b;
    }

    /**
     * 获取一个新的拍照路径。 路径若相同，会在文件名后加括符及数字，以避免冲突。
     * 
     * @param parent 目录关键词
     * @param prefix 前缀
     * @param suffix 后缀
     * @return
     */
    public static String getCameraPath(final String parent, final String prefix, final String suffix) {
        String p = prefix;
        String s = suffix;
        // A null prefix or suffix becomes empty; parent is used as given, so it must be non-null
        // and end with any separator it needs.
        if (p == null)
            p = "";
        if (s == null)
            s = "";
        final Calendar cal = Calendar.getInstance();
        final StringBuilder sb = new StringBuilder(parent);
        sb.append(p);

        // The name is parent + prefix + yyyyMMddHHmmss in local time, each field after the year
        // padded to two digits.
        sb.append(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the +1: a value of 2 becomes month 3, written "03".
        int month = cal.get(Calendar.MONTH) + 1;
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            sb.append("0" + day);
        } else {
            sb.append(day);
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            sb.append("0" + hour);
        } else {
            sb.append(hour);
        }
        int minute = cal.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0" + minute);
        } else {
            sb.append(minute);
        }
        int second = cal.get(Calendar.SECOND);
        if (second < 10) {
            sb.append("0" + second);
        } else {
            sb.append(second);
        }

        // A counter goes before the suffix only when base plus suffix exists: with prefix "IMG_"
        // and suffix ".jpg", a taken IMG_<stamp>.jpg leads to trying IMG_<stamp>(1).jpg, then (2),
        // and so on.
        if (new File(sb.toString() + s).exists()) {
            final StringBuilder sc = new StringBuilder(sb);
            // start marks the end of the timestamp, so each failed try can strip "(i)" and the
            // suffix before the next number.
            final int start = sb.length();
            int i = 1;
            while (i < Integer.MAX_VALUE) {
                sc.append('(');
                sc.append(i);
                sc.append(')');
                sc.append(s);
                if (!new File(sc.toString()).exists()) {
                    break;
                }
                sc.delete(start, sc.length());
                ++i;
            }
            // The path named a file that did not exist when checked; nothing is created here.
            return sc.toString();
        }
        // The usual case, when no file with this second's name exists yet.
        return sb.toString() + s;
    }
}
