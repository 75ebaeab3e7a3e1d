/*
 * Single-field JCE response holding is_liked at tag 0, with a readable toString.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LikeCmtRsp extends JceStruct {

    public int is_liked = 0;

    public LikeCmtRsp() {
    }

    public LikeCmtRsp(int is_liked) {
        this.is_liked = is_liked;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.is_liked, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.is_liked = jceInputStream.read(this.is_liked, 0, false);
    }

    /**
     * For is_liked 1 this builds the text LikeCmtRsp{is_liked=1}.
     */
    public String toString() {
        String ret = "";
        ret += "is_liked=";
        ret += is_liked;
        return "LikeCmtRsp{" + ret + "}";
    }
}
