/*
 * Banner entry with three strings, title, cover_url and page_url, under tags 0, 1 and 2.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BannerItem extends JceStruct {
    public String title = "";
    public String cover_url = "";
    public String page_url = "";

    public BannerItem() {
        this("", "", "");
    }

    public BannerItem(String title, String cover_url, String page_url) {
        this.title = title;
        this.cover_url = cover_url;
        this.page_url = page_url;
    }

    /**
     * Each null string is skipped, and readFrom reads every tag as optional, so a banner with only
     * some fields set round-trips with the others coming back null.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.title != null) {
            stream.write(this.title, 0);
        }
        if (this.cover_url != null) {
            stream.write(this.cover_url, 1);
        }
        if (this.page_url != null) {
            stream.write(this.page_url, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.title = stream.readString(0, false);
        this.cover_url = stream.readString(1, false);
        this.page_url = stream.readString(2, false);
    }
}
