/*
 * Request carrying a required notice_type under tag 0 and an optional uid under tag 1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClearUnReadNumReq extends JceStruct {
    static int cache_notice_type = 0;
    public int notice_type = 0;
    public String uid = "";

    public ClearUnReadNumReq() {
        this(0, "");
    }

    public ClearUnReadNumReq(int notice_type, String uid) {
        this.notice_type = notice_type;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.notice_type, 0);
        if (this.uid != null) {
            stream.write(this.uid, 1);
        }
    }

    public void readFrom(JceInputStream stream) {
        // notice_type is required, so decoding fails without tag 0; uid may be absent, matching
        // writeTo, which skips a null uid.
        this.notice_type = stream.read(this.notice_type, 0, true);
        this.uid = stream.readString(1, false);
    }
}
