/*
 * Encodes one int, fans_number, under tag 0. readFrom passes the current value as the fallback, so
 * a missing tag leaves the value unchanged, which is 0 on a fresh instance.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspOperate extends JceStruct {
    public int fans_number = 0;

    public RspOperate() {
    }

    public RspOperate(int fans_number) {
        this.fans_number = fans_number;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.fans_number, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.fans_number = _is.read(this.fans_number, 0, false);
    }
}
