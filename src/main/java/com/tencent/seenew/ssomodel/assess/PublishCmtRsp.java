/*
 * Response returning the id of the comment just posted, as a JCE string at tag 0.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PublishCmtRsp extends JceStruct {

    public String cmt_id = "";

    public PublishCmtRsp() {
    }

    public PublishCmtRsp(String cmt_id) {
        this.cmt_id = cmt_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null id writes nothing, so the output is an empty struct.
        if (this.cmt_id != null) {
            jceOutputStream.write(this.cmt_id, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cmt_id = jceInputStream.readString(0, false);
    }
}
