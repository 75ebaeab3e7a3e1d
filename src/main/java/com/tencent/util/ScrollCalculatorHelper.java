package com.tencent.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.ijkplayer.video.StandardVideoPlayer;

/**
 * Auto-play for a list of video cards: when the list comes to rest, the first card whose player
 * (the view with id playId) has its middle inside [rangeTop, rangeBottom] of the screen plays;
 * a playing one that left the band pauses.
 */
public class ScrollCalculatorHelper {
    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;
    private StandardVideoPlayer mPlaying;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    /** While scrolling, a playing video that leaves the band pauses at once. */
    public void onScroll(RecyclerView view) {
        if (mPlaying != null && !inBand(mPlaying)) {
            mPlaying.onVideoPause();
            mPlaying = null;
        }
    }

    /** Plays the first player inside the band, if any, and pauses the one playing before. */
    public void playVideo(RecyclerView view) {
        StandardVideoPlayer found = null;
        for (int i = 0; i < view.getChildCount() && found == null; i++) {
            View player = view.getChildAt(i).findViewById(playId);
            if (player instanceof StandardVideoPlayer && player.getVisibility() == View.VISIBLE
                    && inBand(player)) {
                found = (StandardVideoPlayer) player;
            }
        }
        if (mPlaying != null && mPlaying != found) {
            mPlaying.onVideoPause();
        }
        mPlaying = found;
        if (found != null && !found.isInPlayingState()) {
            found.startPlayLogic();
        }
    }

    public void pauseVideo(RecyclerView view) {
        if (mPlaying != null) {
            mPlaying.onVideoPause();
        }
    }

    public void resumeVideo(RecyclerView view) {
        if (mPlaying != null && inBand(mPlaying)) {
            mPlaying.onVideoResume(false);
        } else {
            playVideo(view);
        }
    }

    private boolean inBand(View player) {
        int[] loc = new int[2];
        player.getLocationOnScreen(loc);
        int middle = loc[1] + player.getHeight() / 2;
        return middle >= rangeTop && middle <= rangeBottom;
    }
}
