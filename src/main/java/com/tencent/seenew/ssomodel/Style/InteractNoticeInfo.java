/*
 * Single interaction notice: an id, an int type, a long timestamp with its display text, an
 * optional FeedDisplay, optional content text and an optional BaseInfo for the acting user. Tags 0
 * to 3 are always written and read as required. Tags 4 to 6 are written only when non-null and
 * read as optional, so they come back null when the sender left them out. The static objects act
 * as type prototypes for the two nested struct reads.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InteractNoticeInfo extends JceStruct {

    static int cache_notice_type = 0;
    /**
     * These prototype instances are passed to the struct reads at tags 6 and 4. They are shared
     * across all instances, so they must not be filled with notice data.
     */
    static BaseInfo cache_action_user_info = new BaseInfo();
    static FeedDisplay cache_feed_display = new FeedDisplay();
    public long action_time;
    public String action_time_desc;
    public BaseInfo action_user_info;
    public String content;
    public FeedDisplay feed_display;
    public String notice_id;
    public int notice_type;

    public InteractNoticeInfo() {
        this.notice_id = "";
        this.notice_type = 0;
        this.action_time = 0;
        this.action_time_desc = "";
        this.feed_display = null;
        this.content = "";
        this.action_user_info = null;
    }

    public InteractNoticeInfo(String notice_id2, int notice_type2, long action_time2, String action_time_desc2, FeedDisplay feed_display2, String content2, BaseInfo action_user_info2) {
        this.notice_id = "";
        this.notice_type = 0;
        this.action_time = 0;
        this.action_time_desc = "";
        this.feed_display = null;
        this.content = "";
        this.action_user_info = null;
        this.notice_id = notice_id2;
        this.notice_type = notice_type2;
        this.action_time = action_time2;
        this.action_time_desc = action_time_desc2;
        this.feed_display = feed_display2;
        this.content = content2;
        this.action_user_info = action_user_info2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.notice_id, 0);
        os.write(this.notice_type, 1);
        // action_time is written as a long and action_time_desc as a separate string. Nothing here
        // keeps the two consistent with each other.
        os.write(this.action_time, 2);
        os.write(this.action_time_desc, 3);
        if (this.feed_display != null) {
            os.write(this.feed_display, 4);
        }
        // content is guarded for null even though the constructors set it to an empty string,
        // because readFrom can set it to null when tag 5 is absent.
        if (this.content != null) {
            os.write(this.content, 5);
        }
        if (this.action_user_info != null) {
            os.write(this.action_user_info, 6);
        }
    }

    public void readFrom(JceInputStream is) {
        this.notice_id = is.readString(0, true);
        this.notice_type = is.read(this.notice_type, 1, true);
        this.action_time = is.read(this.action_time, 2, true);
        this.action_time_desc = is.readString(3, true);
        this.feed_display = (FeedDisplay) is.read(cache_feed_display, 4, false);
        this.content = is.readString(5, false);
        this.action_user_info = (BaseInfo) is.read(cache_action_user_info, 6, false);
    }
}
