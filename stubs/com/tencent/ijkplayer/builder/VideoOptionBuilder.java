// Stand-in for the video player library's option builder (com.tencent.ijkplayer): collects the
// options and hands them to a player in build().
package com.tencent.ijkplayer.builder;

import com.tencent.ijkplayer.listener.SampleCallBack;
import com.tencent.ijkplayer.video.StandardVideoPlayer;

/**
 * build passes the player only the url, cover, mute flag, touch flag and callback; the other
 * options are stored but ignored in this stub, unlike the library's builder, which applies every
 * option it holds.
 */
public class VideoOptionBuilder {
    String url;
    String coverUrl;
    boolean needMute;
    boolean isTouchWiget = true;
    boolean rotateViewAuto;
    boolean autoFullWithSize;
    boolean showFullAnimation;
    boolean needLockFull;
    float seekRatio = 1;
    int playPosition = -1;
    SampleCallBack callBack;

    public VideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoOptionBuilder setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public VideoOptionBuilder setNeedMute(boolean needMute) {
        this.needMute = needMute;
        return this;
    }

    public VideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
        return this;
    }

    public VideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public VideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
        return this;
    }

    public VideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public VideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public VideoOptionBuilder setSeekRatio(float seekRatio) {
        this.seekRatio = seekRatio;
        return this;
    }

    public VideoOptionBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public VideoOptionBuilder setVideoAllCallBack(SampleCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(StandardVideoPlayer player) {
        player.setUp(url, coverUrl, needMute, isTouchWiget, callBack);
    }
}
