/*
 * Pages through follow notices as a JCE struct, with index and count at tags 0 and 1 and an
 * optional uid at tag 2.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFollowNoticeListReq extends JceStruct {

    public int index = 0;

    public int count = 20;

    public String uid = "";

    public GetFollowNoticeListReq() {
    }

    public GetFollowNoticeListReq(int index, int count, String uid) {
        this.index = index;
        this.count = count;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream outputstream) {
        outputstream.write(index, 0);
        outputstream.write(count, 1);
        if (uid != null) {
            outputstream.write(uid, 2);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        // An absent index or count keeps its current value, e.g. an empty stream leaves a fresh
        // object at index 0 and count 20.
        index = jceinputstream.read(index, 0, false);
        count = jceinputstream.read(count, 1, false);
        uid = jceinputstream.readString(2, false);
    }

}
