/*
 * Describes one media resource of a feed as a JCE struct under tags 0 to 5: type, URL, cover,
 * duration and size. writeTo skips url or cover when null, and readFrom reads every tag as
 * optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FeedRes extends JceStruct {
    public int type = 0;
    public String url = "";
    public String cover = "";
    public int duration = 0;
    public int width = 0;
    public int height = 0;
    /**
     * resFilePath and coverFilePath are never serialized, so they hold local paths only for the
     * instance they are set on.
     */
    public String resFilePath = "";
    public String coverFilePath = "";

    public FeedRes() {
    }

    /**
     * width and height stay 0 here until they are set directly or read from tags 4 and 5.
     */
    public FeedRes(int type, String url, String cover, int iDuration) {
        this.type = type;
        this.url = url;
        this.cover = cover;
        this.duration = iDuration;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        if (null != this.url) {
            jceOutputStream.write(this.url, 1);
        }

        if (null != this.cover) {
            jceOutputStream.write(this.cover, 2);
        }

        jceOutputStream.write(this.duration, 3);
        jceOutputStream.write(this.width, 4);
        jceOutputStream.write(this.height, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
        this.url = jceInputStream.readString(1, false);
        this.cover = jceInputStream.readString(2, false);
        this.duration = jceInputStream.read(this.duration, 3, false);
        this.width = jceInputStream.read(this.width, 4, false);
        this.height = jceInputStream.read(this.height, 5, false);
    }
}
