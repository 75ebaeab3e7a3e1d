/*
 * Response mapping string keys to FeedDisplay values under optional JCE tag 0, left out of the
 * stream when feed is null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedDisplayRsp extends JceStruct {
    /**
     * The one sample entry gives the reader the key and value types for building the map; it is
     * shared and filled once in the static block.
     */
    static java.util.Map<String, FeedDisplay> cache_feed = new java.util.HashMap<>();

    public java.util.Map<String, FeedDisplay> feed = null;

    static {
        cache_feed.put("", new FeedDisplay());
    }

    public GetFeedDisplayRsp() {
    }

    public GetFeedDisplayRsp(java.util.Map<String, FeedDisplay> feed) {
        this.feed = feed;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.feed) {
            jceOutputStream.write(this.feed, 0);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        // Unchecked cast; each map value is decoded as a FeedDisplay, following the sample in
        // cache_feed.
        this.feed = (java.util.Map)jceInputStream.read(cache_feed, 0, false);
    }
}
