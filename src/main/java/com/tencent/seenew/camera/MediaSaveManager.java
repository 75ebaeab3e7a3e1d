/*
 * Queues JPEG byte arrays for saving through StorageUtil on one high-priority background thread
 * and reports each result back on the main thread. The single shared instance needs onCreate
 * before addImage, because onCreate builds the HandlerThread and both handlers. mSavingCount is
 * the shared state: addImage raises it on the caller's thread and the main-thread callback lowers
 * it, so with a limit of 1 only one save can be pending at a time. The listener hears
 * onSavingQueueFull(true) when an image is refused, onSavingQueueFull(false) when a finished save
 * drops the count below the limit, and then onMediaSaved with the stored Uri.
 */
package com.tencent.seenew.camera;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.seenew.camera.exif.ExifInterface;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.camera.utils.StorageUtil;

/**
 * Manager媒体存储 all the saving tasks.
 */
public class MediaSaveManager {
    private static final String TAG = MediaSaveManager.class.getSimpleName();

    /**
     * Created eagerly, so every caller shares one counter, one thread and one pair of handlers.
     */
    private static final MediaSaveManager mInstance =
            new MediaSaveManager();
    /**
     * Runs ImageSaveTask on the background looper; it is null before onCreate and after onDestroy,
     * and then addImage posts nothing.
     */
    private Handler mNonUIHandler;
    /**
     * Bound to the main looper, so the counter decrement and the listener callbacks after a save
     * happen on the main thread.
     */
    private Handler mUIHandler;
    private HandlerThread mHandlerThread;
    /** 存储线程最大限制数 **/
    private static final int SAVE_TASK_COUNT_LIMIT = 1;
    /** 存储中的任务数 **/
    private int mSavingCount;

    /** 非UI线程消息切换值 **/
    private static final int MSG_SAVE_IMAGE = 1001;

    /**
     * get方法获取实例对象
     *
     * @return MediaSaveManager
     */
    public static MediaSaveManager getInstance() {
        return mInstance;
    }

    /**
     * 私有化构造方法
     */
    private MediaSaveManager() {
    }

