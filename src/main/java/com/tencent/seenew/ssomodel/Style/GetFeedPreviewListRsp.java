/*
 * Carries one page of feed previews plus two int counters as a JCE struct. writeTo emits tags 0 to
 * 2 and readFrom reads them back, using a shared static template list to learn the element type.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetFeedPreviewListRsp extends JceStruct {

    public ArrayList<FeedPreview> feed_list = null;

    public int next_index = 0;

    public int total_cnt = 0;

    public GetFeedPreviewListRsp() {
    }

    public GetFeedPreviewListRsp(ArrayList<FeedPreview> feed_list, int next_index, int total_cnt) {
        this.feed_list = feed_list;
        this.next_index = next_index;
        this.total_cnt = total_cnt;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (feed_list != null) {
            outputstream.write(feed_list, 0);
        }
        outputstream.write(next_index, 1);
        outputstream.write(total_cnt, 2);
    }

    /**
     * Template shared by every instance: its single FeedPreview tells the JCE reader what kind of
     * element to build for tag 0.
     */
    static ArrayList<FeedPreview> cache_feed_list = new ArrayList();

    static {
        cache_feed_list.add(new FeedPreview());
    }

    public void readFrom(JceInputStream jceinputstream) {
        feed_list = (ArrayList) jceinputstream.read(cache_feed_list, 0, false);
        next_index = jceinputstream.read(next_index, 1, false);
        total_cnt = jceinputstream.read(total_cnt, 2, false);
    }

}
