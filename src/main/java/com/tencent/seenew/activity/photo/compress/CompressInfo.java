package com.tencent.seenew.activity.photo.compress;

/** One photo to compress before upload, and, once done, the compressed file and its size. */
public class CompressInfo {
    public static final int TYPE_NORMAL = 0;

    public final String srcPath;
    public final int type;
    public String destPath;
    public int destW;
    public int destH;

    public CompressInfo(String srcPath, int type) {
        this.srcPath = srcPath;
        this.type = type;
    }
}
