// Stand-in for the account library's WeChat sign-in (com.tencent.account.WeChatService). It sends
// WeChat's sign-in request through the WeChat stand-in (com.tencent.mm.opensdk); WeChat answers by
// starting the app's WXEntryActivity, which passes the answer on as the broadcast
// ACTION_WECHAT_RESPONSE; this service reads it with IWXAPI.handleIntent, so the answer reaches
// the handler the screen set, as a SendAuth.Resp. The signed-in WeChat user is the WeChat
// stand-in's (system property "wx.openid").
package com.tencent.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.common.config.Configurations;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.seenew.wxapi.WXEntryActivity;

public class WeChatService {
    private final Activity mActivity;
    private final IWXAPI mApi;
    private IWXAPIEventHandler mHandler;
    /** Set while a sign-in waits for WeChat's answer. */
    private BroadcastReceiver mReceiver;

    public WeChatService(Activity activity) {
        mActivity = activity;
        mApi = WXAPIFactory.createWXAPI(activity, Configurations.WX_APP_ID, true);
        mApi.registerApp(Configurations.WX_APP_ID);
    }

    public void setIWXAPIEventHandler(IWXAPIEventHandler handler) {
        mHandler = handler;
    }

    /** Asks WeChat to sign in; false if WeChat took no request. */
    public boolean wxLogin() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mHandler != null) {
                        mApi.handleIntent(intent, mHandler);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(WXEntryActivity.ACTION_WECHAT_RESPONSE);
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(mReceiver, filter);
            }
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = Configurations.APP_STATE;
        return mApi.sendReq(req);
    }

    public void onDestory() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mApi.detach();
    }
}
