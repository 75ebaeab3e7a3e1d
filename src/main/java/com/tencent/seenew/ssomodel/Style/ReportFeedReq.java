/*
 * Carries uid, feed_id, an integer type and a detail text as optional JCE tags 0 to 3 of a feed
 * report.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportFeedReq extends JceStruct {
    static int cache_type = 0;
    public String uid = "";

    public String feed_id = "";

    public int type = 0;

    public String detail = "";

    public ReportFeedReq() {

    }

    public ReportFeedReq(String uid, String feed_id, int type, String detail) {
        this.uid = uid;
        this.feed_id = feed_id;
        this.type = type;
        this.detail = detail;
    }

    /**
     * Null strings are omitted, so the output may lack tags 0, 1 or 3; type is always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (uid != null) {
            _os.write(uid, 0);
        }

        if (feed_id != null) {
            _os.write(feed_id, 1);
        }

        _os.write(type, 2);
        if (detail != null) {
            _os.write(detail, 3);
        }

    }

    public void readFrom(JceInputStream _is) {
        // A missing string tag reads back as null, not as the empty default.
        this.uid = _is.readString(0, false);
        this.feed_id = _is.readString(1, false);
        // type keeps its current value, 0 on a fresh object, when tag 2 is missing.
        this.type = _is.read(this.type, 2, false);
        this.detail = _is.readString(3, false);
    }
}
