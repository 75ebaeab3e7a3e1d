// Stand-in for the account library's WeChat sign-in (com.tencent.account.WeChatService). It sends
// WeChat's sign-in request through the WeChat stand-in (com.tencent.mm.opensdk); WeChat answers by
// starting the app's "<package>.wxapi.WXEntryActivity", which hands its Intent to handleIntent,
// and the answer reaches the handler the activity set, as SendAuth.Resp.
package com.tencent.account;

import android.app.Activity;
import android.content.Intent;

import com.tencent.common.config.Configurations;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatService {
    /** The service whose sign-in is under way: WeChat's answer goes to its handler. */
    private static WeChatService sWaiting;

    private final IWXAPI mApi;
    private IWXAPIEventHandler mHandler;

    public WeChatService(Activity activity) {
        mApi = WXAPIFactory.createWXAPI(activity, Configurations.WX_APP_ID, true);
        mApi.registerApp(Configurations.WX_APP_ID);
    }

    public void setIWXAPIEventHandler(IWXAPIEventHandler handler) {
        mHandler = handler;
    }

    /** Asks WeChat to sign in; false if WeChat took no request. */
    public boolean wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = Configurations.APP_STATE;
        synchronized (WeChatService.class) {
            sWaiting = this;
        }
        return mApi.sendReq(req);
    }

    /** For the WeChat entry activity: hands a sign-in answer to the waiting service; false if none took it. */
    public static boolean handleIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(BaseResp.KEY_TYPE, 0) != SendAuth.COMMAND_SENDAUTH) {
            return false;
        }
        WeChatService service;
        synchronized (WeChatService.class) {
            service = sWaiting;
            sWaiting = null;
        }
        return service != null && service.mHandler != null && service.mApi.handleIntent(intent, service.mHandler);
    }

    public void onDestory() {
        synchronized (WeChatService.class) {
            if (sWaiting == this) {
                sWaiting = null;
            }
        }
        mApi.detach();
    }
}
