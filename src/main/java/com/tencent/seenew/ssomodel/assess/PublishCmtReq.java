/*
 * Request to post a comment on a feed, optionally as a reply, serialised with JCE with feed_id,
 * content, ref_id and uid under tags 0 to 3. It has only the default constructor, so callers set
 * the public fields before writeTo.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PublishCmtReq extends JceStruct {

    public String feed_id = "";//feed_id
    public String content = "";//评论文本
    /**
     * Empty by default; an empty string is still written under tag 2, and only null leaves the tag
     * out.
     */
    public String ref_id = "";//被回复的cmtId
    public String uid = "";

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.feed_id != null) {
            jceOutputStream.write(this.feed_id, 0);
        }
        if (this.content != null) {
            jceOutputStream.write(this.content, 1);
        }
        if (this.ref_id != null) {
            jceOutputStream.write(this.ref_id, 2);
        }
        if (this.uid != null) {
            jceOutputStream.write(this.uid, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.feed_id = jceInputStream.readString(0, false);
        this.content = jceInputStream.readString(1, false);
        this.ref_id = jceInputStream.readString(2, false);
        this.uid = jceInputStream.readString(3, false);
    }
}
