package com.tencent.seenew.ssomodel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Packet extension sent beside every request and reply under the name "ext": the client puts its
 * login token in it, the server answers with ret_code (0 for success) and err_msg. All tags are
 * optional on read.
 */
public final class WNSExt extends JceStruct {

    public int ret_code = 0;

    public String err_msg = "";

    public String token = "";

    /**
     * Set locally when the reply came from the request cache; never sent.
     */
    public transient boolean isFromCacheData = false;

    public WNSExt() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(ret_code, 0);
        if (err_msg != null) {
            os.write(err_msg, 1);
        }
        if (token != null) {
            os.write(token, 2);
        }
    }

    public void readFrom(JceInputStream is) {
        ret_code = is.read(ret_code, 0, false);
        err_msg = is.readString(1, false);
        token = is.readString(2, false);
    }
}
