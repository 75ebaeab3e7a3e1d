/*
 * Static helpers for an Android client that convert display units, show or hide the soft keyboard,
 * query external storage, parse numbers and times, persist serialized objects and bitmaps, and
 * extract zip archives. Most methods stand alone; the zip path runs unzipAtomically into unzip,
 * then one unzipEntry call per archive entry, each of which checks its target with
 * resolveEntryFile before creating folders through createDir. getConstellationName chains
 * getConstellationIndex to the shared CONSTELLATION_ARRAY. Failures are mostly logged and turned
 * into a default return value rather than thrown; readObject alone rethrows.
 */
package com.tencent.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.common.log.QLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Utils
{
  public static final String TAG = "Utils";
  /**
   * Twelve names in the order used by getConstellationName, where result index 1 maps to element
   * 0.
   */
  public static final String[] CONSTELLATION_ARRAY = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

  /**
   * Adding 0.5 before the int cast rounds to the nearest pixel for positive input: density 2.0 and
   * 10.3dp give 20.6 + 0.5 = 21.1, truncated to 21.
   */
  public static int dp2Px(Context context, float dp)
  {
    return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
  }

  public static int px2Dp(Context context, float px)
  {
    // Same rounding in reverse: 21px at density 2.0 gives 10.5 + 0.5 = 11.
    return (int)(px / context.getResources().getDisplayMetrics().density + 0.5F);
  }

  public static boolean isValidClickEvent(long lastClickTime, long currentClickTime)
  {
    // The gap must exceed one second strictly, so clicks exactly 1000 ms apart are rejected; abs
    // makes the argument order irrelevant.
    return Math.abs(currentClickTime - lastClickTime) > 1000L;
  }

  public static void closeSoftKeyBoard(Activity activity)
  {
    // peekDecorView returns null before the window has a decor view, in which case there is no
    // token to hide and nothing is done.
    View decorView = activity.getWindow().peekDecorView();
    if (decorView != null)
    {
      ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
    }
  }

  public static void hideSoftInput(EditText editText)
  {
    ((InputMethodManager)editText.getContext().getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 2);
  }

  /**
   * toggleSoftInput flips the current state, so calling this while the keyboard is already visible
   * hides it.
   */
  public static void openSoftKeyBoard(Activity activity)
  {
    ((InputMethodManager)activity.getSystemService("input_method")).toggleSoftInput(0, 2);
  }

  public static boolean hasSDCard()
  {
    return (Environment.getExternalStorageState().equals("mounted")) && (Environment.getExternalStorageDirectory().exists());
  }

  public static long getSDCardAvailableSpace()
  {
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    int blockSize = statFs.getBlockSize();
    // The block count is widened to long before multiplying, so 1,000,000 blocks of 4096 bytes
    // give 4,096,000,000 instead of overflowing int.
    return (long)statFs.getAvailableBlocks() * blockSize;
  }

  public static long stringToLong(String value)
  {
    long result = 0L;
    try
    {
      // BigInteger accepts any length and longValue keeps only the low 64 bits, so
      // "9223372036854775808" wraps to Long.MIN_VALUE rather than failing; null, empty or
      // non-numeric input throws and leaves 0.
      result = new BigInteger(value).longValue();
      return result;
    }
    catch (Exception e)
    {
    }
    if (QLog.isColorLevel())
      QLog.w("stringToLong", 2, "failed to long:" + value);
    return result;
  }

  public static Object readObject(String path)
    throws IOException, ClassNotFoundException
  {
    Object result = null;
    FileInputStream fileInput = null;
    ByteArrayOutputStream byteOutput = null;
    ByteArrayInputStream byteInput = null;
    ObjectInputStream objectInput = null;
    try
    {
      File file = new File(path);
      // A missing file is not an error; the method returns null.
      if (!file.exists())
        return result;
      fileInput = new FileInputStream(file);
      byteOutput = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      while (true)
      {
        int count = fileInput.read(buffer);
        if (count == -1)
          break;
        byteOutput.write(buffer, 0, count);
      }
      // The whole file is buffered in memory in 1024-byte chunks before deserializing, so memory
      // use grows with file size.
      byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
      objectInput = new ObjectInputStream(byteInput);
      result = objectInput.readObject();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any exception is printed and rethrown to the caller, while an OutOfMemoryError below is
      // only printed and the method returns null.
      throw e;
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Streams close wrapper-first; a failing close is printed and does not override the result
      // or a pending exception.
      try
      {
        if (objectInput != null)
          objectInput.close();
        if (byteInput != null)
          byteInput.close();
        if (byteOutput != null)
          byteOutput.close();
        if (fileInput != null)
          fileInput.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return result;
  }

  public static void saveObject(Object object, String path)
  {
    FileOutputStream fileOutput = null;
    ByteArrayOutputStream byteOutput = null;
    ObjectOutputStream objectOutput = null;
    try
    {
      File file = new File(path);
      if (!file.exists())
      {
        // Parent folders are created so that a path in a new folder can be written on first use.
        if (!file.getParentFile().exists())
          file.getParentFile().mkdirs();
        file.createNewFile();
      }
      // Opening the FileOutputStream truncates an existing file before writeObject runs, so the
      // object is serialized into memory first and copied to the file in one writeTo call.
      fileOutput = new FileOutputStream(file);
      byteOutput = new ByteArrayOutputStream();
      objectOutput = new ObjectOutputStream(byteOutput);
      objectOutput.writeObject(object);
      objectOutput.flush();
      byteOutput.writeTo(fileOutput);
    }
    catch (Exception e)
    {
      // Errors are only printed; callers get no signal that the save failed.
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (objectOutput != null)
          objectOutput.close();
        if (byteOutput != null)
          byteOutput.close();
        if (fileOutput != null)
          fileOutput.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static boolean isStringEquals(String first, String second)
  {
    // Two nulls count as equal, and exactly one null counts as unequal, so no NullPointerException
    // is possible.
    boolean equal = false;
    if ((first == null) && (second == null))
      equal = true;
    else if ((first != null) && (second != null))
      equal = first.equals(second);
    return equal;
  }

  public static long getFormatTime(String time)
  {
    // The pattern is year-month-day hour:minute:second, parsed in the device's default time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long result = -1L;
    if (!TextUtils.isEmpty(time))
    {
      try
      {
        result = format.parse(time).getTime();
      }
      catch (Exception e)
      {
        if (QLog.isColorLevel())
          QLog.d("Utils", 2, "getFormatTime exception|" + time);
      }
    }
    // Returns epoch milliseconds, or -1 for null, empty or unparsable input.
    return result;
  }

  // Extracts into a temporary directory first, then renames it to the destination.
  public static boolean unzipAtomically(String zipPath, String destPath)
  {
    File zipFile = new File(zipPath);
    if (!zipFile.exists())
      return false;
    // The scratch folder sits beside the archive, for example "res.zip" extracts first into
    // "res.zipTmp".
    String tmpPath = zipPath + "Tmp";
    // Clearing the scratch folder first keeps leftovers from an earlier interrupted run out of the
    // new result.
    FileUtils.delete(tmpPath, false);
    // This diagnostic block runs only if the archive vanished after the existence check above; it
    // logs whether the scratch path, an "Interim" sibling and the path without its last character
    // exist, plus the scratch folder's type and listing.
    if (QLog.isColorLevel() && !zipFile.exists())
    {
      StringBuilder builder = new StringBuilder().append("0." + zipFile + "\n");
      File tmpFile = new File(tmpPath);
      builder.append("1." + tmpFile + tmpFile.exists() + "\n");
      String interimPath = zipPath + "Interim";
      File interimFile = new File(interimPath);
      builder.append("2." + interimFile + interimFile.exists() + "\n");
      String trimmedPath = zipPath.substring(0, -1 + zipPath.length());
      File trimmedFile = new File(trimmedPath);
      builder.append("3." + trimmedFile + trimmedFile.exists() + "\n");
      builder.append("4." + tmpFile.isDirectory() + tmpFile.isFile());
      Object listing;
      if ((!tmpFile.exists()) || (tmpFile.isFile()))
        listing = "**";
      else
        listing = tmpFile.listFiles();
      builder.append(listing + "\n");
      QLog.d("Utils", 2, "unzip exception:" + builder);
    }
    // Extraction fails as a whole if any entry fails, and then the destination is left untouched.
    if (!unzip(zipPath, tmpPath))
      return false;
    File tmpDir = new File(tmpPath);
    if (!tmpDir.exists())
      return false;
    File destFile = new File(destPath);
    // The old destination is removed only after extraction succeeded, so a bad archive never
    // destroys the previous contents.
    FileUtils.delete(destPath, false);
    if (!FileUtils.renameFile(tmpDir, destFile))
      return false;
    // Success is reported only if the renamed folder is actually present.
    return destFile.exists();
  }

  public static boolean unzip(String zipPath, String destPath)
  {
    return unzip(zipPath, destPath, false);
  }

  /**
   * The first failing entry aborts the loop and returns false; entries extracted before it stay on
   * disk.
   */
  public static boolean unzip(String zipPath, String destPath, boolean useTempName)
  {
    File file = new File(zipPath);
    ZipFile zipFile = null;
    try
    {
      zipFile = new ZipFile(file);
      Enumeration entries = zipFile.entries();
      while (entries.hasMoreElements())
        unzipEntry(zipFile, (ZipEntry)entries.nextElement(), destPath, useTempName);
      return true;
    }
    catch (Exception e)
    {
      // Exception also catches the RuntimeException from createDir and the IOException for entries
      // outside the target.
      if (QLog.isColorLevel())
        QLog.e("QWallet.unzip", 2, "Error while extracting file " + file + e);
      return false;
    }
    finally
    {
      if (zipFile != null)
      {
        try
        {
          zipFile.close();
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
    }
  }

  // With useTempName the entry is written under a "tmp" suffix and renamed once complete.
  private static void unzipEntry(ZipFile zipFile, ZipEntry entry, String destPath, boolean useTempName)
    throws IOException
  {
    // The final name is checked even when a temporary name is used, so an entry escaping the
    // target folder is rejected before any file is created.
    File entryFile = resolveEntryFile(destPath, entry.getName());
    if (entry.isDirectory())
    {
      createDir(entryFile);
      return;
    }
    String fileName;
    if (useTempName)
      fileName = entry.getName() + "tmp";
    else
      fileName = entry.getName();
    File outFile = resolveEntryFile(destPath, fileName);
    if (!outFile.getParentFile().exists())
      createDir(outFile.getParentFile());
    if (QLog.isColorLevel())
      QLog.i("QWallet.unzip", 2, "Extracting: " + entry);
    BufferedInputStream input = new BufferedInputStream(zipFile.getInputStream(entry));
    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outFile));
    try
    {
      byte[] buffer = new byte[8192];
      while (true)
      {
        // Copies in 8192-byte chunks until read signals end of stream with -1.
        int count = input.read(buffer, 0, 8192);
        if (count == -1)
          break;
        output.write(buffer, 0, count);
      }
    }
    finally
    {
      // The output is closed first so its buffer is flushed before the input is released; both
      // close even if the copy throws.
      output.close();
      input.close();
    }
    // The rename runs only after both streams are closed, so the buffered output has been
    // flushed to disk, and only when the whole entry was copied.
    if (useTempName)
    {
      FileUtils.renameFile(outFile, entryFile);
    }
  }

  private static File resolveEntryFile(String destPath, String name)
    throws IOException
  {
    // Resolving "." gives the canonical form of the target folder itself, with symlinks and ".."
    // already removed.
    String base = new File(destPath, ".").getCanonicalPath();
    File file = new File(destPath, name);
    String path = file.getCanonicalPath();
    // The separator suffix stops a sibling like "/data/outx" from matching base "/data/out".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // Accepts the folder itself or anything below it; for base "/data/out", entry "../x" resolves
    // to "/data/x" and throws.
    if (!path.equals(base) && !path.startsWith(prefix))
      throw new IOException("Entry is outside the target dir: " + name);
    return file;
  }

  private static void createDir(File dir)
  {
    if (!dir.exists())
    {
      if (QLog.isColorLevel())
        QLog.i("QWallet.unzip", 2, "Creating dir " + dir.getName());
      // mkdirs failing means the folder could not be made, and the unchecked exception ends
      // extraction through unzip's catch.
      if (!dir.mkdirs())
        throw new RuntimeException("Can not create dir " + dir);
    }
  }

  public static HashMap<String, String> jsonToMap(JSONObject json)
  {
    HashMap<String, String> map = new HashMap<String, String>();
    if (json != null)
    {
      try
      {
        Iterator iterator = json.keys();
        while (iterator.hasNext())
        {
          String key = iterator.next().toString();
          // Every value is stored as its toString text, so nested objects become JSON strings and
          // numbers become decimal text.
          map.put(key, json.get(key).toString());
        }
      }
      catch (Exception e)
      {
        // An error partway leaves the map holding the keys read so far, which is still returned;
        // null input gives an empty map.
        e.printStackTrace();
      }
    }
    return map;
  }

  // Simulates a tap on the view after a short delay.
  public static void touchEditText(final EditText editText)
  {
    if (editText != null)
      editText.postDelayed(new Runnable()
      {
        public void run()
        {
          // Action 0 is ACTION_DOWN and action 1 is ACTION_UP, both at the view's top-left corner,
          // so the view reacts as to a real tap; the events are recycled once dispatched.
          MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0F, 0.0F, 0);
          editText.dispatchTouchEvent(downEvent);
          MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0F, 0.0F, 0);
          editText.dispatchTouchEvent(upEvent);
          downEvent.recycle();
          upEvent.recycle();
        }
      }
      , 100L);
  }

  public static float getTextWidth(Context context, TextView textView)
  {
    // Measures the current text as one line with the view's own paint, ignoring padding and line
    // wrapping.
    return textView.getPaint().measureText(textView.getText().toString());
  }

  public static int getConstellationIndex(int month, int day)
  {
    // month goes straight to Calendar.set, where months are zero-based, and every bound uses year
    // 1 so only month and day matter.
    Calendar target = Calendar.getInstance();
    target.set(1, month, day);
    Calendar bound1 = Calendar.getInstance();
    bound1.set(1, 1, 19);
    Calendar bound2 = Calendar.getInstance();
    bound2.set(1, 2, 18);
    Calendar bound3 = Calendar.getInstance();
    bound3.set(1, 3, 20);
    Calendar bound4 = Calendar.getInstance();
    bound4.set(1, 4, 19);
    Calendar bound5 = Calendar.getInstance();
    bound5.set(1, 5, 20);
    Calendar bound6 = Calendar.getInstance();
    bound6.set(1, 6, 21);
    Calendar bound7 = Calendar.getInstance();
    bound7.set(1, 7, 22);
    Calendar bound8 = Calendar.getInstance();
    bound8.set(1, 8, 22);
    Calendar bound9 = Calendar.getInstance();
    bound9.set(1, 9, 22);
    Calendar bound10 = Calendar.getInstance();
    bound10.set(1, 10, 23);
    Calendar bound11 = Calendar.getInstance();
    bound11.set(1, 11, 22);
    Calendar bound12 = Calendar.getInstance();
    bound12.set(1, 12, 21);
    // Each check takes a half-open range after one bound up to the next; month 1 day 20 falls
    // after bound1 (month 1, day 19) and within bound2 (month 2, day 18), giving 1.
    if ((target.compareTo(bound1) > 0) && (target.compareTo(bound2) <= 0))
      return 1;
    if ((target.compareTo(bound2) > 0) && (target.compareTo(bound3) <= 0))
      return 2;
    if ((target.compareTo(bound3) > 0) && (target.compareTo(bound4) <= 0))
      return 3;
    if ((target.compareTo(bound4) > 0) && (target.compareTo(bound5) <= 0))
      return 4;
    if ((target.compareTo(bound5) > 0) && (target.compareTo(bound6) <= 0))
      return 5;
    if ((target.compareTo(bound6) > 0) && (target.compareTo(bound7) <= 0))
      return 6;
    if ((target.compareTo(bound7) > 0) && (target.compareTo(bound8) <= 0))
      return 7;
    if ((target.compareTo(bound8) > 0) && (target.compareTo(bound9) <= 0))
      return 8;
    if ((target.compareTo(bound9) > 0) && (target.compareTo(bound10) <= 0))
      return 9;
    if ((target.compareTo(bound10) > 0) && (target.compareTo(bound11) <= 0))
      return 10;
    if ((target.compareTo(bound11) > 0) && (target.compareTo(bound12) <= 0))
      return 11;
    // Dates before bound1 or after bound12 reach this fallback.
    return 12;
  }

  public static String getConstellationName(int month, int day)
  {
    return getConstellationName(getConstellationIndex(month, day));
  }

  public static String getConstellationName(int index)
  {
    // Only 1 to 12 map to a name; 0, negatives and values above the array length give an empty
    // string.
    if ((index < 1) || (index > CONSTELLATION_ARRAY.length))
      return "";
    return CONSTELLATION_ARRAY[(index - 1)];
  }

  public static String getImagePath()
  {
    if (Environment.getExternalStorageState().equals("mounted"))
      return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    // Without mounted external storage a fixed path string is returned unchanged.
    return "/stystm/DCIM/Camera/";
  }

  public static String getCurrentTime()
  {
    Time time = new Time();
    time.setToNow();
    // switchTimezone converts the current instant into that zone, so the result does not depend on
    // the device's zone.
    time.switchTimezone("Asia/Shanghai");
    // Produces fourteen digits: four for the year, then two each for month, day, hour, minute and
    // second.
    return time.format("%Y%m%d%H%M%S");
  }

  public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
  {
    boolean saved = false;
    // Returns false without touching the disk for a null or recycled bitmap, empty path or null
    // format.
    if ((bitmap != null) && (!bitmap.isRecycled()) && (!TextUtils.isEmpty(path)) && (format != null))
    {
      File file = new File(path);
      FileOutputStream output = null;
      try
      {
        if (!file.getParentFile().exists())
          file.getParentFile().mkdirs();
        // createNewFile does nothing when the file exists; the stream below truncates it anyway.
        file.createNewFile();
        output = new FileOutputStream(file);
        // The result is whatever compress reports; quality is passed through and is ignored by
        // lossless formats such as PNG.
        saved = bitmap.compress(format, quality, output);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (output != null)
        {
          try
          {
            output.flush();
            output.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return saved;
  }
}
