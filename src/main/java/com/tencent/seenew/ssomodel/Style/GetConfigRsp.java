/*
 * Response returning the configuration as one string under optional JCE tag 0; writeTo leaves it
 * out when config is null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetConfigRsp extends JceStruct {
    public String config = "";

    public GetConfigRsp() {
    }

    public GetConfigRsp(String config) {
        this.config = config;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.config) {
            jceOutputStream.write(this.config, 0);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        // The initial empty string is replaced by readString's result, so it is not kept as a
        // default when tag 0 is absent.
        this.config = jceInputStream.readString(0, false);
    }
}
