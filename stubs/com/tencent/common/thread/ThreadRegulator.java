// Stands in for the maker's thread regulator (com.tencent.common.thread.ThreadRegulator), which
// holds back background work while the UI is busy. The app only starts it, and nothing here
// holds work back, so starting it only marks it started.
package com.tencent.common.thread;

public class ThreadRegulator {
    private static final ThreadRegulator sInstance = new ThreadRegulator();

    private volatile boolean mInited;

    public static ThreadRegulator getInstance() {
        return sInstance;
    }

    public void init() {
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }
}
