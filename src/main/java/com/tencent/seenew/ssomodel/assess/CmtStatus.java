/*
 * Integer codes for the outcome of fetching a comment; the deleted code 2 matches the status value
 * used by CmtDisplay.
 */
package com.tencent.seenew.ssomodel.assess;

import java.io.Serializable;

public final class CmtStatus implements Serializable {
    public static final int _CMT_OK = 0; //正常
    public static final int _CMT_SYSERR = -1; //拉取cmt失败
    public static final int _CMT_NOTEXIST = -2; //拉取cmt返回空
    public static final int _CMT_DEL = 2; //这条cmt被删除了
}
