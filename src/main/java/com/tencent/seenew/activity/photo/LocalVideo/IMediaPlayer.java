package com.tencent.seenew.activity.photo.LocalVideo;

import android.view.SurfaceHolder;

/** A player of local video files. States: 0 idle, 1 playing, 2 paused, 3 ended. */
public interface IMediaPlayer {
    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;
    int STATE_END = 3;

    /** Starts loading the file and plays it from posMs once ready; false if it can't be opened. */
    boolean play(String path, int posMs);

    void pause();

    void resume();

    void release();

    int getPlayState();

    void setDisplay(SurfaceHolder holder);

    /** Milliseconds; 0 until prepared. */
    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setPreparedListener(OnPreparedListener listener);

    void setPlayStateListener(OnPlayStateListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnPlayStateListener {
        void onPlayStateChanged(int playState);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }
}
