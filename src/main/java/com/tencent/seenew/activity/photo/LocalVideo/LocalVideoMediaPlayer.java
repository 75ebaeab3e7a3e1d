/*
 * Wraps one android MediaPlayer at a time behind IMediaPlayer. It tracks a state number (idle,
 * playing, paused, end) and tells the state listener on each change. play releases any earlier
 * player, opens the file and prepares it asynchronously. The prepared callback seeks, notifies the
 * listener and then starts playback, unless disablePlayAfterPrepared was called. Each callback
 * first checks that its MediaPlayer is still mPlayer, so events from a replaced player are
 * dropped. start, pause and seekTo do nothing before prepare, and the size getters return 0.
 */
package com.tencent.seenew.activity.photo.LocalVideo;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.tencent.common.log.QLog;

/** IMediaPlayer over android.media.MediaPlayer. */
public class LocalVideoMediaPlayer implements IMediaPlayer {
    private static final String TAG = "LocalVideoMediaPlayer";

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    /**
     * Once this is cleared by disablePlayAfterPrepared, the caller must call start after
     * onPrepared.
     */
    private boolean mPlayAfterPrepared = true;
    /**
     * Kept so a looping choice made before play also applies to the next player.
     */
    private boolean mLooping;
    private int mState = STATE_IDLE;
    private OnPreparedListener mPreparedListener;
    private OnPlayStateListener mPlayStateListener;
    private OnCompletionListener mCompletionListener;

    public static String getPlayStateString(int playState) {
        switch (playState) {
            case STATE_IDLE:
                return "idle";
            case STATE_PLAYING:
                return "playing";
            case STATE_PAUSED:
                return "paused";
            case STATE_END:
                return "end";
            default:
                return "unknown(" + playState + ")";
        }
    }

    /** Once prepared, wait for start() instead of playing. */
    public void disablePlayAfterPrepared() {
        mPlayAfterPrepared = false;
    }

    @Override
    public boolean play(String path, final int posMs) {
        // The old player is dropped and the state goes to idle before the new file is opened.
        release();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            QLog.e(TAG, 1, "setDataSource " + path, e);
            // Only the new player exists at this point; mPlayer is already null from release(), so
            // this player is freed directly.
            player.release();
            return false;
        }
        mPlayer = player;
        player.setLooping(mLooping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a callback from a player that play or release has since replaced.
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                // A value of 0 or less starts from the beginning.
                if (posMs > 0) {
                    mp.seekTo(posMs);
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(LocalVideoMediaPlayer.this);
                }
                // Checked again because the prepared listener may have called release or play,
                // which replaces mPlayer.
                if (mPlayAfterPrepared && mPlayer == mp) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                setState(STATE_END);
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(LocalVideoMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                QLog.e(TAG, 1, "play error " + what + "/" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion callback.
                release();
                return true;
            }
        });
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            // mPlayer already points at this player, so release() frees it and resets the state.
            release();
            return false;
        }
        return true;
    }

    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null && mPrepared && mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void resume() {
        // Only a paused player resumes; from idle or end nothing happens.
        if (mState == STATE_PAUSED) {
            start();
        }
    }

    public void stop() {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
            // After stop the player must be prepared again, so start does nothing until the next
            // play.
            mPrepared = false;
        }
        setState(STATE_IDLE);
    }

    public void seekTo(int posMs) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(posMs);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            // mPlayer is set to null first, so any later callback from this player fails the mp !=
            // mPlayer check.
            mPlayer = null;
            mPrepared = false;
            player.release();
        }
        setState(STATE_IDLE);
    }

    @Override
    public int getPlayState() {
        return mState;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setPlayStateListener(OnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    private void setState(int state) {
        // The listener hears only real changes; setting the same state twice sends nothing.
        if (mState != state) {
            mState = state;
            if (mPlayStateListener != null) {
                mPlayStateListener.onPlayStateChanged(state);
            }
        }
    }
}
