/*
 * Carries one int count under JCE tag 0. writeTo writes it and readFrom reads it back, and tag 0
 * is required on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUnReadNumRsp extends JceStruct {

    public int unread_num;

    public GetUnReadNumRsp() {
        this.unread_num = 0;
    }

    public GetUnReadNumRsp(int unread_num2) {
        this.unread_num = 0;
        this.unread_num = unread_num2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.unread_num, 0);
    }

    public void readFrom(JceInputStream is) {
        // The field itself is passed in so that the stream reads an int and has a fallback value,
        // but the true flag makes tag 0 required.
        this.unread_num = is.read(this.unread_num, 0, true);
    }
}
