/*
 * Describes one action on a work, identified by workId, with a type code from the constants below
 * and a caller-supplied time. Every constructor sets type, workId and uiTimeStamp. The second
 * constructor also sets a comment count and a CmtDisplay, and the third sets a comment count and a
 * comment id. Fields a constructor does not set stay null or 0, and no constructor sets from.
 */
package com.tencent.seenew.bus;

import com.tencent.seenew.ssomodel.assess.CmtDisplay;

public class WorkEvent {

    public static final int LIKE = 1;
    public static final int CANCEL_LIKE = 2;
    public static final int COLLECT = 3;
    public static final int CANCEL_COLLECT = 4;
    public static final int ASSESS_ADD = 5;
    public static final int ASSESS_DELETE = 6;
    public static final int ASSESS_UPDATE_LIKE = 7;
    public static final int PUBLISH = 8;
    public static final int DELETE = 9;
    public static final int FOLLOW = 10;
    public static final int UNFOLLOW = 11;


    public int type;
    public String workId;
    public CmtDisplay commentDisplay;
    public String commentId;
    public int commentCount;
    public int from;
    public long uiTimeStamp;

    public WorkEvent(int type, String workId, long time) {
        this.type = type;
        this.workId = workId;
        this.uiTimeStamp = time;
    }

    public WorkEvent(int type, String workId,long time, int commentCount, CmtDisplay cmtDisplay) {
        this.type = type;
        this.workId = workId;
        this.commentCount = commentCount;
        this.commentDisplay = cmtDisplay;
        this.uiTimeStamp = time;
    }

    public WorkEvent(int type, String workId, long time, int commentCount, String commentId) {
        this.type = type;
        this.workId = workId;
        this.commentCount = commentCount;
        this.commentId = commentId;
        this.uiTimeStamp = time;
    }
}
