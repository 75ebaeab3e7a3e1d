package com.tencent.seenew.activity.photo;

import android.content.Context;

import com.tencent.util.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Reads what the media store lacks about a file (a video's duration) off the main thread. */
public class MediaScanner {
    private static MediaScanner sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public interface OnMediaScannerListener {
        void onPhotoListDatasetDurationChanged(int position, LocalMediaInfo info);
    }

    public static synchronized MediaScanner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaScanner();
        }
        return sInstance;
    }

    /** Reads the video's duration into info and reports it with the item's list position. */
    public void queryMediaInfoDuration(final OnMediaScannerListener listener, final LocalMediaInfo info, final int position) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long duration = FileUtils.getVideoFileDuration(info.path);
                if (duration > 0) {
                    info.mDuration = duration;
                    listener.onPhotoListDatasetDurationChanged(position, info);
                }
            }
        });
    }
}
