/*
 * Request naming the feeds to display as a list of feed id strings under optional JCE tag 0, left
 * out of the stream when feed_id is null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedDisplayReq extends JceStruct {
    /**
     * Holds one String sample so the reader builds a list of strings; it is shared by all
     * instances and filled once.
     */
    static java.util.ArrayList<String> cache_feed_id = new java.util.ArrayList<>();
    public java.util.ArrayList<String> feed_id = null;

    static {
        cache_feed_id.add("");
    }

    public GetFeedDisplayReq() {
    }

    public GetFeedDisplayReq(java.util.ArrayList<String> feed_id) {
        this.feed_id = feed_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.feed_id) {
            jceOutputStream.write(this.feed_id, 0);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        // Unchecked cast from the raw list the stream returns.
        this.feed_id = (java.util.ArrayList)jceInputStream.read(cache_feed_id, 0, false);
    }
}
