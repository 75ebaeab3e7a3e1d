/*
 * Request naming the comment to delete and the requesting user, written with JCE with cmt_id at
 * tag 0 and uid at tag 1.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DeleteCmtReq extends JceStruct {

    public String cmt_id = "";
    public String uid = "";

    public DeleteCmtReq() {
    }

    /**
     * Sets only the comment id; uid stays empty unless it is assigned before writeTo.
     */
    public DeleteCmtReq(String cmt_id) {
        this.cmt_id = cmt_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.cmt_id != null) {
            jceOutputStream.write(this.cmt_id, 0);
        }
        if (this.uid != null) {
            jceOutputStream.write(this.uid, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cmt_id = jceInputStream.readString(0, false);
        this.uid = jceInputStream.readString(1, false);
    }
}
