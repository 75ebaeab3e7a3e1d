/*
 * Status codes for a feed, with negative values for errors and gaps between the non-negative
 * values, so compare against the exact constants.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedStatus implements java.io.Serializable {

    public static final int _FS_SYSERR = -1;

    public static final int _FS_NOTEXIST = -2;

    public static final int _FS_OK = 0;

    public static final int _FS_DEL = 2;

    public static final int _FS_REVIEW_NOT_PASS = 8;
}
