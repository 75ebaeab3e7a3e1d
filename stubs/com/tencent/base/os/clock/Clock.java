// Stands in for the WNS SDK's clock (com.tencent.base.os.clock.Clock): a repeating timer that asks
// its listener on every tick whether to go on.
package com.tencent.base.os.clock;

public abstract class Clock {
    private final long mInterval;
    private final OnClockListener mListener;
    private volatile boolean mCanceled;

    protected Clock(long interval, OnClockListener listener) {
        mInterval = interval;
        mListener = listener;
    }

    public long getInterval() {
        return mInterval;
    }

    public OnClockListener getListener() {
        return mListener;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        mCanceled = true;
    }
}
