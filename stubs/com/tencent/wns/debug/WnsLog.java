// Stand-in for the WNS SDK's service-side log (com.tencent.wns.debug.WnsLog): logcat.
package com.tencent.wns.debug;

import android.util.Log;

public class WnsLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
