/*
 * Round-trips one int, result, under tag 0. writeTo always emits it, and readFrom keeps the
 * current value when the tag is absent, so a new instance stays at 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspQueryFollow extends JceStruct {
    public int result = 0;

    public RspQueryFollow() {
    }

    public RspQueryFollow(int result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.result = _is.read(this.result, 0, false);
    }
}
