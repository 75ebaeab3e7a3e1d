// Stands in for the maker's thread manager (com.tencent.common.thread.ThreadManager): a pool for
// background jobs, a "file" thread for disk and database work in order, a sub thread, and the UI
// thread's handler.
package com.tencent.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    /** Told when a posted job has run. */
    public interface ThreadListener {
        void onPostRun();
    }

    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pool-" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler sFileHandler;
    private static Handler sSubHandler;
    private static Handler sUIHandler;

    /**
     * Runs the job on the pool. The pool has room for every job, so the priority (higher first in
     * the maker's queue) and the flag only matter when jobs queue up, which they don't here.
     */
    public static void post(final Runnable job, int priority, final ThreadListener listener, boolean canAutoRetrieve) {
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    if (listener != null) {
                        listener.onPostRun();
                    }
                }
            }
        });
    }

    public static void executeOnSubThread(Runnable job) {
        getSubThreadHandler().post(job);
    }

    public static synchronized Handler getSubThreadHandler() {
        sSubHandler = live(sSubHandler, "sub");
        return sSubHandler;
    }

    public static synchronized Handler getFileThreadHandler() {
        sFileHandler = live(sFileHandler, "file");
        return sFileHandler;
    }

    public static synchronized Handler getUIHandler() {
        if (sUIHandler == null || sUIHandler.getLooper() != Looper.getMainLooper()) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }

    /** The same handler while its thread lives; a new thread if it has quit. */
    private static Handler live(Handler handler, String name) {
        if (handler != null && handler.getLooper().getThread().isAlive()) {
            return handler;
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
