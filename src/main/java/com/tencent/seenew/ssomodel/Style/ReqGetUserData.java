/*
 * Carries one uid as optional JCE string tag 0 of a user-data request.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetUserData extends JceStruct {
    public String uid = "";

    public ReqGetUserData() {

    }

    public ReqGetUserData(String uid) {
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os) {
        // Skipping a null uid keeps it out of the output; a reader then gets null instead of an
        // empty string.
        if (uid != null) {
            _os.write(uid, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
    }
}
