/*
 * Carries one int, switch_status, at JCE tag 0; if the tag is absent on read, the field keeps its
 * current value, which is 0 for a new object.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetNotifySwitchRsp extends JceStruct {

    public int switch_status = 0;

    public GetNotifySwitchRsp() {
    }

    public GetNotifySwitchRsp(int switch_status) {
        this.switch_status = switch_status;
    }

    public void writeTo(JceOutputStream outputstream) {
        outputstream.write(switch_status, 0);
    }

    public void readFrom(JceInputStream jceinputstream) {
        switch_status = jceinputstream.read(switch_status, 0, false);
    }

}
