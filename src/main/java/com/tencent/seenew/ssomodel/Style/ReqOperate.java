/*
 * Pairs an integer opt with a uid, encoded as optional JCE tags 0 and 1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqOperate extends JceStruct {
    public int opt = 0;

    public String uid = "";

    public ReqOperate() {

    }

    public ReqOperate(int opt, String uid) {
        this.opt = opt;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(opt, 0);
        // opt is always written, while a null uid leaves tag 1 out.
        if (uid != null) {
            _os.write(uid, 1);
        }

    }

    /**
     * If opt is absent the current value, 0 by default, is kept; an absent uid reads as null.
     */
    public void readFrom(JceInputStream _is) {
        this.opt = _is.read(this.opt, 0, false);
        this.uid = _is.readString(1, false);
    }
}
