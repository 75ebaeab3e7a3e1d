/*
 * Requests a page of the home feed as a JCE struct, with an optional uid at tag 0, then index,
 * count and type at tags 1 to 3.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetHomeFeedListReq extends JceStruct {

    public String uid = "";

    public int index = 0;

    public int count = 20;
    /**
     * Not set by the three-argument constructor, so it stays 1 unless it is assigned directly or
     * read from a stream.
     */
    public int type = 1;

    public GetHomeFeedListReq() {
    }

    public GetHomeFeedListReq(String uid, int index, int count) {
        this.uid = uid;
        this.index = index;
        this.count = count;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (uid != null) {
            outputstream.write(uid, 0);
        }
        outputstream.write(index, 1);
        outputstream.write(count, 2);
        outputstream.write(type, 3);

    }

    public void readFrom(JceInputStream jceinputstream) {
        uid = jceinputstream.readString(0, false);
        index = jceinputstream.read(index, 1, false);
        count = jceinputstream.read(count, 2, false);
        type = jceinputstream.read(type, 3, false);

    }

}
