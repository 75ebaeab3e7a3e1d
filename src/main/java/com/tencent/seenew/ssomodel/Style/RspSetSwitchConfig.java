/*
 * Encodes a single int, ret, under tag 0. Because ret starts at -1 and readFrom falls back to the
 * current value, a reply that lacks tag 0 decodes as -1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspSetSwitchConfig extends JceStruct {
    public int ret = -1;

    public RspSetSwitchConfig() {
    }

    public RspSetSwitchConfig(int ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, false);
    }
}
