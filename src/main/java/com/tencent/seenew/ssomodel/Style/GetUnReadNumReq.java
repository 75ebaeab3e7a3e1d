/*
 * Asks for an unread count, with query_notice_type at JCE tag 0 and an optional uid at tag 1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUnReadNumReq extends JceStruct {

    public int query_notice_type = 0;

    public String uid = "";

    public GetUnReadNumReq() {
    }

    public GetUnReadNumReq(int query_notice_type, String uid) {
        this.query_notice_type = query_notice_type;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream outputstream) {
        outputstream.write(query_notice_type, 0);
        if (uid != null) {
            outputstream.write(uid, 1);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        // The notice type is read as required, so a stream without tag 0 fails to decode, while
        // uid may be absent.
        query_notice_type = jceinputstream.read(query_notice_type, 0, true);
        uid = jceinputstream.readString(1, false);
    }

}
