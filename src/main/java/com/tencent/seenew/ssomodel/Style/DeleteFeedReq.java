/*
 * Request naming a feed_id under tag 0 and a uid under tag 1; each is written only when non-null
 * and read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DeleteFeedReq extends JceStruct {
    public String feed_id = "";
    public String uid = "";

    public DeleteFeedReq() {
        this("", "");
    }

    /**
     * feed_id comes before uid, the reverse of AIOSearchReq and CollectFeedsReadEventReq, which
     * take uid first, so positional calls must follow this order.
     */
    public DeleteFeedReq(String feed_id, String uid) {
        this.feed_id = feed_id;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.feed_id != null) {
            stream.write(this.feed_id, 0);
        }
        if (this.uid != null) {
            stream.write(this.uid, 1);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.feed_id = stream.readString(0, false);
        this.uid = stream.readString(1, false);
    }
}
