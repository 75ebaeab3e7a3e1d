// Stand-in for small-video-record2's local video compressor (the caller names it "d"; b() starts the
// compression). There is no FFmpeg here: the output is a copy of the input video in a new file of
// the temporary folder.
package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.c;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class d {
    private final LocalMediaConfig config;

    public d(LocalMediaConfig config) {
        this.config = config;
    }

    /** Runs the compression on the calling thread; the result tells whether it worked and where the output is. */
    public c b() {
        try {
            File src = new File(config.videoPath);
            String name = src.getName();
            int dot = name.lastIndexOf('.');
            File out = File.createTempFile("compress_", dot > 0 ? name.substring(dot) : ".mp4");
            Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new c(true, out.getPath());
        } catch (IOException | RuntimeException e) {
            return new c(false, null);
        }
    }
}
