package com.tencent.seenew.activity.photo.compress;

/**
 * One image to compress before upload: the source path and the kind of compression in, the written
 * file and its size as displayed (EXIF rotation applied) out.
 */
public class CompressInfo {
    public String srcPath;
    /** 0: a photo of a published work. */
    public int type;

    public String destPath;
    public int destW;
    public int destH;

    public CompressInfo(String srcPath, int type) {
        this.srcPath = srcPath;
        this.type = type;
    }
}
