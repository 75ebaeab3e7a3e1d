// Stands in for the WNS SDK's timer clock (com.tencent.base.os.clock.SimpleClock): fires after a
// delay, then every interval, on one shared daemon thread, until canceled or the listener says
// false.
package com.tencent.base.os.clock;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleClock extends Clock {
    private static Timer sTimer;

    private TimerTask mTask;

    private SimpleClock(long interval, OnClockListener listener) {
        super(interval, listener);
    }

    public static SimpleClock set(long delay, long interval, OnClockListener listener) {
        final SimpleClock clock = new SimpleClock(interval, listener);
        clock.mTask = new TimerTask() {
            @Override
            public void run() {
                if (clock.isCanceled() || !clock.getListener().onClockArrived(clock)) {
                    clock.cancel();
                }
            }
        };
        timer().schedule(clock.mTask, Math.max(0, delay), Math.max(1, interval));
        return clock;
    }

    private static synchronized Timer timer() {
        if (sTimer == null) {
            sTimer = new Timer("SimpleClock", true);
        }
        return sTimer;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mTask != null) {
            mTask.cancel();
        }
    }
}
