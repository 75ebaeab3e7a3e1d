/*
 * Request for the banners of one page type. It sends uid under optional tag 0 when non-null, and
 * always sends the int PageType under tag 1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBannerReq extends JceStruct {
    public String uid = "";
    public int PageType = 0;

    public GetBannerReq() {
    }

    public GetBannerReq(String uid, int PageType) {
        this.uid = uid;
        this.PageType = PageType;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.uid) {
            jceOutputStream.write(this.uid, 0);
        }

        jceOutputStream.write(this.PageType, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.uid = jceInputStream.readString(0, false);
        // A missing tag 1 keeps the current PageType, which is 0 for a new instance, because the
        // field is passed as the default.
        this.PageType = jceInputStream.read(this.PageType, 1, false);
    }

    static int cache_PageType;
}
