/*
 * Response carrying a single int result under JCE tag 0, which is always written and which
 * readFrom treats as required.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FillInviteCodeRsp extends JceStruct {
    public int result = 0;

    public FillInviteCodeRsp() {
    }

    public FillInviteCodeRsp(int result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The current result is passed as the default, but since the tag is marked required, a
        // valid stream always supplies the value.
        this.result = jceInputStream.read(this.result, 0, true);
    }
}
