// Stand-in for the QQ SDK (com.tencent.tauth): QQ login and QQ/QZone sharing. There is no QQ app:
// the stand-in answers as the signed-in QQ user would, on the main thread, through the listener.
// The signed-in user is the system property "qq.openid" (default "qq-user-1"), the access token
// "qq.access_token" (default "qq-token-" + openid). Results that arrive through an activity result
// (request codes 11101/10102 login, 10103/10104 share) carry the answer as the JSON string extra
// KEY_RESPONSE and are handed to the listener by onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_OLD_SHARE = 10102;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_RESPONSE = "key_response";
    /** Seconds an access token lasts. */
    static final long EXPIRES_IN = 7776000;

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return mAppId;
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** Signs in the QQ user; the listener gets {ret, openid, access_token, expires_in}. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = System.getProperty("qq.openid", "qq-user-1");
        String token = System.getProperty("qq.access_token", "qq-token-" + openId);
        final JSONObject rsp = new JSONObject();
        try {
            rsp.put("ret", 0);
            rsp.put("openid", openId);
            rsp.put("access_token", token);
            rsp.put("expires_in", EXPIRES_IN);
            rsp.put("pay_token", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mOpenId = openId;
        mAccessToken = token;
        mExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        post(listener, rsp);
        return 0;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
        mExpiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "imageLocalUrl", "targetUrl");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "imageUrl", "targetUrl");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "imageUrl", "summary");
    }

    /** A share needs one of the given keys; the QQ side answers ret 0 or a parameter error. */
    private void share(Bundle params, IUiListener listener, String... keys) {
        boolean ok = false;
        for (String key : keys) {
            Object value = params == null ? null : params.get(key);
            ok |= value != null && !TextUtils.isEmpty(value.toString());
        }
        if (!ok) {
            postError(listener, new UiError(-6, "参数错误", "missing " + TextUtils.join("/", keys)));
            return;
        }
        JSONObject rsp = new JSONObject();
        try {
            rsp.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(listener, rsp);
    }

    private static void post(final IUiListener listener, final JSONObject rsp) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(rsp);
            }
        });
    }

    private static void postError(final IUiListener listener, final UiError error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** Hands a QQ activity result to the listener; false when the request code isn't QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_OLD_SHARE
                && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "服务器返回数据格式有误!", response));
        }
        return true;
    }
}
