/*
 * Asks the system ConnectivityManager whether the active network is connected, and answers false
 * when the service or an active network is missing.
 */
package com.tencent.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.common.BaseApplication;

public class NetConnInfo {

    /** Whether the device has a connected network now. */
    public static boolean isNetSupport() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
