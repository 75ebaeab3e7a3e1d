/*
 * Holds a stored comment record (id, owning feed, author, publish time and reply target) and
 * serialises it with JCE under tags 0 to 5. Unlike CmtDisplay, it keeps the time as a long number
 * rather than a string and has no like or badge fields. writeTo and readFrom list the same tags in
 * the same order, so a change to one needs the matching change to the other.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CmtInfo extends JceStruct {

    public String id = "";//cmt的id
    public String feed_id = "";//所属的feed的id
    public String author_id = "";//评论者uid
    public long pub_time = 0;//发表时间，时间戳
    public String content = "";//cmt文本内容
    public String ref_id = "";//被回复的cmt的id

    public CmtInfo() {
    }

    public CmtInfo(String id, String feed_id, String author_id, long pub_time, String content, String ref_id) {
        this.id = id;
        this.feed_id = feed_id;
        this.author_id = author_id;
        this.pub_time = pub_time;
        this.content = content;
        this.ref_id = ref_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.id != null) {
            jceOutputStream.write(this.id, 0);
        }
        if (this.feed_id != null) {
            jceOutputStream.write(this.feed_id, 1);
        }
        if (this.author_id != null) {
            jceOutputStream.write(this.author_id, 2);
        }
        // pub_time is written every time because it is a primitive; only the string fields are
        // null-guarded.
        jceOutputStream.write(this.pub_time, 3);
        if (this.content != null) {
            jceOutputStream.write(this.content, 4);
        }
        if (this.ref_id != null) {
            jceOutputStream.write(this.ref_id, 5);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, false);
        this.feed_id = jceInputStream.readString(1, false);
        this.author_id = jceInputStream.readString(2, false);
        // If tag 3 is missing, pub_time keeps its existing value, 0 for a fresh instance.
        this.pub_time = jceInputStream.read(this.pub_time, 3, false);
        this.content = jceInputStream.readString(4, false);
        this.ref_id = jceInputStream.readString(5, false);
    }
}
