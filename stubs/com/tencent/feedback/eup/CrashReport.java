// Stand-in for the crash reporting SDK (com.tencent.feedback): catches uncaught Java exceptions,
// asks the listener, writes a report file under the app's "crash" directory and hands the crash on
// to the previous handler. Nothing is uploaded.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile String sUserId = "";
    private static boolean sLog;
    private static File sNativeDir;
    private static String sProcess = "";

    public static void setLogAble(boolean log, boolean verbose) {
        sLog = log;
    }

    public static void setUserId(Context context, String userId) {
        sUserId = userId == null ? "" : userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    /** upload and strategy: optional upload handler and strategy, unused here. */
    public static void initCrashReport(Context context, final CrashHandleListener listener, Object upload,
                                       boolean isSubProcess, Object strategy) {
        sProcess = context.getApplicationInfo().processName;
        final File dir = context.getApplicationContext().getDir("crash", Context.MODE_PRIVATE);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    save(dir, listener, thread, e);
                } catch (Throwable t) {
                    Log.e(TAG, "save crash", t);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static void save(File dir, CrashHandleListener listener, Thread thread, Throwable e) throws Exception {
        String process = sProcess;
        long now = System.currentTimeMillis();
        String summary = String.valueOf(e);
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        if (listener != null) {
            listener.onCrashHandleStart(false);
            if (!listener.onCrashSaving(false, process, thread.getName(), summary, 0, now, stack.toString(), "", "", "")) {
                listener.onCrashHandleEnd(false);
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("user=").append(sUserId).append('\n').append("process=").append(process).append('\n')
                .append("thread=").append(thread.getName()).append('\n').append("time=").append(now).append('\n');
        if (listener != null) {
            String msg = listener.getCrashExtraMessage(false, process, thread.getName(), summary, 0, now);
            if (msg != null) {
                sb.append("extra=").append(msg).append('\n');
            }
        }
        sb.append(stack);
        FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + now + ".txt"));
        try {
            out.write(sb.toString().getBytes("UTF-8"));
            byte[] extra = listener == null ? null
                    : listener.getCrashExtraData(false, process, thread.getName(), summary, 0, now);
            if (extra != null && extra.length > 0) {
                out.write(extra);
            }
        } finally {
            out.close();
        }
        if (listener != null) {
            listener.onCrashHandleEnd(false);
        }
        if (sLog) {
            Log.i(TAG, "crash saved " + summary);
        }
    }

    /** Native crashes can't happen in this build; the tomb directory is only made ready. */
    public static void initNativeCrashReport(Context context, String tombDir, boolean log) {
        sNativeDir = new File(tombDir);
        sNativeDir.mkdirs();
    }
}
