/*
 * Asks for a user's notification switch state; the only field, uid, travels at JCE tag 0, is
 * omitted when null and is optional on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetNotifySwitchReq extends JceStruct {

    public String uid = "";

    public GetNotifySwitchReq() {
    }

    public GetNotifySwitchReq(String uid) {
        this.uid = uid;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (uid != null) {
            outputstream.write(uid, 0);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        uid = jceinputstream.readString(0, false);
    }

}
