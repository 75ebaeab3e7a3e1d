// Stands in for the WNS SDK's base Global (com.tencent.base.Global): the process context and the
// SDK's own preference file.
package com.tencent.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.common.BaseApplication;

public class Global {
    private static final String WNS_PREFS = "wns_global";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to init, else the app's Application. */
    public static Context getContext() {
        return sContext != null ? sContext : BaseApplication.getContext();
    }

    public static SharedPreferences getSharedPreferencesForWns() {
        return getContext().getSharedPreferences(WNS_PREFS, Context.MODE_PRIVATE);
    }
}
