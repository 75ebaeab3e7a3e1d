// Stand-in for the video player library's display type setting (com.tencent.ijkplayer): how the
// picture is fitted into the player (0 default, 4 fill/crop).
package com.tencent.ijkplayer.utils;

public class VideoType {
    private static int sShowType;

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getShowType() {
        return sShowType;
    }
}
