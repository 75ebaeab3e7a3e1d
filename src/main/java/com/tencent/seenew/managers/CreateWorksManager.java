/*
 * Publishes a user's works. commitWorks registers a LocalWorksInfo under a local request id, saves
 * it and prepares the media: images are compressed on a three-thread pool, large videos are
 * downscaled on their own thread under a timeout watchdog, and a first-frame cover is made when
 * none is set. uploadWorks then sends the files through FileUploadManager. The upload listener
 * maps the returned URLs back onto the feeds and calls sendWorks, whose PublishFeed reply is
 * handled by mCreateWorksObserver. Observers get UploadProcessData with state 1 while in flight, 2
 * once published and 3 on failure, while mHashMap and mRequestIds hold the works in memory and the
 * entity database is updated on the file thread.
 */
package com.tencent.seenew.managers;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mabeijianxi.smallvideorecord2.d;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.cos.FileInfo;
import com.tencent.cos.FileUploadListener;
import com.tencent.cos.FileUploadManager;
import com.tencent.cos.FileUploadResult;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.activity.photo.compress.CompressInfo;
import com.tencent.seenew.activity.photo.compress.CompressOperator;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.ssomodel.Style.PublishFeedReq;
import com.tencent.seenew.ssomodel.Style.PublishFeedRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.BitmapUtils;
import com.tencent.util.FileUtils;
import com.tencent.util.LBSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through getInstance; the public constructor also works, but each call builds a separate
 * set of maps, thread pool and handler.
 */
public class CreateWorksManager {

    public static final String TAG = CreateWorksManager.class.getSimpleName();

    protected SSOManager mSsoManager = SSOManager.getInstance();
    /**
     * Shared by every upload; it finds the works for a callback by requestId, which uploadWorks
     * sets to the works' mLocalRequestId.
     */
    protected FileUploadListener mUploadLoadListener;
    /**
     * Three worker threads for cover extraction and image compression; video compression runs on
     * its own thread instead.
     */
    protected ExecutorService mExecutorService;
    protected CreateWorksObservale mCreateWorksObservale;

    /**
     * Counter added to the random base in commitWorks so that ids built from the same base still
     * differ.
     */
    protected Integer mUploadRequestIdSeq = 0;
    /**
     * Every committed or preloaded works keyed by mLocalRequestId; a published works stays here
     * with state 2 until clear or delUncompletedWorks removes it.
     */
    protected HashMap<Integer, LocalWorksInfo> mHashMap = new HashMap<>();
    /**
     * Ids in commit or load order that are not yet published; getUncompletedWorks reads them in
     * this order, and the success path of mCreateWorksObserver removes one.
     */
    protected ArrayList<Integer> mRequestIds = new ArrayList<>();

    public static CreateWorksManager getInstance() {
        return Container.mInstance;
    }

