// Stand-in for the WNS SDK's crash guard (com.tencent.wns.util.WnsCrashProtectUtil). The SDK runs
// its service in a process of its own and falls back to plain HTTP when that process keeps
// crashing; the stand-in service runs inside the app's process, so it is never found crashed.
package com.tencent.wns.util;

public class WnsCrashProtectUtil {

    public static boolean isWnsServiceCrash() {
        return false;
    }
}
