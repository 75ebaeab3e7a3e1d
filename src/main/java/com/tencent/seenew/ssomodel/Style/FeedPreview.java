/*
 * Carries a shortened feed item for list views as a JCE struct under tags 0 to 11, using a subset
 * of the FeedDisplay fields. writeTo skips null Strings and lists and always writes the three int
 * fields. readFrom reads all twelve tags as optional in ascending order, building FeedRes and
 * Integer list elements from the static cache_ samples. Two local fields live only in memory and
 * are never serialized.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FeedPreview extends JceStruct {
    /**
     * The single sample FeedRes tells readFrom which element type to build for res; it is shared
     * by all instances.
     */
    static java.util.ArrayList<com.tencent.seenew.ssomodel.Style.FeedRes> cache_res = new java.util.ArrayList<>();
    static int cache_status;
    static java.util.ArrayList<Integer> cache_badge_list;
    public String id = "";
    public String author_id = "";
    public String author_name = "";
    public String author_avatar = "";
    public java.util.ArrayList<com.tencent.seenew.ssomodel.Style.FeedRes> res = null;
    public String description = "";
    public int like_cnt = 0;
    public int is_liked = 0;
    public int status = 0;
    public String title = "";
    public java.util.ArrayList<Integer> badge_list = null;
    public String h5_detail_url = "";
    /**
     * mLocalState and mLocalRequestId are neither written nor read, so a round trip through
     * writeTo and readFrom does not carry them and a decoded instance has them at 0.
     */
    public int mLocalState;
    public int mLocalRequestId;

    static {
        cache_res.add(new FeedRes());
        cache_status = 0;
        cache_badge_list = new java.util.ArrayList<>();
        cache_badge_list.add(0);
    }

    public FeedPreview() {
    }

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

        if (null != this.res) {
            jceOutputStream.write(this.res, 4);
        }

        if (null != this.description) {
            jceOutputStream.write(this.description, 5);
        }

        jceOutputStream.write(this.like_cnt, 6);
        jceOutputStream.write(this.is_liked, 7);
        jceOutputStream.write(this.status, 8);
        if (null != this.title) {
            jceOutputStream.write(this.title, 9);
        }

        // Here badge_list takes tag 10 and h5_detail_url tag 11, unlike their tags in FeedDisplay,
        // so the two structs' tag numbers cannot be used for each other.
        if (null != this.badge_list) {
            jceOutputStream.write(this.badge_list, 10);
        }

        if (null != this.h5_detail_url) {
            jceOutputStream.write(this.h5_detail_url, 11);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, false);
        this.author_id = jceInputStream.readString(1, false);
        this.author_name = jceInputStream.readString(2, false);
        this.author_avatar = jceInputStream.readString(3, false);
        this.res = (java.util.ArrayList)jceInputStream.read(cache_res, 4, false);
        this.description = jceInputStream.readString(5, false);
        // Numeric reads keep the current value when the tag is absent, while string reads replace
        // the field with readString's result.
        this.like_cnt = jceInputStream.read(this.like_cnt, 6, false);
        this.is_liked = jceInputStream.read(this.is_liked, 7, false);
        this.status = jceInputStream.read(this.status, 8, false);
        this.title = jceInputStream.readString(9, false);
        this.badge_list = (java.util.ArrayList)jceInputStream.read(cache_badge_list, 10, false);
        this.h5_detail_url = jceInputStream.readString(11, false);
    }
}
