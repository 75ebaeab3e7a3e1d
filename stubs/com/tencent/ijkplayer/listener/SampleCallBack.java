// Stand-in for the video player library's callback adapter (com.tencent.ijkplayer): every event
// does nothing unless overridden.
package com.tencent.ijkplayer.listener;

public class SampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onClickBlank(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
