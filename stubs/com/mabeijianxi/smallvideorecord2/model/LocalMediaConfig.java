// Stand-in for small-video-record2's compression settings; a_2 is its builder (the caller's names):
// a(String) video path, a(AutoVBRMode) bitrate mode, a(int) frame rate, a(float) scale, a() builds.
package com.mabeijianxi.smallvideorecord2.model;

public class LocalMediaConfig {
    public final String videoPath;
    public final AutoVBRMode bitrateMode;
    public final int frameRate;
    public final float scale;

    private LocalMediaConfig(a_2 b) {
        videoPath = b.videoPath;
        bitrateMode = b.bitrateMode;
        frameRate = b.frameRate;
        scale = b.scale;
    }

    public static class a_2 {
        private String videoPath;
        private AutoVBRMode bitrateMode;
        private int frameRate;
        private float scale = 1f;

        public a_2 a(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public a_2 a(AutoVBRMode bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        public a_2 a(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public a_2 a(float scale) {
            this.scale = scale;
            return this;
        }

        public LocalMediaConfig a() {
            return new LocalMediaConfig(this);
        }
    }
}
