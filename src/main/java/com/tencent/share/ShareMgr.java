/*
 * Owns the WeChat and QQ SDK handles for one Activity and hands out lazily built WXShare and
 * QQShare wrappers over them. QQ outcomes arrive at the public mIUiListener. WeChat outcomes
 * arrive as broadcasts that this receiver registered for itself. Both kinds become IShareCallBack
 * calls carrying either a fixed message or the SDK's error text. The getters rely on fields set
 * during construction, and onDestory removes the receiver registration.
 */
package com.tencent.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.common.config.Configurations;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareMgr extends BroadcastReceiver {
    protected IWXAPI mWxApi;
    protected Tencent mTencent;
    private WXShare mWXShare;
    private QQShare mQQShare;
    private Activity mContext;
    private IShareCallBack callBack;
    /**
     * Every onComplete is reported as success. Errors pass on the SDK's message, and a cancel maps
     * to a fixed failure text. Each path does nothing while no callback is set.
     */
    public IUiListener mIUiListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            if (ShareMgr.this.callBack != null) {
                ShareMgr.this.callBack.success("分享成功");
            }
        }

        @Override
        public void onError(UiError error) {
            if (ShareMgr.this.callBack != null) {
                ShareMgr.this.callBack.fail(error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (ShareMgr.this.callBack != null) {
                ShareMgr.this.callBack.fail("用户取消分享");
            }
        }

    };

    public ShareMgr(Activity context) {
        init(context);
    }

    public void init(Activity context) {
        mContext = context;
        wechatInit();
        qqInit();
    }

    private void wechatInit() {
        this.mWxApi = WXAPIFactory.createWXAPI(this.mContext, Configurations.WX_APP_ID, true);

        this.mWxApi.registerApp(Configurations.WX_APP_ID);

        // The permission argument means only broadcasters holding that permission can deliver the
        // response action to this receiver.
        this.mContext.registerReceiver(this, new IntentFilter("com.tencent.seenew.action.ACTION_WECHAT_RESPONSE"),
                "com.tencent.seenew.permission.pushnotify", null);
    }

    private void qqInit() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    public WXShare getWXShare() {
        if (mWXShare == null) {
            // Built on first request and reused afterwards, sharing the same IWXAPI as the
            // receiver.
            mWXShare = new WXShare(mContext, this.mWxApi);
        }
        return mWXShare;
    }

    public QQShare getQQShare() {
        if (mQQShare == null) {
            // Gets mIUiListener, so results the activity forwards to that same listener reach the
            // callback.
            mQQShare = new QQShare(mContext, mTencent, mIUiListener);
        }
        return mQQShare;
    }

    public void setCallBack(IShareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // handleIntent reads the WeChat response from the broadcast and passes it to onResp;
        // incoming requests are ignored.
        this.mWxApi.handleIntent(intent, new IWXAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        if (ShareMgr.this.callBack != null) {
                            ShareMgr.this.callBack.fail("用户拒绝登录");
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (ShareMgr.this.callBack != null) {
                            ShareMgr.this.callBack.fail("用户取消分享");
                        }
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        if (ShareMgr.this.callBack != null) {
                            ShareMgr.this.callBack.success("分享成功");
                        }
                        break;
                    // Codes not listed above are reported with the response's own errStr.
                    default:
                        if (ShareMgr.this.callBack != null) {
                            ShareMgr.this.callBack.fail(resp.errStr);
                        }
                }
            }
        });
    }

    public void onDestory() {
        // unregisterReceiver throws if this receiver is not registered, such as on a second call,
        // so the error is logged instead of propagated.
        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
