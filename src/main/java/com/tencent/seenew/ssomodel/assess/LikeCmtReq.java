/*
 * Request to like or unlike a comment, serialised with JCE. The tags do not follow field order:
 * cmt_id is 0, like is 1 and uid is 2, and readFrom mirrors that mapping.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LikeCmtReq extends JceStruct {

    public String cmt_id = "";
    public String uid = "";
    /**
     * Defaults to 1, so the no-argument constructor builds a like request.
     */
    public int like = 1;//1赞，0取消赞

    public LikeCmtReq() {
    }

    /**
     * Leaves uid empty; it must be assigned separately if the request should carry a user.
     */
    public LikeCmtReq(String cmt_id, int like) {
        this.cmt_id = cmt_id;
        this.like = like;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.cmt_id != null) {
            jceOutputStream.write(this.cmt_id, 0);
        }
        jceOutputStream.write(this.like, 1);
        if (this.uid != null) {
            jceOutputStream.write(this.uid, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cmt_id = jceInputStream.readString(0, false);
        this.like = jceInputStream.read(this.like, 1, false);
        this.uid = jceInputStream.readString(2, false);

    }
}
