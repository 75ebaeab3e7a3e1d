/*
 * Profile of a matched peer: uid, match score, name, icon URL, birthday, gender, location, three
 * long counters and three lists of tags, products and own tags. writeTo emits tags 0 to 12 in
 * field order, skipping null strings and the first two lists when they are null. readFrom decodes
 * the same tags as optional except own_tag_list at tag 12, which is required. List reads depend on
 * the static template lists filled in the static block.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchUserRsp extends JceStruct {

    static int cache_gender = 0;
    /**
     * Template lists for the entries at tags 11, 12 and 10 respectively. Each gets one element so
     * the stream knows what type to build for list entries, and all three are shared by every
     * instance.
     */
    static ArrayList<MatchProductItem> cache_product_list = new ArrayList<>();
    static ArrayList<UserTagItem> cache_own_tag_list = new ArrayList<>();
    static ArrayList<UserTagItem> cache_tag_list = new ArrayList<>();
    public String birthday;
    public long fans_count;
    public long follow_count;
    public int gender;
    public String icon_url;
    public long like_count;
    public String location;
    public int match_score;
    public String name;
    public ArrayList<UserTagItem> own_tag_list;
    public ArrayList<MatchProductItem> product_list;
    public String peer_uid;
    public ArrayList<UserTagItem> tag_list;

    static {
        // Each template must hold an element before any readFrom runs, because that element is how
        // the stream learns the list's element type.
        cache_tag_list.add(new UserTagItem());
        cache_product_list.add(new MatchProductItem());
        cache_own_tag_list.add(new UserTagItem());
    }

    /**
     * Lists start null. writeTo skips tags 10 and 11 when they are null but writes tag 12 without
     * a check, so own_tag_list needs to be assigned before writeTo.
     */
    public MatchUserRsp() {
        this.peer_uid = "";
        this.match_score = 0;
        this.name = "";
        this.icon_url = "";
        this.birthday = "";
        this.gender = 0;
        this.location = "";
        this.follow_count = 0;
        this.fans_count = 0;
        this.like_count = 0;
        this.tag_list = null;
        this.product_list = null;
        this.own_tag_list = null;
    }

    /**
     * The thirteen arguments follow tag order 0 to 12. Each default assignment is overwritten
     * right after, so the defaults only matter on the no-arg path.
     */
    public MatchUserRsp(String peer_uid2, int match_score2, String name2, String icon_url2, String birthday2, int gender2, String location2, long follow_count2, long fans_count2, long like_count2, ArrayList<UserTagItem> tag_list2, ArrayList<MatchProductItem> product_list2, ArrayList<UserTagItem> own_tag_list2) {
        this.peer_uid = "";
        this.match_score = 0;
        this.name = "";
        this.icon_url = "";
        this.birthday = "";
        this.gender = 0;
        this.location = "";
        this.follow_count = 0;
        this.fans_count = 0;
        this.like_count = 0;
        this.tag_list = null;
        this.product_list = null;
        this.own_tag_list = null;
        this.peer_uid = peer_uid2;
        this.match_score = match_score2;
        this.name = name2;
        this.icon_url = icon_url2;
        this.birthday = birthday2;
        this.gender = gender2;
        this.location = location2;
        this.follow_count = follow_count2;
        this.fans_count = fans_count2;
        this.like_count = like_count2;
        this.tag_list = tag_list2;
        this.product_list = product_list2;
        this.own_tag_list = own_tag_list2;
    }

    public void writeTo(JceOutputStream os) {
        if (this.peer_uid != null) {
            os.write(this.peer_uid, 0);
        }
        os.write(this.match_score, 1);
        if (this.name != null) {
            os.write(this.name, 2);
        }
        if (this.icon_url != null) {
            os.write(this.icon_url, 3);
        }
        if (this.birthday != null) {
            os.write(this.birthday, 4);
        }
        os.write(this.gender, 5);
        if (this.location != null) {
            os.write(this.location, 6);
        }
        // The three counters are longs, so they are read back with long fallbacks at tags 7, 8 and
        // 9.
        os.write(this.follow_count, 7);
        os.write(this.fans_count, 8);
        os.write(this.like_count, 9);
        if (this.tag_list != null) {
            os.write(this.tag_list, 10);
        }
        if (this.product_list != null) {
            os.write(this.product_list, 11);
        }
        os.write(this.own_tag_list, 12);
    }

    public void readFrom(JceInputStream is) {
        this.peer_uid = is.readString(0, false);
        // Optional primitives keep their current value when their tag is missing, so decoding into
        // a reused object can leave numbers from an earlier payload.
        this.match_score = is.read(this.match_score, 1, false);
        this.name = is.readString(2, false);
        this.icon_url = is.readString(3, false);
        this.birthday = is.readString(4, false);
        this.gender = is.read(this.gender, 5, false);
        this.location = is.readString(6, false);
        this.follow_count = is.read(this.follow_count, 7, false);
        this.fans_count = is.read(this.fans_count, 8, false);
        this.like_count = is.read(this.like_count, 9, false);
        this.tag_list = (ArrayList) is.read(cache_tag_list, 10, false);
        this.product_list = (ArrayList) is.read(cache_product_list, 11, false);
        // Only tag 12 is required here, so the stream rejects a payload that lacks own_tag_list
        // even when every other tag is present.
        this.own_tag_list = (ArrayList) is.read(cache_own_tag_list, 12, true);
    }
}
