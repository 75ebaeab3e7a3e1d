// Stand-in for the account library's JCE struct com.tencent.account.jce.ReqLoginByWxCode (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqLoginByWxCode extends JceStruct {
    public String code = "";

    public ReqLoginByWxCode() {
    }

    public ReqLoginByWxCode(String code) {
        this.code = code;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (code != null) {
            os.write(code, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        code = is.readString(0, false);
    }
}
