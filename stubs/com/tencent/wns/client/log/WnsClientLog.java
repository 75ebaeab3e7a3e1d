// Stand-in for the WNS SDK's client-side log (com.tencent.wns.client.log.WnsClientLog): logcat.
package com.tencent.wns.client.log;

import android.util.Log;

public class WnsClientLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
