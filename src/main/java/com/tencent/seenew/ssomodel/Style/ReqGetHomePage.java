/*
 * Carries one uid for a home-page request as optional JCE string tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetHomePage extends JceStruct {
    public String uid = "";

    public ReqGetHomePage() {

    }

    public ReqGetHomePage(String uid) {
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os) {
        // A null uid is not written, and reading such data gives null back instead of an empty
        // string.
        if (uid != null) {
            _os.write(uid, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
    }
}
