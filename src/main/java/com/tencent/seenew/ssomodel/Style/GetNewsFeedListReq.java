/*
 * Requests news feed items as a JCE struct carrying two optional strings, uid at tag 0 and index
 * at tag 1; a null one is left out when written.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetNewsFeedListReq extends JceStruct {

    public String uid = "";

    public String index = "";

    public GetNewsFeedListReq() {

    }

    /**
     * Only index is taken; uid keeps its default until it is assigned.
     */
    public GetNewsFeedListReq(String index) {
        this.index = index;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (uid != null) {
            outputstream.write(uid, 0);
        }
        if (index != null) {
            outputstream.write(index, 1);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        uid = jceinputstream.readString(0, false);
        index = jceinputstream.readString(1, false);
    }

}
