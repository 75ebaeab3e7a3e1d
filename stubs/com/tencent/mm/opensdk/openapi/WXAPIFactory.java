// Stand-in for the WeChat SDK (com.tencent.mm.opensdk). There is no WeChat app: the handle made
// here answers as the signed-in WeChat user would. That user is the system property "wx.openid"
// (default "wx-user-1"); a sign-in answer carries the one-time code "wx-code-" + openid + "-" + n.
// As WeChat does, the answer is delivered by starting the app's activity
// "<package>.wxapi.WXEntryActivity" with the answer in its extras (see BaseResp.toBundle).
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {
    private static final AtomicInteger sCodes = new AtomicInteger();

    /**
     * checkSignature is ignored in this stub, while the WeChat SDK uses it to check WeChat's
     * signing.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;
        private boolean mDetached;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                mAppId = appId;
            }
            return !mDetached;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which reports whether WeChat is
            // installed on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No WeChat app is involved. This stub builds the answer itself and starts the app's
            // entry activity at once, whereas the WeChat SDK hands the request to WeChat and the
            // answer comes back only after the user acts there.
            if (mDetached || req == null || !req.checkArgs()) {
                return false;
            }
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                String openId = System.getProperty("wx.openid", "wx-user-1");
                auth.code = "wx-code-" + openId + "-" + sCodes.incrementAndGet();
                auth.state = ((SendAuth.Req) req).state;
                auth.lang = "zh_CN";
                auth.country = "CN";
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                // A message shared to a chat or to Moments is taken as sent.
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX;
                    }
                };
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 0;
                    }
                };
                resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                resp.errStr = "不支持的请求";
            }
            resp.transaction = req.transaction;
            resp.openId = req.openId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext.getPackageName(),
                    mContext.getPackageName() + ".wxapi.WXEntryActivity"));
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (mDetached || extras == null || !extras.containsKey(BaseResp.KEY_TYPE) || handler == null) {
                return false;
            }
            int type = extras.getInt(BaseResp.KEY_TYPE);
            if (extras.getBoolean(BaseResp.KEY_IS_REQ)) {
                if (type != SendAuth.COMMAND_SENDAUTH) {
                    return false;
                }
                handler.onReq(new SendAuth.Req(extras));
                return true;
            }
            BaseResp resp;
            if (type == SendAuth.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp(extras);
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 0;
                    }
                };
                resp.fromBundle(extras);
            }
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            mDetached = true;
        }
    }
}