    /**
     * 供外部调用, 宿主调用线程
     */
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate] + BEGIN");
        // Starts each create cycle with no pending saves, so isSavingQueueFull begins false.
        mSavingCount = 0;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        mHandlerThread.start();
        // Built only after start(), because getLooper() waits for a started thread's looper to
        // exist.
        mNonUIHandler = new NonUIHandler(mHandlerThread.getLooper());
        mNonUIHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        mUIHandler = new Handler(Looper.getMainLooper());
        LogUtil.d(TAG, "[onCreate] + END");
    }

    /**
     * 供外部调用, 宿主调用线程
     */
    public void onPause() {
        LogUtil.v(TAG, "[onDestroy] + BEGIN");
        if (mNonUIHandler != null) {
            mNonUIHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        LogUtil.v(TAG, "[onDestroy] + END");
    }

    /**
     * 供外部调用, 宿主调用线程
     */
    public void onDestroy() {
        LogUtil.v(TAG, "[onDestroy] + BEGIN");
        if (mNonUIHandler != null) {
            mNonUIHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        // Cleared before quitting, so a later addImage still raises the counter but posts no task.
        mNonUIHandler = null;
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            // quitSafely() lets save tasks already queued finish before the thread stops.
            mHandlerThread.quitSafely();
        }
        LogUtil.v(TAG, "[onDestroy] + BEGIN");
    }

    /**
     * 存储队列是否已满
     *
     * @return true:已满
     */
    public boolean isSavingQueueFull() {
        // With a limit of 1, a count of 1 gives true and a count of 0 gives false.
        if (mSavingCount >= SAVE_TASK_COUNT_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * Adds an image into a queue, wait to be saved. <br>
     * NOTE: check {@linkplain #isSavingQueueFull()} and then call
     * this method is suggested.
     *
     * @param degree jpeg byte data degree
     */
    public void addImage(byte[] data, String title, long date,
                         Location loc, int width, int height, int degree,
                         ExifInterface exif,
                         OnMediaSavedListener l,
                         ContentResolver resolver) {
        // A refused image is dropped, not queued; the listener is told on the caller's thread and
        // must be non-null on this path, unlike the null checks in the task callback.
        if (isSavingQueueFull()) {
            LogUtil.d(TAG, "[addImage] onSavingQueueFull true, " +
                    "Cannot add image when the queue is full");
            l.onSavingQueueFull(true);
            return;
        }
        // The Location is copied, so later changes the caller makes to loc do not reach the saved
        // record; a null location stays null.
        ImageSaveTask task = new ImageSaveTask(data, title, date, (loc == null) ? null : new Location(loc),
                width, height, degree, exif, resolver, l);
        // Raised before posting, so a second addImage right after this one already sees the queue
        // full.
        mSavingCount++;
        LogUtil.d(TAG, "[addImage] mSavingCount = " + mSavingCount);
        if (mNonUIHandler != null) {
            mNonUIHandler.post(task);
        }
    }

    /**
     * 媒体保存监听
     */
    public interface OnMediaSavedListener {
        /**
         * 当媒体文件保存完成时调用
         */
        void onMediaSaved(Uri uri);

        /**
         * 存储队列满时 / 存储队列首次不满时
         */
        void onSavingQueueFull(boolean isFull);
    }

    /**
     * image存储任务
     */
    private class ImageSaveTask implements Runnable {
        /**
         * Held until the main-thread callback sets it to null after the save.
         */
        private byte[] data;
        private String title;
        private long date;
        private Location loc;
        private int width;
        private int height;
        private int orientation;
        private ExifInterface exif;
        private ContentResolver resolver;
        private OnMediaSavedListener listener;

        /**
         * image存储任务构造方法
         */
        public ImageSaveTask(byte[] data, String title, long date,
                             Location loc, int width, int height, int orientation,
                             ExifInterface exif, ContentResolver resolver,
                             OnMediaSavedListener l) {
            this.data = data;
            this.title = title;
            this.date = date;
            this.loc = loc;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
            this.exif = exif;
            this.resolver = resolver;
            this.listener = l;
        }


        /**
         * image存储逻辑
         */
        @Override
        public void run() {
            // If the size is unknown, read it from the image bounds.
            if (width == 0 || height == 0) {
                // inJustDecodeBounds reads only the header size without decoding pixels; for
                // example, a 4000x3000 JPEG passed with width 0 gets width 4000 and height 3000.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0,
                        data.length, options);
                width = options.outWidth;
                height = options.outHeight;
            }

            // Runs on the background thread; the Uri is captured as final so the main-thread
            // callback can hand it to the listener.
            final Uri uri = StorageUtil.addImage(resolver, title, date, loc,
                    orientation, exif, data, width, height);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the full state before the decrement, so a change can be spotted: count
                    // 1 gives full, then 0 gives not full, which triggers
                    // onSavingQueueFull(false).
                    boolean isSavingsQueueFull = isSavingQueueFull();
                    mSavingCount--;
                    LogUtil.d(TAG, "[ImageSaveTask][run] mSavingCount = " + mSavingCount);
                    if (isSavingQueueFull() != isSavingsQueueFull) {
                        LogUtil.d(TAG, "[ImageSaveTask][run] onSavingQueueFull false");
                        if (listener != null) {
                            listener.onSavingQueueFull(false);
                        }
                    }
                    // Drops the task's reference to the JPEG bytes once the save is done.
                    data = null;
                    if (listener != null) {
                        listener.onMediaSaved(uri);
                    }
                }
            });
        }
    }

    /**
     * 非UI线程
     */
    private class NonUIHandler extends Handler {
        NonUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Saves arrive as posted Runnables, which do not go through handleMessage, so this
            // switch only logs MSG_SAVE_IMAGE.
            switch (msg.what) {
                case MSG_SAVE_IMAGE: {
                    LogUtil.d(TAG, "[handleMessage] MSG_SAVE_IMAGE");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

}
