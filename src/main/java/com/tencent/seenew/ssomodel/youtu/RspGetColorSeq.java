/*
 * Reply that carries the colour sequence as one optional JCE string under tag 0; writeTo omits it
 * when it is null, and readFrom tolerates its absence.
 */
package com.tencent.seenew.ssomodel.youtu;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * RspGetColorSeq：
 * 回包
 */
public final class RspGetColorSeq extends JceStruct {

    /** 颜色序列 */
    public String color_data = "";

    public RspGetColorSeq() {
    }

    public RspGetColorSeq(String color_data) {
        this.color_data = color_data;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != color_data) {
            _os.write(color_data, 0);
        }
    }


    @Override
    public void readFrom(JceInputStream _is) {
        color_data = _is.readString(0, false);
    }
}
