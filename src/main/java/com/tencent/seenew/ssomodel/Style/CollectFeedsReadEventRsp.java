/*
 * Response holding one int ret under tag 0, always written and read as optional, so a missing tag
 * leaves ret at its current value, 0 for a new instance.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CollectFeedsReadEventRsp extends JceStruct {
    public int ret = 0;

    public CollectFeedsReadEventRsp() {
        this(0);
    }

    public CollectFeedsReadEventRsp(int ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.ret, 0);
    }

    public void readFrom(JceInputStream stream) {
        this.ret = stream.read(this.ret, 0, false);
    }
}
