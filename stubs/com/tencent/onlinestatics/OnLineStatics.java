// Stand-in for the online statistics SDK (com.tencent.onlinestatics): times the app in the
// foreground (from the first started activity to the last stopped one) and hands the time to the
// listener when the app leaves the foreground, and every HEARTBEAT_MS while it stays there.
package com.tencent.onlinestatics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class OnLineStatics implements Application.ActivityLifecycleCallbacks {
    static final long HEARTBEAT_MS = 5 * 60 * 1000;
    private static OnLineStatics sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLineImpl mListener;
    private Application mApp;
    private int mStarted;
    private long mSince;

    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            report();
            mHandler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    public static synchronized OnLineStatics getInstance() {
        if (sInstance == null) {
            sInstance = new OnLineStatics();
        }
        return sInstance;
    }

    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (mApp != null) {
            mApp.unregisterActivityLifecycleCallbacks(this);
        }
        mApp = app;
        mStarted = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void setOnLineListener(OnLineImpl listener) {
        mListener = listener;
    }

    private void report() {
        long now = SystemClock.elapsedRealtime();
        long secs = (now - mSince) / 1000;
        mSince = now;
        OnLineImpl listener = mListener;
        if (listener != null) {
            listener.onReportDuration(String.valueOf(secs));
            listener.onReportAlive();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            mSince = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mHeartbeat, HEARTBEAT_MS);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            mHandler.removeCallbacks(mHeartbeat);
            report();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
