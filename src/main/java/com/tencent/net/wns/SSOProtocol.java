/*
 * Carries one request from encoding to the UI listener: sendRequest stores the message and, on a
 * worker thread, first replays any cached response, then encodes the request with an optional
 * token and hands the bytes to the WNS service. The transfer callback either decodes the response
 * in onReceive or builds an error WNSExt, retrying when isNeedTry is set, and results go to the
 * single onResponseListener. A successful response in cache mode is written back to the cache file
 * on another worker task. mServiceMsg and mTryNum are per-instance state, so the listener must be
 * set and sendRequest called before any callback runs.
 */
package com.tencent.net.wns;

import android.text.TextUtils;

import com.qq.a.a.c;
import com.qq.a.a.e;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.FileUtils;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class SSOProtocol {
    private static final int MAX_TRY_NUM = 3;
    /**
     * When false, which is the field's default, the first failed transfer is reported at once
     * without retry.
     */
    public boolean isNeedTry;
    protected final String TAG = this.getClass().getSimpleName();

    private ToWnsServiceMsg mServiceMsg;
    private onResponseListener mOnResponseListener;

    protected static final WnsService wns = WnsClientFactory.getThirdPartyWnsService();

    /**
     * Counts sends for the current message; reset to 1 in sendRequest and compared against
     * maxTryNum() on each failure.
     */
    private int mTryNum;

    public int maxTryNum() {
        return MAX_TRY_NUM;
    }

    public int getTimeOut() {
        // Passed as the timeout argument of every WNS send, retries included.
        return 15 * 1000;
    }

    /**
     * Both the WNSExt and the response are decoded from the same business buffer, under the keys
     * "ext" and "rsp". If ext cannot be decoded, nothing reaches the listener and nothing is
     * cached.
     */
    public void onReceive(IWnsResult.IWnsTransferResult buff) {
        Class<?> rspClass = mServiceMsg.rspClass;

        WNSExt ext = decodePacket(buff.getBusiBuffer(), "ext", new WNSExt());
        if (ext != null) {
            QLog.i(TAG, 2, String.format("WNSExt result WnsCode : %d , errMsg : %s",
                    ext.ret_code, ext.err_msg));
            JceStruct rspJce = null;
            if (rspClass != null) {
                JceStruct jce = null;
                try {
                    // A response class without a usable no-arg constructor leaves jce null; the
                    // error is only logged.
                    jce = (JceStruct) rspClass.newInstance();
                } catch (Throwable e) {
                    e.printStackTrace();
                    QLog.i(TAG, 2, e.toString());
                }
                rspJce = decodePacket(buff.getBusiBuffer(), "rsp", jce);
            }
            if (mOnResponseListener != null) {
                mOnResponseListener.notifyUi(mServiceMsg.request, mServiceMsg.requestId, ext, rspJce);
            }
            // Only a zero ret_code is cached, so an error response never overwrites a cached good
            // one.
            if (mServiceMsg.isCacheEnable && ext.ret_code == 0) {
                if (buff.getBusiBuffer() != null)
                    saveSSOCache(buff.getBusiBuffer());
            }
        } else {
            QLog.i(TAG, 2, "WNSExt is null");
        }
    }


    public void sendRequest(final ToWnsServiceMsg servicMsg,
                            final JceStruct request) {
        mServiceMsg = servicMsg;
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "cmd [ " + mServiceMsg.cmd + " ] sendRequest");
            QLog.i(TAG, 2, "servantName : " + mServiceMsg.servantName);
            QLog.i(TAG, 2, "funcName : " + mServiceMsg.funcName);
            QLog.i(TAG, 2, "requestId : " + mServiceMsg.requestId);
        }
        // Each call restarts the retry count for the new message.
        mTryNum = 1;

        //提到线程池中，不卡主线程
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                //先从缓存中读取数据
                if (mServiceMsg.isCacheEnable) {
                    // Runs before the network send in the same worker task, so a cached response,
                    // flagged isFromCacheData, reaches the listener before the fresh one.
                    handleRequestFromCache();
                }

                e uniPacket = new e(true);
                ((c) uniPacket).a("UTF-8");
                uniPacket.a("req", request);
                //添加token到ext数据中
                String token = FashionStyleApp.getAppRuntime().getAccountManager().getToken();
                // Without a token no ext is added to the request.
                if (!TextUtils.isEmpty(token)) {
                    WNSExt ext = new WNSExt();
                    ext.token = token;
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "token length : " + token.length());
                    }
                    uniPacket.a("ext", ext);
                }
                uniPacket.e(mServiceMsg.funcName);
                uniPacket.d(mServiceMsg.servantName);
                QLog.i(TAG, 2, "uniPacket.encode() : " + uniPacket.d().length);
                // The int returned by the private send is discarded here.
                sendRequest(uniPacket.d());
            }
        }, 10, null, true);
    }

    /**
     * Callers pass the raw bytes, the key ("ext" or "rsp") and a fresh instance of the expected
     * type; the result is typed like that instance and may be null, which callers check.
     */
    public static <T> T decodePacket(byte[] data, String keyName, T templateObj) {
        e uniPacket = new e(true);
        ((c) uniPacket).a("utf-8");
        uniPacket.a(data);
        return uniPacket.b(keyName, templateObj);
    }

    private int sendRequest(final byte[] buff) {
        return wns.sendRequest(mServiceMsg.cmd, getTimeOut(), buff, new IWnsCallback.WnsTransferCallback() {

            @Override
            public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                int wnsCode = result.getWnsCode();
                int WnsSubCode = result.getWnsSubCode();
                int bizCode = result.getBizCode();
                String errMsg = result.getErrMsg();
                QLog.i(TAG, 2, String.format(
                        "send request result WnsCode : %d , WnsSubCode : %d , BizCode : %d , errMsg : %s",
                        wnsCode, WnsSubCode, bizCode, errMsg));
                if (wnsCode == 0 && bizCode == 0) {
                    onReceive(result);
                } else {
                    WNSExt ext = new WNSExt();
                    // The transport code wins: wnsCode 0 with bizCode 5 gives ret_code 5, while
                    // wnsCode 3 gives 3 whatever bizCode is.
                    ext.ret_code = (wnsCode != 0 ? wnsCode : bizCode);
                    ext.err_msg = errMsg;
                    // 请求失败时按需重试，最多 maxTryNum() 次
                    if (isNeedTry) {
                        // Post-increment: starting at 1 with maxTryNum() 3, the first and second
                        // failures resend (count becomes 2, then 3) and the third sees 3 < 3 false
                        // and reports, so at most three sends are made.
                        if ((mTryNum++) < maxTryNum()) {
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "cmd [ " + mServiceMsg.cmd + " ] try sendRequest, tryNum" + mTryNum);
                            }
                            // Resends the same encoded bytes, so the token read on the first
                            // attempt is reused.
                            sendRequest(buff);
                        } else {
                            if (mOnResponseListener != null) {
                                mOnResponseListener.notifyUi(mServiceMsg.request, mServiceMsg.requestId, ext, null);
                            }
                        }
                    } else {
                        if (mOnResponseListener != null) {
                            mOnResponseListener.notifyUi(mServiceMsg.request, mServiceMsg.requestId, ext, null);
                        }
                    }

                }
            }
        });
    }

    public void setOnResponseListener(onResponseListener l) {
        mOnResponseListener = l;
    }

    public WnsService getWnsService() {
        return wns;
    }

    /**
     * Cancels by the sequence number passed in; this class keeps no such number itself.
     */
    public void cancleReq(int ssoSeq) {
        wns.cancelRequest(ssoSeq);
        QLog.i(TAG, 2, "request canceled, seqNo=" + ssoSeq);
    }

    /**
     * 保存后台返回的最新数据到缓存中
     **/
    private void saveSSOCache(final byte[] data) {
        //保存在工作线程
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is deleted first, then rewritten with the whole business buffer,
                    // the same bytes handleRequestFromCache later decodes.
                    File file = new File(mServiceMsg.mCacheFileName);
                    file.delete();
                    FileUtils.writeFile(data, file.getAbsolutePath());
                    QLog.i(TAG, 2, "writeFile");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10, null, true);
    }

    /**
     * 处理缓存中的数据
     *
     * @return 缓存中存在数据，并处理成功
     */
    public boolean handleRequestFromCache() {
        // Any exception, a decode failure included, ends in false without calling the listener.
        try {
            File cacheFile = new File(mServiceMsg.mCacheFileName);
            if (cacheFile != null && cacheFile.exists()) {
                byte[] data = readFileToBytes();
                if (data != null) {
                    Class<?> rspClass = mServiceMsg.rspClass;
                    WNSExt ext = decodePacket(data, "ext", new WNSExt());
                    if (ext != null) {
                        QLog.i(TAG, 2, String.format("WNSExt cache result WnsCode : %d , errMsg : %s",
                                ext.ret_code, ext.err_msg));
                    } else {
                        // A cache file whose ext cannot be decoded is treated as a success with
                        // ret_code 0.
                        ext = new WNSExt();
                        ext.ret_code = 0;
                    }
                    // True is returned only when a response class is set; with rspClass null the
                    // cached data is read but not delivered and false is returned.
                    if (rspClass != null) {
                        JceStruct jce = null;
                        try {
                            jce = (JceStruct) rspClass.newInstance();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            QLog.i(TAG, 2, e.toString());
                        }
                        JceStruct rspJce = decodePacket(data, "rsp", jce);
                        if (mOnResponseListener != null) {
                            ext.isFromCacheData = true;
                            mOnResponseListener.notifyUi(mServiceMsg.request, mServiceMsg.requestId, ext, rspJce);
                        }
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 读取缓存文件中的byte
     */
    protected byte[] readFileToBytes() {
        byte[] returnVal = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            File f = new File(mServiceMsg.mCacheFileName);
            // Returns null for a missing file and also when reading fails, since the exception is
            // caught below.
            if (!f.exists()) {
                return returnVal;
            }
            inputStream = new FileInputStream(f);
            baos = new ByteArrayOutputStream();
            byte[] tmpbyte = new byte[4096];
            int size;
            // Reads in 4096-byte chunks until end of stream; a 10000-byte file takes reads of
            // 4096, 4096 and 1808.
            while ((size = inputStream.read(tmpbyte, 0, 4096)) != -1) {
                baos.write(tmpbyte, 0, size);
            }
            returnVal = baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed whatever happened above; a failure to close is only
                // printed.
                if (inputStream != null)
                    inputStream.close();
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return returnVal;
    }
}
