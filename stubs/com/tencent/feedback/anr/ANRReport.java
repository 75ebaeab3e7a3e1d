// Stand-in for the crash reporting SDK (com.tencent.feedback): ANR monitor. A daemon thread posts
// a tick to the main thread every few seconds and logs when the previous tick is still waiting.
package com.tencent.feedback.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ANRReport {
    private static final long INTERVAL_MS = 5000;
    private static Thread sMonitor;
    private static volatile boolean sTicked;

    public static synchronized void startANRMonitor(Context context) {
        if (sMonitor != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        sMonitor = new Thread("ANRMonitor") {
            @Override
            public void run() {
                try {
                    while (true) {
                        sTicked = false;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                sTicked = true;
                            }
                        });
                        Thread.sleep(INTERVAL_MS);
                        if (!sTicked) {
                            Log.w("ANRReport", "main thread blocked for " + INTERVAL_MS + " ms");
                        }
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        sMonitor.setDaemon(true);
        sMonitor.start();
    }
}
