/*
 * Request carrying a single uid string as optional tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUserTagReq extends JceStruct {

    public String uid;

    public GetUserTagReq() {
        this.uid = "";
    }

    public void writeTo(JceOutputStream os) {
        // A null uid is left out of the output, and the matching optional read gives null when tag
        // 0 is absent.
        if (this.uid != null) {
            os.write(this.uid, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        this.uid = is.readString(0, false);
    }
}
