/*
 * Carries one comment as shown to a user (its status, author, text, reply target, like count and
 * badges) and converts it to and from JCE's tagged binary form. writeTo emits the fields under
 * tags 0 through 10 in declaration order, and readFrom reads the same tags back, so the two
 * methods must change together. Every read is optional, so when the peer omits a tag the matching
 * primitive keeps its current value.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CmtDisplay extends JceStruct {

    /**
     * Type template for reading tag 10: its single integer element tells the JCE reader what
     * element type the list holds, and it is shared by every instance.
     */
    static ArrayList<Integer> cache_badge_list = new ArrayList<>();

    static {
        cache_badge_list.add(0);
    }

    public int status = 0;//0是有效评论，2被删除
    public String id = "";
    public String author_id = "";
    public String author_name = "";
    public String avatar_url = "";
    public String time = "";
    public String content = "";
    public String ref_id = "";
    public int like_cnt = 0;
    public int is_liked = 0;//1:赞  0:没赞
    /**
     * Null until it is assigned or read, and while it is null, writeTo leaves tag 10 out of the
     * output.
     */
    public ArrayList<Integer> badge_list = null;

    public CmtDisplay() {
    }

    public CmtDisplay(int status, String id, String author_id, String author_name, String avatar_url, String time, String content, String ref_id, int like_cnt, int is_liked) {
        this.status = status;
        this.id = id;
        this.author_id = author_id;
        this.author_name = author_name;
        this.avatar_url = avatar_url;
        this.time = time;
        this.content = content;
        this.ref_id = ref_id;
        this.like_cnt = like_cnt;
        this.is_liked = is_liked;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.status, 0);
        // Null strings are skipped rather than written, so their tag is simply missing on the
        // wire.
        if (this.id != null) {
            jceOutputStream.write(this.id, 1);
        }
        if (this.author_id != null) {
            jceOutputStream.write(this.author_id, 2);
        }
        if (this.author_name != null) {
            jceOutputStream.write(this.author_name, 3);
        }
        if (this.avatar_url != null) {
            jceOutputStream.write(this.avatar_url, 4);
        }
        if (this.time != null) {
            jceOutputStream.write(this.time, 5);
        }
        if (this.content != null) {
            jceOutputStream.write(this.content, 6);
        }
        if (this.ref_id != null) {
            jceOutputStream.write(this.ref_id, 7);
        }
        jceOutputStream.write(this.like_cnt, 8);
        jceOutputStream.write(this.is_liked, 9);
        if (this.badge_list != null) {
            jceOutputStream.write(this.badge_list, 10);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes the field's current value as the fallback used when the tag
        // is absent, which is 0 for a fresh instance.
        this.status = jceInputStream.read(this.status, 0, false);
        this.id = jceInputStream.readString(1, false);
        this.author_id = jceInputStream.readString(2, false);
        this.author_name = jceInputStream.readString(3, false);
        this.avatar_url = jceInputStream.readString(4, false);
        this.time = jceInputStream.readString(5, false);
        this.content = jceInputStream.readString(6, false);
        this.ref_id = jceInputStream.readString(7, false);
        this.like_cnt = jceInputStream.read(this.like_cnt, 8, false);
        this.is_liked = jceInputStream.read(this.is_liked, 9, false);
        // The cast is needed because the reader returns an Object shaped like the template list.
        this.badge_list = (ArrayList<Integer>) jceInputStream.read(cache_badge_list, 10, false);
    }
}
