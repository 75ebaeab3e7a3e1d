/*
 * Routes each network call through one shared instance: sendRequest packs its arguments into a
 * ToWnsServiceMsg, builds a cache file path when caching is asked for, and hands the message to a
 * fresh SSOProtocol. Responses are reposted to the main looper, where error codes are screened (a
 * logout screen for the re-login codes, a toast for other non-zero codes) before the caller's
 * UIObserver gets the result. The logout flag is shared by all requests through the singleton.
 */
package com.tencent.net.wns;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.activity.LogoutTipsActivity;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

public class SSOManager {

    private static final String TAG = SSOManager.class.getSimpleName();
    protected static final WnsService wns = WnsClientFactory.getThirdPartyWnsService();
    /**
     * Set by the first re-login code and not cleared here, so later re-login codes skip both the
     * logout screen and the observer callback.
     */
    public boolean mIsShowLogoutDialog = false;

    /**
     * Returns the holder's instance, which is created the first time the holder's field is read.
     */
    public static final SSOManager getInstance() {
        return SSOManagerHolder.INSTANCE;
    }

    private SSOManager() {

    }

    public void sendRequest(String cmd, final String servantName,
                            final String funcName, final JceStruct request,
                            final Class<?> rspClass, final UIObserver uiObserver) {
        // Caching is off in this overload, so no requestId check or cache path is needed.
        sendRequest(false, cmd, servantName, funcName, request, rspClass, uiObserver);
    }

    public void sendRequest(boolean isCacheEnable, String cmd, final String servantName,
                            final String funcName, final JceStruct request,
                            final Class<?> rspClass, final UIObserver uiObserver) {
        QLog.i(TAG, 2, "sendRequest " + funcName + " : " + SystemClock.currentThreadTimeMillis());
        final ToWnsServiceMsg wnsServiceMsg = new ToWnsServiceMsg();
        wnsServiceMsg.cmd = cmd;
        wnsServiceMsg.servantName = servantName;
        wnsServiceMsg.funcName = funcName;
        wnsServiceMsg.rspClass = rspClass;
        wnsServiceMsg.request = request;
        wnsServiceMsg.uiObserver = uiObserver;
        wnsServiceMsg.isCacheEnable = isCacheEnable;
        if (isCacheEnable) {
            // The id becomes part of the cache file name, so calls with the same servant and
            // function but different ids keep separate caches.
            int requestId = uiObserver.getRequestId();
            if (requestId <= 0) {
                throw new IllegalArgumentException("In cache mode, id must be greater than 0, Please add in SSOIDS");
            }
            // Example: account A, servant S, function f and id 7 give <filesDir>/A_S_f_7; the
            // account prefix keeps each user's caches apart.
            wnsServiceMsg.mCacheFileName = FashionStyleApp.getContext().getFilesDir() + "/" + AccountManager.getInstance().getAccount() + "_" +
                    servantName + "_" + funcName + "_" + requestId;
            QLog.i("cache", 2, "mCacheFileName" + wnsServiceMsg.mCacheFileName);
        }
        SSOProtocol protocol = new SSOProtocol();
        // Without an observer no listener is set, so the protocol still sends and caches but
        // nothing is delivered.
        if (null != uiObserver) {
            protocol.setOnResponseListener(new onResponseListener() {

                @Override
                public void notifyUi(final JceStruct request, int requestId,
                                     final WNSExt wnsExt, final Object data) {
                    // 切到主线程回调ui
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (wnsExt.ret_code != 0) {
                                QLog.i(TAG, 1, "servantName:" + servantName + " funcName:" + funcName + " code:" + wnsExt.ret_code + " msg:" + wnsExt.err_msg);
                            }
                            if (wnsExt.ret_code == 30002 || wnsExt.ret_code == 30003
                                    || wnsExt.ret_code == 30004 || wnsExt.ret_code == 30012) { // 需要重新登录的retcode
                                // Returning here also skips the observer callback below, so while
                                // the flag stays set a re-login response never reaches its
                                // observer.
                                if (mIsShowLogoutDialog) return;
                                mIsShowLogoutDialog = true;

                                Intent intent = new Intent(FashionStyleApp.getContext(), LogoutTipsActivity.class);
                                intent.putExtra("err_msg", wnsExt.err_msg);
                                // Needed because the application context, not an activity, starts
                                // the activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FashionStyleApp.getContext().startActivity(intent);
                                mIsShowLogoutDialog = true;
                            } else {
                                if (wnsExt.ret_code == 14) {
                                    wnsExt.err_msg = "网络异常";
                                }
                                if (wnsExt.ret_code != 0) {
                                    QQToast.makeText(FashionStyleApp.getContext(), wnsExt.err_msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            QLog.i(TAG, 2, "notifyUi " + funcName + " : " + SystemClock.currentThreadTimeMillis());
                            // Reached on every path above except the early return, and always on
                            // the main thread.
                            wnsServiceMsg.uiObserver.notifyUi(request, wnsExt, data);
                        }
                    });
                }
            });
        }

        // The protocol instance serves this one request only; its retry count and message are per
        // instance.
        protocol.sendRequest(wnsServiceMsg, request);
    }


    /**
     * Bound to the main looper so posted callbacks run on the UI thread whatever thread the
     * response arrived on.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private interface SSOManagerHolder {
        final SSOManager INSTANCE = new SSOManager();
    }
}
