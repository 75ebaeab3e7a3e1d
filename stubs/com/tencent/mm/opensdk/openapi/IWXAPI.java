// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /** Sends a request to WeChat; its answer arrives in the app's ".wxapi.WXEntryActivity". */
    boolean sendReq(BaseReq req);

    /** Reads a request or answer out of an Intent WeChat sent; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
