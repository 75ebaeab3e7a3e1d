// Stand-in for the WNS SDK's client service (com.tencent.wns.client.inte.WnsService): instead of a
// long connection to the WNS gateway it hands each request, in process and on a worker thread, to
// the backend replacement (backend.Backend) and calls back with its codes and reply bytes. HTTP
// requests tunnelled through WNS (CMD_HTTP) go on to their origin, as the gateway would send them.
// Pushes for the bound account go to the push service the app's manifest declares; with no network
// (as the device's ConnectivityManager tells) requests fail.
package com.tencent.wns.client.inte;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import backend.Backend;

import com.tencent.base.Global;
import com.tencent.wns.ipc.AbstractPushService;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WnsService {
    private static final String TAG = "WnsService";

    /** wns code of a request whose reply did not come within its timeout. */
    public static final int ERR_TIMEOUT = 515;
    /** wns code of a request the gateway could not hand on (no bytes, or the backend failed). */
    public static final int ERR_TRANSFER = 516;
    /** wns code of a bind without an account. */
    public static final int ERR_BIND_NO_UID = 517;
    /** wns code of a request sent while the device has no network (the app shows it as "网络异常"). */
    public static final int ERR_NO_NETWORK = 14;
    /** cmd of an HTTP request tunnelled through WNS: the gateway sends it on to its origin. */
    public static final String CMD_HTTP = "wns.http";

    public enum WnsSDKStatus {
        Disconnected, Connecting, Connected
    }

    public interface WnsSDKStatusListener {
        void onWnsStateUpdate(WnsSDKStatus oldStatus, WnsSDKStatus newStatus);
    }

    private final AtomicInteger seq = new AtomicInteger();
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(daemon("wns-worker"));
    /** Status changes, binds and timeouts run here, one at a time. */
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(daemon("wns-io"));

    private WnsSDKStatus status = WnsSDKStatus.Disconnected;
    private WnsSDKStatusListener statusListener;
    private WnsAppInfo appInfo;
    private long wid;
    private boolean debug;
    private volatile String boundUid;

    WnsService() {
    }

    private static ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public void enableDebugMode(boolean debug) {
        this.debug = debug;
    }

    /** Starts connecting; the status listener hears Connecting → Connected once that is done. */
    public synchronized void initAndStartWns(Context context, WnsAppInfo info) {
        appInfo = info;
        if (wid == 0) {
            wid = new SecureRandom().nextLong() & Long.MAX_VALUE;
        }
        if (status == WnsSDKStatus.Disconnected) {
            setStatus(WnsSDKStatus.Connecting);
            io.schedule(() -> setStatus(WnsSDKStatus.Connected), 20, TimeUnit.MILLISECONDS);
        }
        if (debug) {
            Log.d(TAG, "init " + info + " wid " + wid);
        }
    }

    public synchronized long getWid() {
        return wid;
    }

    /** A listener set after the connection is up hears of it at once, as it would otherwise miss it. */
    public synchronized void setStatusCallback(final WnsSDKStatusListener listener) {
        statusListener = listener;
        if (listener != null && status == WnsSDKStatus.Connected) {
            io.execute(() -> listener.onWnsStateUpdate(WnsSDKStatus.Connecting, WnsSDKStatus.Connected));
        }
    }

    private synchronized void setStatus(WnsSDKStatus newStatus) {
        final WnsSDKStatus old = status;
        status = newStatus;
        final WnsSDKStatusListener listener = statusListener;
        if (listener != null && old != newStatus) {
            io.execute(() -> listener.onWnsStateUpdate(old, newStatus));
        }
    }

    public synchronized int getWnsLastStatus() {
        return status.ordinal();
    }

    /** Binds the connection to an account; the callback runs off the calling thread. */
    public void bind(final String uid, final IWnsCallback.WnsBindCallback callback) {
        io.execute(() -> {
            boolean ok = uid != null && uid.length() > 0;
            if (ok) {
                boundUid = uid;
            }
            if (callback != null) {
                callback.onBindFinished(new Result(ok ? 0 : ERR_BIND_NO_UID, 0, 0,
                        ok ? "" : "uid is empty", null));
            }
        });
    }

    /**
     * Sends one request. The callback runs exactly once on a worker thread, unless the request is
     * cancelled first.
     *
     * @return the sequence number, for cancelRequest
     */
    public int sendRequest(final String cmd, final int timeout, final byte[] data,
                           IWnsCallback.WnsTransferCallback callback) {
        final Call call = new Call(seq.incrementAndGet(), callback);
        calls.put(call.seq, call);
        if (timeout > 0) {
            call.timer = io.schedule(() -> call.finish(new Result(ERR_TIMEOUT, 0, 0, "请求超时", null)),
                    timeout, TimeUnit.MILLISECONDS);
        }
        call.work = workers.submit(() -> {
            Result r;
            if (!online()) {
                r = new Result(ERR_NO_NETWORK, 0, 0, "no network", null);
            } else if (data == null) {
                r = new Result(ERR_TRANSFER, 0, 0, "empty request", null);
            } else {
                try {
                    if (CMD_HTTP.equals(cmd)) {
                        r = new Result(0, 0, 0, "", HttpGateway.forward(data, timeout > 0 ? timeout : 60000));
                    } else {
                        Backend.Answer a = Backend.handle(cmd, data);
                        r = new Result(0, 0, a.bizCode, a.errMsg, a.body);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "backend failed on " + cmd, t);
                    r = new Result(ERR_TRANSFER, 0, 0, String.valueOf(t), null);
                }
            }
            call.finish(r);
        });
        return call.seq;
    }

    private static boolean online() {
        ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The gateway's push channel: when this connection is bound to {@code uid}, the payloads (as the
     * server sent them) start the push service the app's manifest declares, on the main thread.
     */
    public void push(final String uid, final byte[]... payloads) {
        io.execute(() -> {
            if (uid == null || !uid.equals(boundUid)) {
                return;
            }
            final Context context = Global.getContext();
            final ComponentName service = pushService(context);
            if (service == null) {
                Log.w(TAG, "no push service declared, push dropped");
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> context.startService(
                    new Intent().setComponent(service).putExtra(AbstractPushService.EXTRA_PUSHES, payloads)));
        });
    }

    private static ComponentName pushService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                if (AbstractPushService.class.isAssignableFrom(Class.forName(info.name))) {
                    return new ComponentName(info.packageName, info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w(TAG, "push service lookup failed", e);
        }
        return null;
    }

    /** The callback of a cancelled request is not called. */
    public void cancelRequest(int seqNo) {
        Call call = calls.remove(seqNo);
        if (call != null) {
            call.stop();
        }
    }

    public void reportDebugLog(String title, long time, HashMap<String, String> extra) {
        Log.i(TAG, "debug log " + title + " at " + time + " " + extra + " uid " + boundUid
                + " app " + appInfo);
    }

    private final class Call {
        final int seq;
        final IWnsCallback.WnsTransferCallback callback;
        volatile Future<?> work;
        volatile Future<?> timer;

        Call(int seq, IWnsCallback.WnsTransferCallback callback) {
            this.seq = seq;
            this.callback = callback;
        }

        void finish(Result r) {
            if (calls.remove(seq, this)) {
                stop();
                if (callback != null) {
                    callback.onTransferFinished(r);
                }
            }
        }

        void stop() {
            if (timer != null) {
                timer.cancel(false);
            }
            if (work != null) {
                work.cancel(false);
            }
        }
    }

    static final class Result implements IWnsResult.IWnsTransferResult, IWnsResult.IWnsBindResult {
        private final int wnsCode, wnsSubCode, bizCode;
        private final String errMsg;
        private final byte[] busiBuffer;

        Result(int wnsCode, int wnsSubCode, int bizCode, String errMsg, byte[] busiBuffer) {
            this.wnsCode = wnsCode;
            this.wnsSubCode = wnsSubCode;
            this.bizCode = bizCode;
            this.errMsg = errMsg;
            this.busiBuffer = busiBuffer;
        }

        public int getWnsCode() { return wnsCode; }

        public int getWnsSubCode() { return wnsSubCode; }

        public int getBizCode() { return bizCode; }

        public String getErrMsg() { return errMsg; }

        public byte[] getBusiBuffer() { return busiBuffer; }

        @Override
        public String toString() {
            return "wnsCode=" + wnsCode + " bizCode=" + bizCode + " msg=" + errMsg;
        }
    }
}
