package com.tencent.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.tencent.seenew.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExistsAndNotEmpty(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /** The file's length in bytes, 0 if it is missing. */
    public static long getFileSizes(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Bytes of every file under the folder (or of the file itself). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** A byte count in the largest unit that keeps it at 1 or more, with two decimals: "0.00KB" below 1 KB. */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /** Deletes everything inside the folder and keeps the folder. */
    public static void clearFolder(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath(), false);
            }
        }
    }

    /** Deletes the file, or the folder with all it holds; with keepRoot a folder itself stays. */
    public static void delete(String path, boolean keepRoot) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            clearFolder(file);
        }
        if (!keepRoot || !file.isDirectory()) {
            file.delete();
        }
    }

    public static boolean renameFile(File src, File dest) {
        return src != null && dest != null && src.renameTo(dest);
    }

    public static boolean writeFile(byte[] data, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(String path, String content) {
        return writeFile(content.getBytes(java.nio.charset.Charset.forName("UTF-8")), path);
    }

    /** Packs the files, each under its own name, into a new zip at zipPath. */
    public static boolean zipFiles(List<String> paths, String zipPath) {
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipPath));
            byte[] buf = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                zip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        zip.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(zip);
        }
    }

    /**
     * The app's folder for temporary files, ending with "/": AppConstants.SDCARD_TMP_PATH while
     * external storage is mounted, else ".tmp" under the app's files. Created if missing.
     */
    public static String getTmpPath(Context context) {
        String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? AppConstants.SDCARD_TMP_PATH
                : context.getFilesDir().getAbsolutePath() + AppConstants.FILES_TMP_PATH;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** The video's length in milliseconds, 0 if it can't be read. */
    public static long getVideoFileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
