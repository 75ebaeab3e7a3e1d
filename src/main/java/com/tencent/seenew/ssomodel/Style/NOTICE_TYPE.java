/*
 * Five int notice codes, each a distinct power of two from 1 to 16, so no two share a bit. Nothing
 * in this class combines them or checks values against them.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class NOTICE_TYPE implements Serializable {
    public static final int _NOTICE_COMMENT = 1;
    public static final int _NOTICE_COMMENT_REPLY = 16;
    public static final int _NOTICE_FOLLOW = 8;
    public static final int _NOTICE_LIKE = 2;
    public static final int _NOTICE_LIKE_COMMENT = 4;
}
