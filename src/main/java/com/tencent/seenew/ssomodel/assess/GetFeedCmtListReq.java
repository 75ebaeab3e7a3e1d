/*
 * Request for one page of a feed's comments, serialised with JCE under tags 0 to 4. Paging works
 * by sending the next_index from the previous GetFeedCmtListRsp as index, starting from 0 on the
 * first call.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedCmtListReq extends JceStruct {

    public String uid = "";
    public String feed_id = "";//feed的id
    /**
     * Defaults to 1, so a fresh request asks for hot comments unless the caller changes it.
     */
    public int hot_first = 1;//是否返回热门评论
    public int index = 0;//上一次拉取的next_index，第一次拉取设置为0
    public int count = 0;//返回cmt的数目

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.uid != null) {
            jceOutputStream.write(this.uid, 0);
        }
        if (this.feed_id != null) {
            jceOutputStream.write(this.feed_id, 1);
        }
        jceOutputStream.write(this.hot_first, 2);
        // The three ints are written unconditionally, so tags 2 to 4 are always present in the
        // output.
        jceOutputStream.write(this.index, 3);
        jceOutputStream.write(this.count, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.uid = jceInputStream.readString(0, false);
        this.feed_id = jceInputStream.readString(1, false);
        this.hot_first = jceInputStream.read(this.hot_first, 2, false);
        this.index = jceInputStream.read(this.index, 3, false);
        this.count = jceInputStream.read(this.count, 4, false);
    }
}
