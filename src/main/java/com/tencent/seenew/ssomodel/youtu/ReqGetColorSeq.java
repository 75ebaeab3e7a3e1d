/*
 * Request for a colour sequence, encoded as a JCE struct with one optional string, reserve, under
 * tag 0; a null reserve is left out of the output, and readFrom accepts its absence.
 */
package com.tencent.seenew.ssomodel.youtu;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * ReqGetColorSeq：
 * 请求
 */
public final class ReqGetColorSeq extends JceStruct{

    /** 保留字段 */
    public String reserve = "";

    public ReqGetColorSeq() {
    }

    public ReqGetColorSeq(String reserve) {
        this.reserve = reserve;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != reserve) {
            _os.write(reserve, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        reserve = _is.readString(0, false);
    }
}
