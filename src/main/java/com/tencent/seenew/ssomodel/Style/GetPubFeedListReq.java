/*
 * Requests a feed page as a JCE struct with an optional uid at tag 0 and an int index at tag 1;
 * there is no count field, so no page size is sent.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetPubFeedListReq extends JceStruct {

    public String uid = "";

    public int index = 0;

    public GetPubFeedListReq() {
    }

    public GetPubFeedListReq(String uid, int index) {
        this.uid = uid;
        this.index = index;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (uid != null) {
            outputstream.write(uid, 0);
        }
        outputstream.write(index, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        uid = jceinputstream.readString(0, false);
        index = jceinputstream.read(index, 1, false);
    }

}
