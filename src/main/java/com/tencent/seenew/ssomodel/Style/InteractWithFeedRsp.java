/*
 * Response with one int succ under tag 0. It is always written but read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InteractWithFeedRsp extends JceStruct {

    public int succ;

    public InteractWithFeedRsp() {
        this.succ = 0;
    }

    public InteractWithFeedRsp(int succ2) {
        this.succ = 0;
        this.succ = succ2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.succ, 0);
    }

    public void readFrom(JceInputStream is) {
        // If tag 0 is absent, succ keeps its current value, which is 0 after the no-arg
        // constructor.
        this.succ = is.read(this.succ, 0, false);
    }
}
