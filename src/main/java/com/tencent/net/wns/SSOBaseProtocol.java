/*
 * Base for request/response calls over the WNS service: a subclass supplies the command, servant,
 * function and response type, and sendRequest(JceStruct) packs the request object on a background
 * thread, adding a token extension when one exists, then hands the bytes to sendRequest(byte[]).
 * The WNS callback either decodes the "rsp" and "ext" parts in onReceive or builds an error
 * WNSExt, optionally resending the same bytes up to maxTryNum() attempts. Every outcome reaches
 * onResponseListener.notifyUi on the main thread, paired with requestObj, which each
 * sendRequest(JceStruct) call overwrites. mTryNum is also per-instance state and is reset only
 * there.
 */
package com.tencent.net.wns;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.a.a.c;
import com.qq.a.a.e;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.activity.LoginActivity;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.util.HashMap;

public abstract class SSOBaseProtocol {
    private static final int MAX_TRY_NUM = 3;
    /**
     * One WNS service instance is shared by all protocol objects as a static; sending, cancelling
     * and debug reporting all go through it.
     */
    protected static final WnsService wns = WnsClientFactory.getThirdPartyWnsService();
    protected onResponseListener onResponseListener;
    /**
     * Handler on the main looper; every notifyUi call and the login redirect are posted through
     * it, so listeners run on the UI thread.
     */
    protected Handler mainHandler;
    protected final String TAG;
    /**
     * Attempt counter: 1 for the first send, incremented on each failed result while isNeedTry()
     * is true.
     */
    private int mTryNum;
    private JceStruct requestObj;

    public SSOBaseProtocol() {
        mainHandler = new Handler(Looper.getMainLooper());
        TAG = getClass().getSimpleName();
    }

    public abstract String getCmd();

    public abstract String getServantName();

    public abstract String getFuncName();

    public abstract Class<?> getResponseClass();

    /**
     * Retry is off by default; subclasses override this to let failed sends be repeated.
     */
    public boolean isNeedTry() {
        return false;
    }

