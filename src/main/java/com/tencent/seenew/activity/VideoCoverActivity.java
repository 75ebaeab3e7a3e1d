/*
 * Lets the user pick a cover frame from a local video and returns it to the caller as a saved
 * JPEG. The video path arrives in the launching intent. A LocalVideoMediaPlayer shows the video
 * paused in a SurfaceView sized to the video's aspect ratio, and dragging the VideoFrameSeekBar
 * seeks that player. The seek bar's thumbnails come from the static CreateWorksActivity.mKeyFrames
 * list, checked at startup and again on each key-frames broadcast. On done, a
 * MediaMetadataRetriever takes the frame at the seek bar position on a background thread, writes
 * it to the temp directory, and the UI handler returns both paths as the activity result.
 */
package com.tencent.seenew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.photo.LocalVideo.IMediaPlayer;
import com.tencent.seenew.activity.photo.LocalVideo.LocalVideoMediaPlayer;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.VideoFrameSeekBar;
import com.tencent.util.BitmapUtils;
import com.tencent.util.FileUtils;
import com.tencent.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCoverActivity extends BaseActivity implements View.OnClickListener {

    protected final String TAG = VideoCoverActivity.class.getSimpleName();

    protected String mVideoPath; // 视频地址

    protected LocalVideoMediaPlayer mMediaPlayer = new LocalVideoMediaPlayer();
    /**
     * Set from the player in onPrepared and reset to 0 in surfaceDestroyed. Any value above 0 is
     * what isMediaPlayerPrepared treats as "prepared", so seeks are ignored while it is 0.
     */
    protected int mVideoDuration = 0; // 视频时长
    /**
     * Guards initSurfaceViewWhenPrepared so it lays out and attaches the surface once per prepared
     * player. It is cleared together with the duration when the surface is destroyed.
     */
    protected boolean mIsInitSurfaceViewWhenPrepared;
    protected VideoFrameSeekBar mSeekBar;  // 关键帧显示的seekBar
    protected final int MSG_GET_KEYFRAMES = 1; // 从mmr中获取关键帧
    protected final int MSG_GET_ONEFRAME = 2;// 获取要生成封面的帧
    protected final boolean mIsGetOneFrameBySeek = false; // 获取要生成封面的帧，是否通过seek得到
    /**
     * Upper bound in pixels for a key-frame thumbnail. getFrameAtTime checks the height first, and
     * the width only when the height already fits.
     */
    protected final int SEEK_BAR_FRAME_MAX_SIZE = 200;
    /**
     * Null when setDataSource failed; onClick and getFrameAtTime both check for that before using
     * it.
     */
    MediaMetadataRetriever mMetadataRetriever; // 用于从视频中获取帧
    protected SurfaceView mSurfaceView;
    protected View mVideoMask;
    /**
     * Measured once by the global layout listener; 0 until then, which keeps
     * initSurfaceViewWhenPrepared from running.
     */
    protected int mSurfaceViewWidth; // surfaceView的宽
    protected int mSurfaceViewHeight;
    /**
     * A single worker thread, so frame extractions run one at a time in the order they were
     * requested.
     */
    protected ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

    /**
     * Lets onResume start playback only the first time. Later returns rely on surfaceCreated
     * preparing the player again.
     */
    protected boolean mIsFirstResume = true;

    protected Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_GET_ONEFRAME is acted on. It always dismisses the progress dialog, then
            // either returns the cover and video paths with RESULT_OK and finishes, or toasts the
            // failure when obj is null.
            switch (msg.what) {
                case MSG_GET_ONEFRAME:
                    hideProgressDailog();
                    if (msg.obj != null) {
                        Intent intent = new Intent();
                        intent.putExtra("PhotoConst.VIDEO_COVER_PATH", (String) msg.obj);
                        intent.putExtra("PhotoConst.VIDEO_PATH", VideoCoverActivity.this.mVideoPath);
                        setResult(RESULT_OK, intent);

                        VideoCoverActivity.this.finish();
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "cover path:" + (String)msg.obj);
                        }
                    } else {
                        QQToast.makeText(VideoCoverActivity.this, "生成封面失败！", Toast.LENGTH_SHORT).show();
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "failure");
                        }
                    }
                    break;
            }
        };
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(QLog.isColorLevel()) {
                QLog.d(TAG, 2, "onProgressChanged :  progress:" + progress + " fromUser:" + fromUser);
            }
            progress = seekBar.getProgress();
            // The seek bar max is the duration times 1000, so dividing by 1000 brings the position
            // back to player units. Example: with a duration of 5000, max is 5,000,000 and
            // progress 2,500,000 seeks to 2500. Programmatic changes and changes made before the
            // player is prepared are ignored.
            if (fromUser && isMediaPlayerPrepared()) {
                mMediaPlayer.seekTo(progress / 1000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * 视频播放的surfaceView回调的
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceCreated ");
            }
            // After surfaceDestroyed released the player, it no longer reports idle only until
            // play(0) runs again.
            if (mMediaPlayer.getPlayState() == IMediaPlayer.STATE_IDLE) {
                // The surface is back after surfaceDestroyed released the player, so it is
                // prepared again and onPrepared sets up the surface.
                play(0);
            }
            initSurfaceViewWhenPrepared();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceDestroyed ");
            }
            if (mMediaPlayer != null) {
                // Releases the player whenever the surface goes away; seeks stop until
                // surfaceCreated has it prepared again.
                mMediaPlayer.release();
                mVideoDuration = 0;
                mIsInitSurfaceViewWhenPrepared = false;
            }
        }
    };

    /**
     * 视频播放准备好后回调
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "mMediaPlayer onPrepared: ");
            }
            mVideoDuration = mediaPlayer.getDuration();
            mSeekBar.setMax(mVideoDuration * 1000);
            initSurfaceViewWhenPrepared();
        }
    };

    /**
     * 视频播放状态
     */
    private IMediaPlayer.OnPlayStateListener mPlayStateListener = new IMediaPlayer.OnPlayStateListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // Makes the surface visible again once the player reports state 1. Until then it stays
            // hidden, as the global layout listener left it.
            if (playState == 1) {
                if (mSurfaceView.getVisibility() != View.VISIBLE) {
                    mSurfaceView.setVisibility(View.VISIBLE);
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "changePlayState, playState => " + getPlayStateStr(playState));
            }
        }
    };

    /**
     * One sampled video frame with its timestamp. isFinished is what initSeekBar checks on each
     * key-frame entry before showing thumbnails.
     */
    public static class FrameInfo {
        public long time;
        public Bitmap frame;
        public boolean isFinished; // 是否已经生成
    }

    public BroadcastReceiver mKeyFramesBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the shared key-frame list each time the broadcast arrives, so the seek bar
            // appears once every frame is done.
            initSeekBar();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cover);
        // initData must run before initUI, because initUI's initSeekBar and the listeners rely on
        // the path and the registered player callbacks.
        initData();

        initUI();
    }


    protected void initData() {
        mVideoPath = getIntent().getStringExtra("PhotoConst.VIDEO_PATH");

        mMediaPlayer.setPreparedListener(mPreparedListener);
        mMediaPlayer.setPlayStateListener(mPlayStateListener);

        mMetadataRetriever = new MediaMetadataRetriever();

        try {
            mMetadataRetriever.setDataSource(mVideoPath);
        } catch (Exception e) {
            // A path that cannot be opened leaves no retriever: play() then toasts the missing
            // file and a done click the failure.
            mMetadataRetriever = null;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(CreateWorksActivity.BROADCAST_ACTION_KEY_FRAMES);
        // Unregistered in onDestroy. Any broadcast arriving in between calls initSeekBar on the
        // main thread.
        registerReceiver(this.mKeyFramesBroadCastReceiver, filter);
    }

    protected void initUI() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        mSeekBar = (VideoFrameSeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mSeekBar.setPadding(0, 0, 0, 0);

        mVideoMask = (View)findViewById(R.id.video_cover_mask);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_cover_surfaceView);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(mCallback);
        // Records the surface size from the first layout only, since the listener removes itself.
        // It then hides the view until the player reports state 1.
        mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSurfaceViewWidth = mSurfaceView.getWidth();
                mSurfaceViewHeight = mSurfaceView.getHeight();
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onGlobalLayout,mSurfaceViewWidth:"+mSurfaceViewWidth
                            +",mSurfaceViewHeight:"+mSurfaceViewHeight);
                }
                mSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSurfaceView.setVisibility(View.GONE);
            }
        });
        mMediaPlayer.disablePlayAfterPrepared();


        // Covers the case where key frames were already finished before this screen opened, so no
        // broadcast would follow.
        initSeekBar();
    }
    /**
     * 初始化视频帧信息。只有在先生成了视频关键帧后，才能显示seekBar
     */
    protected void initSeekBar() {
        boolean isFinished = false;
        // The seek bar is shown only when the list is non-empty and every entry is finished. A
        // null, empty or partly finished list leaves its visibility unchanged.
        if (CreateWorksActivity.mKeyFrames != null && CreateWorksActivity.mKeyFrames.size() > 0) {
            isFinished = true;
            for (int i = 0 ; i < CreateWorksActivity.mKeyFrames.size(); i++) {
                if(!CreateWorksActivity.mKeyFrames.get(i).isFinished) {
                    isFinished = false;
                }
            }
        }

        if (isFinished) {
            mSeekBar.setFrames(CreateWorksActivity.mKeyFrames);
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.invalidate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirstResume) {
            mIsFirstResume = false;
            play(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.mKeyFramesBroadCastReceiver);
        // Drops any pending cover result or delayed seek so none of them runs against the
        // destroyed activity.
        mUiHandler.removeCallbacksAndMessages(null);
        mSeekBar.setFrames(null);
        releaseMediaPlayer();
        if(!mExecutorService.isShutdown()) {
            // Stops new tasks. A task already queued returns early through its isFinishing check.
            mExecutorService.shutdown();
        }

        // Released last, after the executor stopped taking work. Errors are only logged so
        // teardown still completes.
        try{
            if (mMetadataRetriever != null) {
                mMetadataRetriever.release();
                mMetadataRetriever = null;
            }

        } catch(Throwable e) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onDestroy mmr error1:" + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Goes through the base back handling rather than finish(), so no result is set
                // for the caller.
                super.onBackPressed();
                break;
            case R.id.btn_done:
                if (mMetadataRetriever == null){
                    QQToast.makeText(this, "生成封面失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                // The same progress value is passed unchanged as the time. MediaMetadataRetriever
                // reads that time in microseconds, while the player seek divides it by 1000.
                getFrameAtTime(mMetadataRetriever, mSeekBar.getProgress(), MSG_GET_ONEFRAME);

                break;
        }
    }


    void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    void play(int time) {
        // A missing or empty file only shows a toast; the player is left idle and no duration is
        // ever set.
        if (!FileUtils.fileExistsAndNotEmpty(mVideoPath)) {
            QQToast.makeText(this, R.string.photo_preview_shortvideo_no_exits, Toast.LENGTH_SHORT).show();
        } else {
            boolean success = mMediaPlayer.play(mVideoPath, time);
            if (!success) {
            }
        }
    }

    protected boolean isMediaPlayerPrepared() {
        return mVideoDuration > 0;
    }

    protected String getPlayStateStr(int playState) {
        return LocalVideoMediaPlayer.getPlayStateString(playState);
    }




    /**
     * 根据视频比例重新设置surfaceView大小
     */
    protected void resetLayoutParams(SurfaceView surfaceView, int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        if (surfaceView == null) {
            QLog.e(TAG, 2, "SurfaceViewUtil resetLayoutParams error: surfaceView==null");
            return;
        }
        if (surfaceHeight <= 0 || surfaceWidth <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            QLog.e(TAG, 2, "SurfaceViewUtil resetLayoutParams error: width height <= 0");
            return;
        }

        // Fits the video into a box of 240 by 180 dp, widened or heightened to keep its aspect
        // ratio and capped to leave minMargin on the long side. Example at a density where 20 dp
        // is 60 px: a 1920x1080 video in a 1000x1500 surface first gets width 540*1920/1080 = 960.
        // That exceeds 1000-120 = 880, so width becomes 880 and height 880*1080/1920 = 495. The
        // box is then centred with margins of 60 and 502.
        int minMargin = Utils.dp2Px(this, 20f);
        int viewWidth = Utils.dp2Px(this, 240f);
        int viewHeight = Utils.dp2Px(this, 180f);
        if (videoWidth > videoHeight) {
            viewWidth = viewHeight * videoWidth / videoHeight;
            if (viewWidth > surfaceWidth - minMargin * 2) {
                viewWidth = surfaceWidth - minMargin * 2;
                viewHeight = viewWidth * videoHeight / videoWidth;
            }
        } else {
            viewHeight = viewWidth * videoHeight / videoWidth;
            if (viewHeight > surfaceHeight - minMargin * 2) {
                viewHeight = surfaceHeight - minMargin * 2;
                viewWidth = viewHeight * videoWidth / videoHeight;
            }
        }
        int marginLeft = (surfaceWidth - viewWidth) / 2;
        int marginRight = surfaceWidth - viewWidth - marginLeft;
        int marginTop = (surfaceHeight - viewHeight) / 2;
        int marginBottom = surfaceHeight - viewHeight - marginTop;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // The mask gets the same margins so it exactly covers the resized video area.
        layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
        surfaceView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mVideoMask.getLayoutParams();
        layoutParams2.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
        mVideoMask.setLayoutParams(layoutParams2);
    }


    protected void initSurfaceViewWhenPrepared() {
        // Called from both surfaceCreated and onPrepared, in either order. It runs once per
        // prepared player, only after the first layout has measured the view, the holder exists
        // and the duration is known.
        if (!mIsInitSurfaceViewWhenPrepared && mSurfaceViewWidth > 0 && mSurfaceViewHeight > 0
                && mSurfaceView.getHolder() != null && isMediaPlayerPrepared()) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "initSurfaceViewWhenPrepared do init.");
            }

            // Set before the work below, so the second caller, surfaceCreated or onPrepared, skips
            // it.
            mIsInitSurfaceViewWhenPrepared = true;
            resetLayoutParams(mSurfaceView, mSurfaceViewWidth, mSurfaceViewHeight, mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());

            // The player is started, attached to the holder, then paused and sent to 0, so it
            // rests on the opening frame instead of playing.
            mMediaPlayer.start();
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);

            // After 200 ms it seeks to 0 again and only then applies the mask drawable over the
            // video.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaPlayer.seekTo(0);
                    mVideoMask.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_cover_video_mask));
                }
            }, 200);
        }
    }


    /**
     * 获取视频中的某一帧图像
     */
    protected void getFrameAtTime(final MediaMetadataRetriever metadataRetriever, final long time, final int msgId) {
        if (metadataRetriever == null) {
            return;
        }

        Runnable runn = new Runnable() {
            @Override
            public void run() {
                // The task may start after the user left; skipping it avoids touching a retriever
                // that onDestroy may be releasing.
                if (isFinishing()) {
                    return;
                }

                Bitmap bitmap = null;
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "MediaMetadataRetriever start");
                }
                try {
                    // OPTION_CLOSEST asks for the frame nearest the exact time rather than the
                    // nearest sync frame.
                    bitmap = metadataRetriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap != null && msgId != MSG_GET_ONEFRAME) {
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "MediaMetadataRetriever, frame time : size:" + bitmap.getWidth() + "," + bitmap.getHeight());
                        }
                        // Thumbnails shrink proportionally. A 1920x1080 frame becomes about
                        // 355x200 by height. A 400x150 frame passes the height check and becomes
                        // 200x75 by width.
                        if (bitmap.getHeight() > SEEK_BAR_FRAME_MAX_SIZE) {
                            float scale = (float) SEEK_BAR_FRAME_MAX_SIZE / bitmap.getHeight();
                            bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale, true);
                            if (QLog.isColorLevel()) {
                                QLog.d(TAG, 2, "MediaMetadataRetriever, resize frame time : size:" + bitmap.getWidth() + "," + bitmap.getHeight());
                            }
                        } else if (bitmap.getWidth() > SEEK_BAR_FRAME_MAX_SIZE) {
                            float scale = (float) SEEK_BAR_FRAME_MAX_SIZE / bitmap.getWidth();
                            bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale, true);
                            if (QLog.isColorLevel()) {
                                QLog.d(TAG, 2, "MediaMetadataRetriever, resize frame time : size:" + bitmap.getWidth() + "," + bitmap.getHeight());
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (QLog.isColorLevel()) {
                        QLog.e(TAG, 2, "MediaMetadataRetriever err:" + e.getMessage());
                    }
                    // Any extraction or scaling error is reported downstream as a null frame.
                    bitmap = null;
                }

                // A key-frame result is posted with its FrameInfo, even when the frame is null.
                if (msgId == MSG_GET_KEYFRAMES) {
                    FrameInfo frameInfo = new FrameInfo();
                    frameInfo.time = time;
                    frameInfo.frame = bitmap;
                    Message msg = Message.obtain();
                    msg.what = msgId;
                    msg.obj = frameInfo;
                    mUiHandler.sendMessage(msg);

                } else if (msgId == MSG_GET_ONEFRAME) {
                    String path = "";
                    boolean isSaveSuccess = false;
                    String cacheDir = FileUtils.getTmpPath(VideoCoverActivity.this);
                    if (!TextUtils.isEmpty(cacheDir) && bitmap != null) {
                        // The file name is made unique by the current time in milliseconds and
                        // written as a JPEG at full quality. The bitmap is recycled whether or not
                        // the write succeeded.
                        cacheDir += "cover_" + System.currentTimeMillis();
                        isSaveSuccess = BitmapUtils.compressToFile(bitmap, Bitmap.CompressFormat.JPEG, 100, cacheDir);
                        if(isSaveSuccess) {
                            path = cacheDir;
                        }
                        bitmap.recycle();
                    }

                    // Sends null on any failure (no temp dir, no frame, failed write), which the
                    // handler turns into a toast.
                    mUiHandler.obtainMessage(msgId, !isSaveSuccess ? null : path).sendToTarget();
                }

            }
        };

        mExecutorService.execute(runn);
    }
}
