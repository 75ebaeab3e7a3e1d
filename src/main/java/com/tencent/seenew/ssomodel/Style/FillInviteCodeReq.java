/*
 * Request carrying an invite code and a user id as a JCE struct. Tag 0 is always written and
 * required on read; tag 1 is optional and written only when uid is non-null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FillInviteCodeReq extends JceStruct {
    public String invite_code = "";
    public String uid = "";

    public FillInviteCodeReq() {
    }

    public FillInviteCodeReq(String invite_code, String uid) {
        this.invite_code = invite_code;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.invite_code, 0);
        if (null != this.uid) {
            jceOutputStream.write(this.uid, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Passing true marks tag 0 as mandatory for the stream, unlike the optional uid read under
        // tag 1.
        this.invite_code = jceInputStream.readString(0, true);
        this.uid = jceInputStream.readString(1, false);
    }
}
