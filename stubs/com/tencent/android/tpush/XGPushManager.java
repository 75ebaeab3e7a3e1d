// Stand-in for the XG push SDK (com.tencent.android.tpush): registers this device for push and
// binds an account to it. No push server is reached: the device token is made once and kept in
// the app's preferences, and the bound account is kept beside it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREF = "xg_push";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = prefs(context);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void bindAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (XGPushConfig.sDebug) {
            Log.d(TAG, "bindAccount " + account);
        }
        prefs(context).edit().putString("account", account).apply();
    }

    public static void delAccount(Context context, String account) {
        SharedPreferences sp = prefs(context);
        if (account != null && account.equals(sp.getString("account", null))) {
            sp.edit().remove("account").apply();
        }
    }

    /** The account bound to this device's token, or null. */
    public static String getBindAccount(Context context) {
        return prefs(context).getString("account", null);
    }
}
