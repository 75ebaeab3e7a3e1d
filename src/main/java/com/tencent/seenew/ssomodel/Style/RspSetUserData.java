/*
 * Holds one int, ret, at tag 0, starting at -1. readFrom keeps that -1 on a fresh instance
 * whenever the input has no tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspSetUserData extends JceStruct {
    public int ret = -1;

    public RspSetUserData() {
    }

    public RspSetUserData(int ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, false);
    }
}
