/*
 * Holds opt, index and uid as JCE tags 0, 1 and 2, all optional on read; opt and index keep their
 * current values when absent and uid becomes null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetLikersOrFans extends JceStruct {
    public int opt = 0;

    public int index = 0;

    public String uid = "";

    public ReqGetLikersOrFans() {

    }

    public ReqGetLikersOrFans(int opt, int index, String uid) {
        this.opt = opt;
        this.index = index;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(opt, 0);
        _os.write(index, 1);
        // Only uid is guarded against null; the two ints are always written.
        if (uid != null) {
            _os.write(uid, 2);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.opt = _is.read(this.opt, 0, false);
        this.index = _is.read(this.index, 1, false);
        this.uid = _is.readString(2, false);
    }
}
