/*
 * Carries a single reserve string under optional JCE tag 0 and nothing else.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetSetUpConfig extends JceStruct {
    public String reserve = "";

    public ReqGetSetUpConfig() {

    }

    public ReqGetSetUpConfig(String reserve) {
        this.reserve = reserve;
    }

    public void writeTo(JceOutputStream _os) {
        // Null reserve is skipped, so the request body can be empty; readFrom then sets reserve to
        // null.
        if (reserve != null) {
            _os.write(reserve, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.reserve = _is.readString(0, false);
    }
}
