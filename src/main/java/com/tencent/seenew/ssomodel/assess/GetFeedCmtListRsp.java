/*
 * Response holding one page of a feed's comments: cmt_id gives the order of the comment ids, and
 * cmt_content maps each id to its CmtDisplay. next_index goes back as GetFeedCmtListReq.index to
 * fetch the following page, and total_cnt counts every comment on the feed. All five fields use
 * JCE tags 0 to 4.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetFeedCmtListRsp extends JceStruct {

    /**
     * Static templates: the one-element list and the one-entry map tell the reader that tag 0 is a
     * list of strings and tag 1 maps strings to CmtDisplay.
     */
    static ArrayList<String> cache_cmt_id = new ArrayList<>();
    static Map<String, CmtDisplay> cache_cmt_content;

    static {
        cache_cmt_id.add("");
        cache_cmt_content = new HashMap<>();
        CmtDisplay uin = new CmtDisplay();
        // The empty key and the blank CmtDisplay only fix the map's key and value types for
        // decoding.
        cache_cmt_content.put("", uin);
    }

    public ArrayList<String> cmt_id = null;//[热评，普通评论……]
    public Map<String, CmtDisplay> cmt_content = null;//评论id：评论内容
    public int next_index = 0;//下一次拉取时作为index传入
    public int max_index = 0;
    public int total_cnt = 0;//feed总评论数目

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.cmt_id != null) {
            jceOutputStream.write(this.cmt_id, 0);
        }
        // writeTo skips either collection when it is null, so the matching tag is missing on the
        // wire.
        if (this.cmt_content != null) {
            jceOutputStream.write(this.cmt_content, 1);
        }
        jceOutputStream.write(this.next_index, 2);
        jceOutputStream.write(this.max_index, 3);
        jceOutputStream.write(this.total_cnt, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cmt_id = (ArrayList<String>) jceInputStream.read(cache_cmt_id, 0, false);
        this.cmt_content = (Map<String, CmtDisplay>) jceInputStream.read(cache_cmt_content, 1, false);
        this.next_index = jceInputStream.read(this.next_index, 2, false);
        this.max_index = jceInputStream.read(this.max_index, 3, false);
        this.total_cnt = jceInputStream.read(this.total_cnt, 4, false);
    }
}
