// Stand-in for the video player library's orientation helper (com.tencent.ijkplayer): turns the
// activity to landscape for full screen and back to portrait.
package com.tencent.ijkplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.tencent.ijkplayer.video.StandardVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private final StandardVideoPlayer player;
    private boolean enable = true;
    /** 0 portrait, 1 landscape. */
    private int isLand;

    public OrientationUtils(Activity activity, StandardVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIsLand() {
        return isLand;
    }

    /** The full-screen button: turn to landscape. */
    public void resolveByClick() {
        if (activity == null || !enable) {
            return;
        }
        isLand = 1;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait if landscape was asked for. */
    public void backToProtVideo() {
        if (activity != null && isLand != 0) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        activity = null;
    }
}
