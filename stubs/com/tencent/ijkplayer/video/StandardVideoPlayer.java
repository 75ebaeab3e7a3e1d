// Stand-in for the video player library's standard player view (com.tencent.ijkplayer): a cover
// with a start button over a SurfaceView played by android.media.MediaPlayer, a back and a
// full-screen button, and a full-screen window made by moving the view into the activity's content.
// One player plays at a time.
package com.tencent.ijkplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.ijkplayer.VideoManager;
import com.tencent.ijkplayer.listener.SampleCallBack;
import com.tencent.ijkplayer.utils.OrientationUtils;

import java.lang.ref.WeakReference;

public class StandardVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3;

    private static WeakReference<StandardVideoPlayer> sCurrent;
    private static WeakReference<StandardVideoPlayer> sFullscreen;

    private final SurfaceView surfaceView;
    private final ImageView coverView;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;

    private String url;
    private boolean needMute;
    private boolean touchWidget = true;
    private boolean listVideo;
    private SampleCallBack callBack;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private SurfaceHolder holder;

    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public StandardVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(-1, -1, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(-1, -1));
        int button = (int) (40 * getResources().getDisplayMetrics().density);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(button, button, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(button, button, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PAUSED) {
                    onVideoResume(false);
                } else if (state == STATE_PLAYING) {
                    onVideoPause();
                } else {
                    startPlayLogic();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullscreen()) {
                    quitFullscreen();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickBlank(url);
                }
            }
        });
    }

    /** Called by VideoOptionBuilder.build: a new source stops the old one and shows the cover. */
    public void setUp(String url, String coverUrl, boolean needMute, boolean touchWidget, SampleCallBack callBack) {
        if (url == null ? this.url != null : !url.equals(this.url)) {
            release();
        }
        this.url = url;
        this.needMute = needMute;
        this.touchWidget = touchWidget;
        this.callBack = callBack;
        if (coverUrl != null && coverUrl.length() > 0) {
            Glide.with(getContext().getApplicationContext()).load(coverUrl).into(coverView);
        }
        showIdle();
    }

    public void setVideoAllCallBack(SampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setListVideo(boolean listVideo) {
        this.listVideo = listVideo;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isInPlayingState() {
        return state != STATE_IDLE;
    }

    public void startPlayLogic() {
        if (url == null || url.length() == 0) {
            return;
        }
        StandardVideoPlayer current = sCurrent == null ? null : sCurrent.get();
        if (current != null && current != this) {
            current.release();
        }
        sCurrent = new WeakReference<>(this);
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                applyMute(needMute || VideoManager.instance().isNeedMute());
                mp.start();
                state = STATE_PLAYING;
                coverView.setVisibility(GONE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                if (callBack != null) {
                    callBack.onPrepared(url);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
        if (holder != null) {
            player.setDisplay(holder);
        }
        state = STATE_PREPARING;
        startButton.setVisibility(GONE);
        player.prepareAsync();
    }

    public void onVideoPause() {
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            startButton.setImageResource(android.R.drawable.ic_media_play);
            startButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The seek flag is ignored in this stub, and playback simply continues where it paused; the
     * library's player seeks back to its saved position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (player != null && state == STATE_PAUSED) {
            player.start();
            state = STATE_PLAYING;
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        showIdle();
    }

    private void showIdle() {
        state = STATE_IDLE;
        coverView.setVisibility(VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setVisibility(VISIBLE);
    }

    private void applyMute(boolean mute) {
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public static void applyMuteToAll(boolean mute) {
        StandardVideoPlayer current = sCurrent == null ? null : sCurrent.get();
        if (current != null) {
            current.applyMute(mute);
        }
    }

    boolean isFullscreen() {
        return sFullscreen != null && sFullscreen.get() == this;
    }

    /** Moves this view over the whole content of the activity. */
    public void startWindowFullscreen(Context context, boolean actionBar) {
        // actionBar is ignored in this stub, so no bar is hidden; the library's version hides the
        // action bar when the flag is true.
        if (isFullscreen() || !(context instanceof Activity) || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(-1, -1));
        sFullscreen = new WeakReference<>(this);
        backButton.setVisibility(VISIBLE);
        if (callBack != null) {
            callBack.onEnterFullscreen(url);
        }
    }

    void quitFullscreen() {
        if (!isFullscreen()) {
            return;
        }
        sFullscreen = null;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        if (callBack != null) {
            callBack.onQuitFullscreen(url);
        }
    }

    public static boolean quitFullscreenIn(Context context) {
        StandardVideoPlayer full = sFullscreen == null ? null : sFullscreen.get();
        if (full == null || full.getContext() != context) {
            return false;
        }
        full.quitFullscreen();
        return true;
    }

    /** Landscape opens the full-screen window, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
            boolean hideActionBar, boolean hideStatusBar) {
        // orientationUtils and both hide flags are ignored in this stub, which only opens or
        // leaves the full-screen window; the library uses the flags to hide the action and status
        // bars.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar);
        } else {
            quitFullscreen();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