    public CreateWorksManager() {
        mCreateWorksObservale = new CreateWorksObservale();
        mExecutorService = Executors.newFixedThreadPool(3);
        mUploadLoadListener = new FileUploadListener() {
            @Override
            public void onPublishProgress(int requestId, String filePath, int singlePercent, long totalPercent) {
                if (QLog.isDevelopLevel()) {
                    QLog.i(TAG, 4, "onPublishProgress requestId:" + requestId + " singlePercent:" + singlePercent + " totalPercent:" + totalPercent + " filePath:" + filePath);
                }
                // Scaled by 0.99 so upload progress tops out at 99, for example 100 becomes 99 and
                // 50 becomes 49; the value 100 is sent only after PublishFeed succeeds.
                mCreateWorksObservale.onUploadProcess(requestId, 1, (int) (totalPercent * 0.99f));
            }

            @Override
            public void onPublishComplete(int requestId, FileUploadResult result) {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "onPublishComplete requestId:" + requestId + " retCode:" + result.retCode + " retMsg : " + result.descMsg);
                }

                // Success needs a non-null result with retCode 0; the works is then looked up by
                // the request id that uploadWorks put into FileInfo.
                if (result != null && result.retCode == 0) {
                    LocalWorksInfo worksInfo = mHashMap.get(requestId);
                    if (worksInfo != null) {
                        //如果有fileUrl直接触发生成feed
                        if (worksInfo.mFeeds.get(0).type == 1 && result.fileURLs != null && result.fileURLs.size() > 0) {
                            // fileURLs is keyed by the local path that was uploaded, so the
                            // video's resFilePath finds its URL; type 1 marks a video, as in
                            // commitWorks.
                            worksInfo.mFeeds.get(0).url = result.fileURLs.get(worksInfo.mFeeds.get(0).resFilePath);
                            // The cover URL is looked up only when the cover file exists, the same
                            // condition under which uploadWorks included the cover.
                            if (!TextUtils.isEmpty(worksInfo.mFeeds.get(0).coverFilePath) && FileUtils.fileExists(worksInfo.mFeeds.get(0).coverFilePath)) {
                                worksInfo.mFeeds.get(0).cover = result.fileURLs.get(worksInfo.mFeeds.get(0).coverFilePath);
                            }
                            sendWorks(result.upload_id, worksInfo);
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "onPublishComplete video url: videoURL:" + worksInfo.mFeeds.get(0).url + " coverURL:" + worksInfo.mFeeds.get(0).cover);
                            }
                        } else if (result.fileURLs != null && result.fileURLs.size() > 0) {
                            // Images: each feed takes the URL stored under its own resFilePath,
                            // the same paths uploadWorks listed; a path absent from the map leaves
                            // that url null.
                            for (int index = 0; index < worksInfo.mFeeds.size(); index++) {
                                worksInfo.mFeeds.get(index).url = result.fileURLs.get(worksInfo.mFeeds.get(index).resFilePath);
                            }
                            sendWorks(result.upload_id, worksInfo);
                        } else {
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "onPublishComplete err. type:" + worksInfo.mFeeds.get(0).type + " videoURL:" + result.videoURL + " fileURLs:" + result.fileURLs);
                            }
                            // No returned URLs counts as a failure: state 3 keeps the works in
                            // getUncompletedWorks so it can be committed again.
                            worksInfo.mState = 3;
                            mCreateWorksObservale.onUploadProcess(requestId, 3, 0);
                        }
                    } else {
                        // The works was removed, for example by delUncompletedWorks or clear, so
                        // nothing is published and observers are not told.
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "onPublishComplete err. worksInfo is null");
                        }
                    }
                } else {
                    // Upload failure: state 3 is set if the works is still known, and observers
                    // get state 3 with progress 0 either way.
                    LocalWorksInfo worksInfo = mHashMap.get(requestId);
                    if (worksInfo != null) {
                        worksInfo.mState = 3;
                    }
                    mCreateWorksObservale.onUploadProcess(requestId, 3, 0);
                }
            }
        };
    }

    //===========回调管理======================
    public void addCreateWorksObserver(Observer observer) {
        if (observer != null) {
            mCreateWorksObservale.addObserver(observer);
        }
    }

    public void removeCreateWorksObserver(Observer observer) {
        if (observer != null) {
            mCreateWorksObservale.deleteObserver(observer);
        }
    }

    /**
     * Builds a fresh list in mRequestIds order, skipping ids whose works is no longer in mHashMap,
     * such as after clear; both in-flight (state 1) and failed (state 3) works are returned.
     */
    public List<LocalWorksInfo> getUncompletedWorks() {
        List<LocalWorksInfo> retList = new ArrayList<>();
        for (Integer requestId : mRequestIds) {
            LocalWorksInfo worksInfo = mHashMap.get(requestId);
            if (worksInfo != null) {
                retList.add(worksInfo);
            }
        }

        return retList;
    }

    /**
     * Removes the works from memory at once and deletes its row on the file thread, matching on
     * mLocalRequestId; an unknown id does nothing. An upload still running for it ends in the
     * null-works branch of onPublishComplete.
     */
    public void delUncompletedWorks(final int requestId) {
        if (mHashMap.containsKey(requestId)) {
            final LocalWorksInfo localWorksInfo = mHashMap.get(requestId);
            mHashMap.remove(requestId);
            mRequestIds.remove(Integer.valueOf(requestId));
            ThreadManager.getFileThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    String[] args = new String[]{String.valueOf(localWorksInfo.mLocalRequestId)};
                    FashionStyleApp.getAppRuntime().getEntityManager().remove(localWorksInfo, "mLocalRequestId=?", args);
                }
            });
        }
    }

    /**
     * Empties only mHashMap; ids left in mRequestIds are skipped by getUncompletedWorks and by the
     * compress check because their lookups return null.
     */
    public void clear() {
        mHashMap.clear();
    }

    /**
     * The query runs on the file thread and the records are merged on the handler thread. Every
     * saved record is given state 3, so it is listed as uncompleted
     * until committed again. A works already held in memory, such as one still uploading, is left
     * alone, and an id is listed once.
     */
    public void preloadLocakWorksInfo() {
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                final List worksInfos = FashionStyleApp.getAppRuntime().getEntityManager().query(LocalWorksInfo.class);
                if (worksInfos != null) {
                    // The merge is posted to mUiHandler, so mHashMap and mRequestIds are changed
                    // on the same thread where the compress check reads them.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (LocalWorksInfo worksInfo : (List<LocalWorksInfo>) worksInfos) {
                                if (mHashMap.containsKey(worksInfo.mLocalRequestId)) {
                                    continue;
                                }
                                worksInfo.mState = 3;
                                // prepareWhenLoadedFromDb is the counterpart of the
                                // prepareForSavingDb call made before every insertOrUpdate in this
                                // class.
                                worksInfo.prepareWhenLoadedFromDb();
                                mHashMap.put(worksInfo.mLocalRequestId, worksInfo);
                                if (!mRequestIds.contains(worksInfo.mLocalRequestId)) {
                                    mRequestIds.add(worksInfo.mLocalRequestId);
                                }
                                if (QLog.isColorLevel()) {
                                    QLog.i(TAG, 2, "preloadLocakWorksInfo id:" + worksInfo.mLocalRequestId);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    //=====HANDLER=============
    protected final int MSG_CHECK_COMPRESS_VIDEO = 1;
    /**
     * Handler() binds to the looper of the thread that constructs the manager, which is whichever
     * thread first reaches Container.mInstance.
     */
    protected Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_COMPRESS_VIDEO:
                    QLog.e(TAG, 2, "handleMessage compress video check");
                    long currentTime = System.currentTimeMillis();
                    boolean hasTimeOut = false;
                    for (Integer requestId : mRequestIds) {
                        LocalWorksInfo worksInfo = mHashMap.get(requestId);
                        if (worksInfo != null && worksInfo.mIsCompressingVideo) {
                            currentTime = System.currentTimeMillis();
                            // Within 180000 ms (three minutes) of the start, the works is still
                            // allowed to compress and hasTimeOut requests another check; a clock
                            // that moved back before the start counts as expired. With checks
                            // every 10 s, a compression started at 0 is given up at the first
                            // check after 180 s have passed.
                            if (currentTime >= worksInfo.mCompressVideoStartTime && currentTime - worksInfo.mCompressVideoStartTime <= 180000L) {
                                hasTimeOut = true;
                            } else {
                                //视频转码超时
                                synchronized (worksInfo) {
                                    // The compress thread claims the works under the same lock;
                                    // whichever side clears mIsCompressingVideo first carries on,
                                    // so only one of them calls generateKeyFrames for this
                                    // compression.
                                    if (!worksInfo.mIsCompressingVideo) {
                                        continue;
                                    }
                                    worksInfo.mIsCompressingVideo = false;
                                }
                                // On timeout the original, uncompressed file is uploaded, and
                                // isNeedCompressVideo is cleared so the saved record is not
                                // compressed on a later commit.
                                worksInfo.mCompressVideoStartTime = 0;
                                worksInfo.isNeedCompressVideo = false;
                                generateKeyFrames(worksInfo);
                                ThreadManager.getFileThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        worksInfo.prepareForSavingDb();
                                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(worksInfo);
                                    }
                                });
                                QLog.e(TAG, 2, "handleMessage compress video outoftime");
                            }
                        }
                    }

                    // Reschedules only while some works is still compressing within its limit;
                    // otherwise checking stops until compressVideo posts the message again.
                    if (hasTimeOut) {
                        mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_COMPRESS_VIDEO, 10 * 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Ends in uploadWorks in every case: directly when a cover path is already set, otherwise
     * after a worker on mExecutorService tries to save the first video frame as the cover. A
     * failed extraction only leaves coverFilePath empty, and uploadWorks then sends the video
     * alone.
     */
    protected void generateKeyFrames(final LocalWorksInfo worksInfo) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "generateKeyFrames " + worksInfo.mLocalRequestId);
        }
        if (worksInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(worksInfo.mFeeds.get(0).coverFilePath)) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "generateKeyFrames exist");
            }
            uploadWorks(worksInfo);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (QLog.isColorLevel()) {
                        QLog.d(TAG, 2, "generateKeyFrames run");
                    }

                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(worksInfo.mFeeds.get(0).resFilePath);
                        // Time 0 with OPTION_CLOSEST takes the frame nearest the start of the
                        // video.
                        Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "generateKeyFrames bitmap " + (bitmap != null));
                        }
                        if (bitmap != null) {
                            String tempPath = FileUtils.getTmpPath(BaseApplication.getContext());
                            if (!TextUtils.isEmpty(tempPath)) {
                                // The request id plus the current time keeps cover file names
                                // distinct per works and per attempt.
                                String path = tempPath + "cover_" + worksInfo.mLocalRequestId + "_" + System.currentTimeMillis();
                                BitmapUtils.compressToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, path);
                                worksInfo.mFeeds.get(0).coverFilePath = path;
                                if (QLog.isColorLevel()) {
                                    QLog.d(TAG, 2, "generateKeyFrames complete +  " + path);
                                }
                                bitmap.recycle();
                            }
                        }
                    } catch (Throwable e) {
                        if (QLog.isColorLevel()) {
                            QLog.e(TAG, 2, "generateKeyFrames err:" + e.getMessage());
                        }
                    } finally {
                        try {
                            // release runs in finally so the retriever is freed even when
                            // extraction throws.
                            mmr.release();
                        } catch (Throwable e) {
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "generateKeyFrames mmr error1:" + e.getMessage());
                            }
                        }
                    }

                    // Outside the try, so the upload goes ahead with or without a cover.
                    uploadWorks(worksInfo);
                }
            };
            mExecutorService.execute(runnable);
        }
    }

    /**
     * Marks the works as compressing, arms the 10 s watchdog, then compresses on a new thread;
     * fScale comes from prepareVideoCompress and is always above 1 there.
     */
    private void compressVideo(final LocalWorksInfo worksInfo, final float fScale) {
        final String videoPath = worksInfo.mFeeds.get(0).resFilePath;
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "compressVideo " + videoPath + " fScale:" + fScale);
        }

        final String destPath = FileUtils.getTmpPath(BaseApplication.getContext()) + "updateload_" + System.currentTimeMillis() + "_" + worksInfo.mLocalRequestId;
        worksInfo.mCompressVideoStartTime = System.currentTimeMillis();
        worksInfo.mIsCompressingVideo = true;
        // Removing pending checks before posting keeps a single watchdog message queued, however
        // many videos are compressing.
        mUiHandler.removeMessages(MSG_CHECK_COMPRESS_VIDEO);
        mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_COMPRESS_VIDEO, 10 * 1000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "run compress video");
                }

                int nBitRate = 20;
                LocalMediaConfig config = new LocalMediaConfig.a_2()
                        .a(videoPath)
                        .a(new AutoVBRMode())
                        .a(nBitRate)
                        .a(fScale)
                        .a();
                // Stays null when compression throws, which the result check below treats as a
                // failure.
                com.mabeijianxi.smallvideorecord2.model.c mClipOnResult = null;
                try {
                    d onlyCompressOverBean = new d(config);
                    mClipOnResult = onlyCompressOverBean.b();
                } catch (Throwable e) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "compress exception");
                    }
                }

                //如果compressVideo超时，这里忽略掉
                boolean claimed = false;
                // Claim the works; if the watchdog already cleared the flag after a timeout, this
                // thread drops its result because the original file is already on its way to
                // upload.
                synchronized (worksInfo) {
                    if (worksInfo.mIsCompressingVideo) {
                        worksInfo.mIsCompressingVideo = false;
                        claimed = true;
                    }
                }
                if (claimed) {
                    // Success requires a non-null result whose a() returns true; its b() then
                    // becomes the feed's resource path for the upload.
                    if (mClipOnResult != null && mClipOnResult.a()) {
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "onSuccess " + mClipOnResult.b());
                        }
                        worksInfo.mFeeds.get(0).resFilePath = mClipOnResult.b();
                        worksInfo.isNeedCompressVideo = false;

                        generateKeyFrames(worksInfo);
                        ThreadManager.getFileThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                worksInfo.prepareForSavingDb();
                                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(worksInfo);
                            }
                        });
                    } else {
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "onFail");
                        }
                        // On failure the original file is uploaded, and isNeedCompressVideo is
                        // still cleared so the saved record is not compressed again.
                        worksInfo.isNeedCompressVideo = false;
                        generateKeyFrames(worksInfo);

                        ThreadManager.getFileThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                worksInfo.prepareForSavingDb();
                                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(worksInfo);
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * Does nothing for a null works or one with no feeds. The first feed decides the route: type 1
     * is a video, anything else is handled as images. A works that already has an id, such as one
     * loaded by preloadLocakWorksInfo, keeps it, so committing again replaces the same map entry
     * and database row.
     */
    public void commitWorks(final LocalWorksInfo worksInfo) {
        if (worksInfo == null || worksInfo.mFeeds == null || worksInfo.mFeeds.size() <= 0) {
            return;
        }

        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "commitWorks worksInfo:" + worksInfo);
        }

        boolean bIsVideo = worksInfo.mFeeds.get(0).type == 1;

        if (worksInfo.mLocalRequestId == 0) {
            // Example: if the product of random.nextInt() and the millisecond clock wraps in int
            // arithmetic to 123456789, dividing and multiplying by 100 gives 123456700, and
            // sequence value 1 makes the id 123456701; the id may also be negative.
            Random random = new Random(System.currentTimeMillis());
            int baseId = (int) System.currentTimeMillis();
            baseId = random.nextInt() * baseId / 100 * 100;

            synchronized (mUploadRequestIdSeq) {
                mUploadRequestIdSeq = mUploadRequestIdSeq + 1;
                worksInfo.mLocalRequestId = baseId + mUploadRequestIdSeq;
            }
        }

        // The contains check keeps a re-committed id from being listed twice.
        if (!mRequestIds.contains(worksInfo.mLocalRequestId)) {
            mRequestIds.add(worksInfo.mLocalRequestId);
        }
        mHashMap.put(worksInfo.mLocalRequestId, worksInfo);
        worksInfo.mState = 1;
        // Observers see state 1 with progress 0 before any media work starts.
        mCreateWorksObservale.onUploadProcess(worksInfo.mLocalRequestId, 1, 0);

        // Saved before any compression or upload, so preloadLocakWorksInfo can later reload the
        // works as state 3.
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                worksInfo.prepareForSavingDb();
                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(worksInfo);
            }
        });

        if (bIsVideo) {
            if (worksInfo.isNeedCompressVideo) {
                prepareVideoCompress(worksInfo);
            } else {
                generateKeyFrames(worksInfo);
            }
        } else {
            //如果是发图那么预先压缩
            compressImage(worksInfo);
        }
    }

    /**
     * Compresses each image on mExecutorService and then uploads from that worker. A feed keeps
     * its original path and size unless CompressOperator succeeds and its output file exists; an
     * exception stops the loop, leaving later images uncompressed, but the upload still runs.
     */
    private void compressImage(final LocalWorksInfo localWorksInfo) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "compressImage");
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "compressImage run");
                }

                try {
                    for (int index = 0; index < localWorksInfo.mFeeds.size(); index++) {
                        if (QLog.isDevelopLevel()) {
                            QLog.i(TAG, 4, "size:" + FileUtils.getFileSizes(localWorksInfo.mFeeds.get(index).resFilePath) + "width:" + localWorksInfo.mFeeds.get(index).width + " height:" + localWorksInfo.mFeeds.get(index).height);
                        }

                        CompressInfo c = new CompressInfo(localWorksInfo.mFeeds.get(index).resFilePath, 0);
                        if (CompressOperator.start(c) && !TextUtils.isEmpty(c.destPath) && FileUtils.fileExists(c.destPath)) {
                            // Width and height follow the compressed file so the published feed
                            // describes what was actually uploaded.
                            localWorksInfo.mFeeds.get(index).resFilePath = c.destPath;
                            localWorksInfo.mFeeds.get(index).width = c.destW;
                            localWorksInfo.mFeeds.get(index).height = c.destH;
                            if (QLog.isDevelopLevel()) {
                                QLog.i(TAG, 4, "dest size:" + FileUtils.getFileSizes(localWorksInfo.mFeeds.get(index).resFilePath) + "width:" + localWorksInfo.mFeeds.get(index).width + " height:" + localWorksInfo.mFeeds.get(index).height);
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (QLog.isColorLevel()) {
                        QLog.e(TAG, 2, "generateKeyFrames err:" + e.getMessage());
                    }
                }

                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "compressImage complete");
                }

                uploadWorks(localWorksInfo);
            }
        };
        mExecutorService.execute(runnable);
    }

    /**
     * Reads size and bitrate synchronously on the caller's thread. Missing or unparsable metadata
     * throws into the catch and leaves the remaining values at 0, which skips compression.
     */
    private void prepareVideoCompress(final LocalWorksInfo worksInfo) {
        String videoPath = worksInfo.mFeeds.get(0).resFilePath;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int width = 0;
        int height = 0;
        int bitrate = 0;
        try {
            mmr.setDataSource(videoPath);
            String swidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String sheight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String sbitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            width = Integer.valueOf(swidth);
            height = Integer.valueOf(sheight);
            bitrate = Integer.valueOf(sbitrate);
        } catch (Throwable e) {
            if (QLog.isColorLevel()) {
                e.printStackTrace();
            }
        } finally {
            try {
                mmr.release();
            } catch (Throwable e) {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "prepareVideoCompress mmr error1:" + e.getMessage());
                }
            }
        }

        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "prepareVideoCompress width:" + width + " height:" + height + "  bitrate:" + bitrate);
        }
        // Only videos whose shorter side exceeds 720 are compressed: 1080x1920 gives fScale 1.5,
        // while 720x1280 goes straight to generateKeyFrames.
        if (width > 0 && height > 0 && bitrate > 0 && Math.min(width, height) > 720) {
            float fScale = Math.min(width, height) / 720f;
            compressVideo(worksInfo, fScale);
        } else {
            generateKeyFrames(worksInfo);
        }
    }

    /**
     * Runs on a worker thread after media preparation. A video sends its resource and, when the
     * file exists, its cover; images send every feed's path in feed order. The result reaches
     * mUploadLoadListener under requestId set to mLocalRequestId.
     */
    private void uploadWorks(LocalWorksInfo worksInfo) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "uploadWorks " + worksInfo.mLocalRequestId);
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.filePaths = new ArrayList<>();
        if (worksInfo.mFeeds.get(0).type == 1) {
            fileInfo.filePaths.add(worksInfo.mFeeds.get(0).resFilePath);
            if (!TextUtils.isEmpty(worksInfo.mFeeds.get(0).coverFilePath) && FileUtils.fileExists(worksInfo.mFeeds.get(0).coverFilePath)) {
                fileInfo.filePaths.add(worksInfo.mFeeds.get(0).coverFilePath);
            }
        } else {
            for (int index = 0; index < worksInfo.mFeeds.size(); index++) {
                fileInfo.filePaths.add(worksInfo.mFeeds.get(index).resFilePath);
            }
        }
        fileInfo.requestId = worksInfo.mLocalRequestId;
        fileInfo.service_id = 1;
        fileInfo.keepFileName = false;
        fileInfo.cmd = "srf_proxy";
        fileInfo.servantName = "Style.FeedOperationServer.FeedOperationObj";
        fileInfo.funcName = "ApplyUpload";
        FileUploadManager.getInstance().uploadFile(BaseApplication.getContext(), fileInfo, mUploadLoadListener);
    }
    //===============异步请求管理=====

    private UIObserver mCreateWorksObserver = new UIObserver() {
        @Override
        public void notifyUi(JceStruct req, WNSExt wnsExt, Object rsp) {
            // Replies to sendWorks arrive here; only PublishFeedReq requests are handled, matched
            // back to the works through the mLocalRequestId that sendWorks copied onto the
            // request.
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "mCreateWorksObserver retCode:" + wnsExt.ret_code + " data:" + rsp);
            }
            if (req instanceof PublishFeedReq) {
                PublishFeedReq request = (PublishFeedReq) req;
                // Success needs ret_code 0, a PublishFeedRsp and a non-empty feed_id. Anything
                // else marks the works failed (state 3) and notifies below.
                if (wnsExt.ret_code == 0 && rsp != null && rsp instanceof PublishFeedRsp) {
                    PublishFeedRsp publishFeedRsp = (PublishFeedRsp) rsp;
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "mCreateWorksObserver PublishFeedRsp feed_id:" + publishFeedRsp.feed_id);
                    }

                    if (!TextUtils.isEmpty(publishFeedRsp.feed_id)) {
                        final LocalWorksInfo localWorksInfo = mHashMap.get(request.mLocalRequestId);
                        if (localWorksInfo != null) {
                            localWorksInfo.mState = 2;
                        }
                        mCreateWorksObservale.onUploadProcess(request.mLocalRequestId, 2, 100);
                        // Posts the new feed id on the default EventBus for other parts of the
                        // app.
                        EventBus.getDefault().post(new WorkEvent(8, publishFeedRsp.feed_id, 0L));
                        // Dropping the id ends its listing as uncompleted; the works stays in
                        // mHashMap with state 2 while its row is deleted on the file thread.
                        mRequestIds.remove(Integer.valueOf(request.mLocalRequestId));
                        if (localWorksInfo != null) {
                            ThreadManager.getFileThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    String[] args = new String[]{String.valueOf(localWorksInfo.mLocalRequestId)};
                                    FashionStyleApp.getAppRuntime().getEntityManager().remove(localWorksInfo, "mLocalRequestId=?", args);
                                }
                            });
                        } else {
                            QLog.e(TAG, 2, "notifyUi localWorksInfo = null");
                        }
                        return;
                    }
                }

                LocalWorksInfo failedWorks = mHashMap.get(request.mLocalRequestId);
                if (failedWorks != null) {
                    failedWorks.mState = 3;
                }
                mCreateWorksObservale.onUploadProcess(request.mLocalRequestId, 3, 0);
            }
        }

        @Override
        public int getRequestId() {
            return 5;
        }
    };

    /**
     * Builds the PublishFeed request once the upload is done: upload_id from the upload result,
     * URLs already set on mFeeds, a single category, tag ids when mTags is non-null, and the
     * current location. A null works sends nothing.
     */
    protected void sendWorks(String upload_id, LocalWorksInfo worksInfo) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "sendWorks uploadId:" + upload_id + " worksInfo:" + worksInfo);
        }
        if (worksInfo != null) {
            PublishFeedReq request = new PublishFeedReq();
            request.upload_id = upload_id;
            request.title = worksInfo.title;
            request.category_list = new ArrayList<>();
            request.category_list.add(worksInfo.categoryId);
            request.description = worksInfo.description;
            request.res = worksInfo.mFeeds;
            request.pub_location = LBSUtils.getLBSInfo(BaseApplication.getContext());
            // Carried on the request so mCreateWorksObserver can find the works when the reply
            // comes back.
            request.mLocalRequestId = worksInfo.mLocalRequestId;

            if (worksInfo.mTags != null) {
                request.tag = new ArrayList<>();
                for (int index = 0; index < worksInfo.mTags.size(); index++) {
                    request.tag.add(worksInfo.mTags.get(index).id);
                }
            }

            mSsoManager.sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "PublishFeed", request, PublishFeedRsp.class, mCreateWorksObserver);
        }
    }


    /**
     * Payload given to every observer: mState is 1, 2 or 3 as used throughout, and mProcess is a
     * percentage, at most 99 during upload and 100 once published.
     */
    public static class UploadProcessData {
        public int mLocalRequestId;
        public int mState;
        public int mProcess;

        public UploadProcessData(int localRequestId, int state, int process) {
            this.mLocalRequestId = localRequestId;
            this.mState = state;
            this.mProcess = process;
        }
    }

    public static class CreateWorksObservale extends Observable {
        protected void onUploadProcess(int localRequestId, int state, int process) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "localRequestId:" + localRequestId + " state:" + state + " process:" + process);
            }

            UploadProcessData data = new UploadProcessData(localRequestId, state, process);
            // java.util.Observable ignores notifyObservers unless setChanged was called first, so
            // each call sets it.
            setChanged();
            notifyObservers(data);
        }
    }


    /**
     * Interface fields are implicitly static and final, so the manager is built when Container is
     * first initialized on the first getInstance call, and JVM class initialization guarantees
     * that happens once.
     */
    protected interface Container {

        CreateWorksManager mInstance = new CreateWorksManager();
    }
}
