// Stands in for the maker's logging facade (com.tencent.common.log.QLog): leveled logging written
// to android.util.Log. Levels: USR (1) always, CLR (2) "colour" detail, DEV (4) developer detail.
package com.tencent.common.log;

import android.util.Log;

public class QLog {
    public static final int USR = 1;
    public static final int CLR = 2;
    public static final int DEV = 4;

    private static volatile int sLevel = CLR;
    private static String sPrefix = "";

    public static void init(String packageName, String processName, String versionName, long uin) {
        sPrefix = processName != null && !processName.equals(packageName)
                ? processName.substring(processName.indexOf(':') + 1) + "|" : "";
        Log.i("QLog", "init " + processName + " v" + versionName);
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static boolean isColorLevel() {
        return sLevel >= CLR;
    }

    public static boolean isDevelopLevel() {
        return sLevel >= DEV;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static void d(String tag, int level, String msg) {
        write(Log.DEBUG, tag, level, msg, null);
    }

    public static void d(String tag, int level, String msg, Throwable tr) {
        write(Log.DEBUG, tag, level, msg, tr);
    }

    public static void d(String tag, int level, Object... msgs) {
        write(Log.DEBUG, tag, level, msgs);
    }

    public static void i(String tag, int level, String msg) {
        write(Log.INFO, tag, level, msg, null);
    }

    public static void i(String tag, int level, String msg, Throwable tr) {
        write(Log.INFO, tag, level, msg, tr);
    }

    public static void i(String tag, int level, Object... msgs) {
        write(Log.INFO, tag, level, msgs);
    }

    public static void w(String tag, int level, String msg) {
        write(Log.WARN, tag, level, msg, null);
    }

    public static void w(String tag, int level, String msg, Throwable tr) {
        write(Log.WARN, tag, level, msg, tr);
    }

    public static void w(String tag, int level, Object... msgs) {
        write(Log.WARN, tag, level, msgs);
    }

    public static void e(String tag, int level, String msg) {
        write(Log.ERROR, tag, level, msg, null);
    }

    public static void e(String tag, int level, String msg, Throwable tr) {
        write(Log.ERROR, tag, level, msg, tr);
    }

    public static void e(String tag, int level, Object... msgs) {
        write(Log.ERROR, tag, level, msgs);
    }

    /** A Throwable among the parts goes out as its stack trace, everything else as text. */
    private static void write(int priority, String tag, int level, Object[] msgs) {
        if (level > sLevel) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        if (msgs != null) {
            for (Object m : msgs) {
                if (m instanceof Throwable && tr == null) {
                    tr = (Throwable) m;
                } else {
                    sb.append(m);
                }
            }
        }
        write(priority, tag, level, sb.toString(), tr);
    }

    private static void write(int priority, String tag, int level, String msg, Throwable tr) {
        if (level > sLevel) {
            return;
        }
        String text = sPrefix + msg;
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }
}
