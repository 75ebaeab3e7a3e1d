/*
 * Response carrying the id of a published feed as optional tag 0. A null id is not written, and an
 * absent tag reads back as null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PublishFeedRsp extends JceStruct {

    public String feed_id;

    public PublishFeedRsp() {
        this.feed_id = "";
    }

    public void writeTo(JceOutputStream os) {
        if (this.feed_id != null) {
            os.write(this.feed_id, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        this.feed_id = is.readString(0, false);
    }
}
