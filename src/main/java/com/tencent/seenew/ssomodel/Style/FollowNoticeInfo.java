/*
 * Describes one follow notice as a JCE struct under tags 0 to 4, all required on read: the notice
 * id, the follower's BaseInfo, the time and its text, and a follow flag. writeTo writes every
 * field without null checks. readFrom builds follow_user_info from the static
 * cache_follow_user_info sample.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FollowNoticeInfo extends JceStruct {
    public String notice_id = "";
    public BaseInfo follow_user_info = null;
    /**
     * follow_time is a long, written and read as a 64-bit value under tag 2.
     */
    public long follow_time = 0L;
    public String follow_time_desc = "";
    public int is_follow = 0;

    public FollowNoticeInfo() {
    }

    public FollowNoticeInfo(String notice_id, BaseInfo follow_user_info, long follow_time, String follow_time_desc, int is_follow) {
        this.notice_id = notice_id;
        this.follow_user_info = follow_user_info;
        this.follow_time = follow_time;
        this.follow_time_desc = follow_time_desc;
        this.is_follow = is_follow;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.notice_id, 0);
        jceOutputStream.write(this.follow_user_info, 1);
        jceOutputStream.write(this.follow_time, 2);
        jceOutputStream.write(this.follow_time_desc, 3);
        jceOutputStream.write(this.is_follow, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.notice_id = jceInputStream.readString(0, true);
        this.follow_user_info = (BaseInfo)jceInputStream.read(cache_follow_user_info, 1, true);
        this.follow_time = jceInputStream.read(this.follow_time, 2, true);
        this.follow_time_desc = jceInputStream.readString(3, true);
        this.is_follow = jceInputStream.read(this.is_follow, 4, true);
    }

    /**
     * Although declared after the methods, this is initialized when the class loads, so it exists
     * before any readFrom call; it serves only as a type sample and is shared by all instances.
     */
    static BaseInfo cache_follow_user_info = new BaseInfo();
}
