// Stand-in for the video player library's manager (com.tencent.ijkplayer): the process-wide mute
// setting and the way back from a player's full-screen window.
package com.tencent.ijkplayer;

import android.content.Context;

import com.tencent.ijkplayer.video.StandardVideoPlayer;

public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();

    private boolean needMute;

    public static VideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        StandardVideoPlayer.applyMuteToAll(needMute);
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Leaves the full-screen window opened in this context's window, if any; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        return StandardVideoPlayer.quitFullscreenIn(context);
    }
}
