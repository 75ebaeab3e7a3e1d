/*
 * Sends one integer, index, as JCE tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetFriends extends JceStruct {
    public int index = 0;

    public ReqGetFriends() {

    }

    public ReqGetFriends(int index) {
        this.index = index;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(index, 0);

    }

    public void readFrom(JceInputStream _is) {
        // Optional tag: a missing index leaves the current value, 0 by default.
        this.index = _is.read(this.index, 0, false);
    }
}
