/*
 * Carries one feed item's full display data as a JCE struct under tags 0 to 20: author, tags,
 * media, text, counters, top comments and integer lists. writeTo emits fields in ascending tag
 * order, skipping any String or list that is null, while int fields are always written. readFrom
 * reads every tag as optional in the same order. It takes the element types of the lists from the
 * static cache_ samples, which are built once in the static block.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FeedDisplay extends JceStruct {
    /**
     * Each sample list holds one element so the decoder can tell which type to build for every
     * entry; readFrom shares these lists across all instances.
     */
    static java.util.ArrayList<TagDisplay> cache_tag = new java.util.ArrayList<>();
    static java.util.ArrayList<FeedRes> cache_res;
    static java.util.ArrayList<com.tencent.seenew.ssomodel.assess.CmtPreview> cache_top_cmt;
    static java.util.ArrayList<Integer> cache_category_list;
    static int cache_status;
    static java.util.ArrayList<Integer> cache_badge_list;
    /**
     * The String fields start as empty strings, but readFrom overwrites them with whatever
     * readString returns, even for an absent tag, so these initial values are not kept as
     * defaults.
     */
    public String id = "";
    public String author_id = "";
    public String author_name = "";
    public String author_avatar = "";
    public java.util.ArrayList<TagDisplay> tag = null;
    public java.util.ArrayList<FeedRes> res = null;
    public String description = "";
    public String pub_time = "";
    public int like_cnt = 0;
    public int collect_cnt = 0;
    public int cmt_cnt = 0;
    /**
     * is_follow, is_liked and is_collect are ints on the wire, not booleans, and are written under
     * tags 11 to 13 every time.
     */
    public int is_follow = 0;
    public int is_liked = 0;
    public int is_collect = 0;
    public java.util.ArrayList<com.tencent.seenew.ssomodel.assess.CmtPreview> top_cmt = null;
    public java.util.ArrayList<Integer> category_list = null;
    public int status = 0;
    public String title = "";
    public int type = 0;
    public String h5_detail_url = "";
    public java.util.ArrayList<Integer> badge_list = null;

    static {
        cache_tag.add(new TagDisplay());
        cache_res = new java.util.ArrayList<>();
        cache_res.add(new FeedRes());
        cache_top_cmt = new java.util.ArrayList<>();
        cache_top_cmt.add(new com.tencent.seenew.ssomodel.assess.CmtPreview());
        cache_category_list = new java.util.ArrayList<>();
        cache_category_list.add(0);
        cache_status = 0;
        cache_badge_list = new java.util.ArrayList<>();
        cache_badge_list.add(0);
    }

    public FeedDisplay() {
    }

    /**
     * A null field is left out of the stream entirely, so the reader sees that tag as missing.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.id) {
            jceOutputStream.write(this.id, 0);
        }

        if (null != this.author_id) {
            jceOutputStream.write(this.author_id, 1);
        }

        if (null != this.author_name) {
            jceOutputStream.write(this.author_name, 2);
        }

        if (null != this.author_avatar) {
            jceOutputStream.write(this.author_avatar, 3);
        }

        if (null != this.tag) {
            jceOutputStream.write(this.tag, 4);
        }

        if (null != this.res) {
            jceOutputStream.write(this.res, 5);
        }

        if (null != this.description) {
            jceOutputStream.write(this.description, 6);
        }

        if (null != this.pub_time) {
            jceOutputStream.write(this.pub_time, 7);
        }

        jceOutputStream.write(this.like_cnt, 8);
        jceOutputStream.write(this.collect_cnt, 9);
        jceOutputStream.write(this.cmt_cnt, 10);
        jceOutputStream.write(this.is_follow, 11);
        jceOutputStream.write(this.is_liked, 12);
        jceOutputStream.write(this.is_collect, 13);
        if (null != this.top_cmt) {
            jceOutputStream.write(this.top_cmt, 14);
        }

        if (null != this.category_list) {
            jceOutputStream.write(this.category_list, 15);
        }

        jceOutputStream.write(this.status, 16);
        if (null != this.title) {
            jceOutputStream.write(this.title, 17);
        }

        jceOutputStream.write(this.type, 18);
        if (null != this.h5_detail_url) {
            jceOutputStream.write(this.h5_detail_url, 19);
        }

        if (null != this.badge_list) {
            jceOutputStream.write(this.badge_list, 20);
        }

    }

    /**
     * Numeric reads pass the current field as the default, so an absent tag keeps the prior value;
     * for example, a FeedDisplay reused after reading like_cnt 7 still holds 7 if the next stream
     * lacks tag 8.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, false);
        this.author_id = jceInputStream.readString(1, false);
        this.author_name = jceInputStream.readString(2, false);
        this.author_avatar = jceInputStream.readString(3, false);
        // Unchecked raw cast; the elements are built from the sample TagDisplay in cache_tag.
        this.tag = (java.util.ArrayList)jceInputStream.read(cache_tag, 4, false);
        this.res = (java.util.ArrayList)jceInputStream.read(cache_res, 5, false);
        this.description = jceInputStream.readString(6, false);
        this.pub_time = jceInputStream.readString(7, false);
        this.like_cnt = jceInputStream.read(this.like_cnt, 8, false);
        this.collect_cnt = jceInputStream.read(this.collect_cnt, 9, false);
        this.cmt_cnt = jceInputStream.read(this.cmt_cnt, 10, false);
        this.is_follow = jceInputStream.read(this.is_follow, 11, false);
        this.is_liked = jceInputStream.read(this.is_liked, 12, false);
        this.is_collect = jceInputStream.read(this.is_collect, 13, false);
        // The top_cmt elements are built from the sample CmtPreview in cache_top_cmt.
        this.top_cmt = (java.util.ArrayList)jceInputStream.read(cache_top_cmt, 14, false);
        this.category_list = (java.util.ArrayList)jceInputStream.read(cache_category_list, 15, false);
        this.status = jceInputStream.read(this.status, 16, false);
        this.title = jceInputStream.readString(17, false);
        this.type = jceInputStream.read(this.type, 18, false);
        this.h5_detail_url = jceInputStream.readString(19, false);
        // Tag 20 is the last tag both written and read; a new field should take the next free tag
        // in both methods, keeping ascending order.
        this.badge_list = (java.util.ArrayList)jceInputStream.read(cache_badge_list, 20, false);
    }
}
