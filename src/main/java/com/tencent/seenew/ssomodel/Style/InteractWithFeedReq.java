/*
 * Request naming a uid, a feed id and an int interaction code. All three tags are optional on
 * read: absent strings decode as null, and an absent interaction keeps its current value, which is
 * 0 on a fresh object.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InteractWithFeedReq extends JceStruct {

    static int cache_interaction = 0;
    public String feed_id;
    public int interaction;
    public String uid;

    public InteractWithFeedReq() {
        this.uid = "";
        this.feed_id = "";
        this.interaction = 0;
    }

    public InteractWithFeedReq(String uid2, String feed_id2, int interaction2) {
        this.uid = "";
        this.feed_id = "";
        this.interaction = 0;
        this.uid = uid2;
        this.feed_id = feed_id2;
        this.interaction = interaction2;
    }

    public void writeTo(JceOutputStream os) {
        // Null strings are skipped rather than written, but interaction is always written because
        // an int cannot be null.
        if (this.uid != null) {
            os.write(this.uid, 0);
        }
        if (this.feed_id != null) {
            os.write(this.feed_id, 1);
        }
        os.write(this.interaction, 2);
    }

    public void readFrom(JceInputStream is) {
        this.uid = is.readString(0, false);
        this.feed_id = is.readString(1, false);
        this.interaction = is.read(this.interaction, 2, false);
    }
}