    public void setonResponseListener(onResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    /**
     * Total attempts including the first: with 3, failures on attempts 1 and 2 resend, and the
     * third failure is reported to the listener.
     */
    public int maxTryNum() {
        return MAX_TRY_NUM;
    }

    /**
     * Passed unchanged as the timeout argument of wns.sendRequest.
     */
    public int getTimeOut() {
        return 15000;
    }

    public void onReceive(IWnsResult.IWnsTransferResult result) {
        Class<?> responseClass = getResponseClass();
        if (responseClass == null) {
            // A null response class is thrown on the callback thread, before anything is posted to
            // the listener.
            throw new NullPointerException("getResponseClass is not null");
        }
        JceStruct serverMsg = null;
        try {
            // If instantiation fails the error is only logged and serverMsg stays null, which is
            // still passed to decodePacket as the target for "rsp".
            serverMsg = (JceStruct) responseClass.newInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            QLog.i(TAG, 2, throwable.toString());
        }
        final JceStruct rspObject = decodePacket(result.getBusiBuffer(), "rsp", serverMsg);
        // The extension is decoded from the same buffer under key "ext" into a new WNSExt.
        final WNSExt wnsExt = decodePacket(result.getBusiBuffer(), "ext", new WNSExt());

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // ret_code values 30002 through 30005 open LoginActivity first; the listener
                    // below still receives the result afterwards.
                    if (wnsExt.ret_code == 30002 || wnsExt.ret_code == 30003 || wnsExt.ret_code == 30004 || wnsExt.ret_code == 30005) {
                        Intent intent = new Intent(FashionStyleApp.getContext(), LoginActivity.class);
                        FashionStyleApp.getContext().startActivity(intent);
                    }

                    if (onResponseListener != null) {
                        onResponseListener.notifyUi(requestObj, 0, wnsExt, rspObject);
                    }
                }
            });
        }
    }

    public void sendRequest(final JceStruct req) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "cmd [ " + getCmd() + " ] sendRequest");
        }
        // Stored in a field rather than captured, so the background task and later callbacks read
        // whichever request was most recently sent on this instance.
        requestObj = req;
        // Reset only here; the retry path calls sendRequest(byte[]) directly, so the count carries
        // across resends.
        mTryNum = 1;
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                e jceWupNewDataPacket = new e(true);
                ((c) jceWupNewDataPacket).a("UTF-8");
                jceWupNewDataPacket.a("req", requestObj);

                String token = FashionStyleApp.getAppRuntime().getAccountManager().getToken();
                // The "ext" part is added only when a non-empty token exists; otherwise the packet
                // carries just "req".
                if (!TextUtils.isEmpty(token)) {
                    WNSExt wnsExt = new WNSExt();
                    wnsExt.token = token;
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "token : ***");
                    }
                    jceWupNewDataPacket.a("ext", wnsExt);
                }

                jceWupNewDataPacket.e(getFuncName());
                jceWupNewDataPacket.d(getServantName());

                // Resolves to the byte[] overload; its return value is ignored here.
                sendRequest(jceWupNewDataPacket.d());
            }
        }, 10, null, true);

        // 上报事件
        wns.reportDebugLog("sendRequest", System.currentTimeMillis(), new HashMap<String, String>());
    }

    /**
     * Static helper; onReceive calls it twice on one buffer, once per key, each time with a fresh
     * packet object set to UTF-8.
     */
    public static <T> T decodePacket(byte[] bArr, String str, T t) {
        e jceWupNewDataPacket = new e(true);
        ((c) jceWupNewDataPacket).a("utf-8");
        jceWupNewDataPacket.a(bArr);
        t = jceWupNewDataPacket.b(str, t);
        return t;
    }

    /**
     * Sends raw bytes under getCmd() and returns the int from wns.sendRequest. Success needs both
     * wnsCode and bizCode to be 0; any other result becomes a WNSExt whose ret_code prefers
     * wnsCode, e.g. wnsCode 0 with bizCode 5 gives 5.
     */
    public int sendRequest(final byte[] buff) {
        return wns.sendRequest(getCmd(), getTimeOut(), buff, new IWnsCallback.WnsTransferCallback() {
            @Override
            public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                final int wnsCode = result.getWnsCode();
                final int wnsSubCode = result.getWnsSubCode();
                final int bizCode = result.getBizCode();
                final String errMsg = result.getErrMsg();

                QLog.i(TAG, 2, String.format("send request result WnsCode : %d , WnsSubCode : %d , BizCode : %d , errMsg : %s",
                        wnsCode, wnsSubCode, bizCode, errMsg));

                if (wnsCode == 0 && bizCode == 0) {
                    onReceive(result);
                } else {
                    final WNSExt wnsExt = new WNSExt();
                    wnsExt.ret_code = wnsCode != 0 ? wnsCode : bizCode;
                    wnsExt.err_msg = errMsg;

                    if (isNeedTry()) {
                        // Post-increment: the comparison uses the count before this failure is
                        // added, and the log then shows the number of the attempt about to be
                        // sent.
                        if (mTryNum++ < maxTryNum()) {
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "cmd [ " + getCmd() + " ] try sendRequest, tryNum" + mTryNum);
                            }
                            // Resends the same bytes without rebuilding the packet, so the token
                            // read when the packet was built is reused.
                            sendRequest(buff);
                            return;
                        } else {
                            // After the last allowed attempt the error goes to the listener with a
                            // null response, as in the no-retry branch.
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onResponseListener != null) {
                                            onResponseListener.notifyUi(requestObj, 0, wnsExt, null);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onResponseListener != null) {
                                        onResponseListener.notifyUi(requestObj, 0, wnsExt, null);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消请求
     */
    public void cancleReq(int seqNo) {
        // Cancels through the shared service by the given sequence number; this method itself
        // posts nothing to the listener.
        wns.cancelRequest(seqNo);
        QLog.i(TAG, 2, "request canceled, seqNo=" + seqNo);
    }
}
