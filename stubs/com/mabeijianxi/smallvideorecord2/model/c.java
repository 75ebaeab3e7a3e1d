// Stand-in for small-video-record2's compression result (the caller names it "c"):
// a() whether it succeeded, b() the output video path.
package com.mabeijianxi.smallvideorecord2.model;

public class c {
    private final boolean succeeded;
    private final String videoPath;

    public c(boolean succeeded, String videoPath) {
        this.succeeded = succeeded;
        this.videoPath = videoPath;
    }

    public boolean a() {
        return succeeded;
    }

    public String b() {
        return videoPath;
    }
}
