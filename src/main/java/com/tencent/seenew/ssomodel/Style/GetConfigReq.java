/*
 * Request asking for the configuration of one service id, sent as an int under JCE tag 0 that is
 * always written and read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetConfigReq extends JceStruct {
    public int service_id = 0;

    public GetConfigReq() {
    }

    public GetConfigReq(int service_id) {
        this.service_id = service_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.service_id, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // A missing tag 0 keeps the current service_id, which is 0 for a new instance.
        this.service_id = jceInputStream.read(this.service_id, 0, false);
    }
}
