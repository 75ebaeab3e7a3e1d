// Stand-in for the account library's JCE struct com.tencent.account.jce.ReqLoginByQQToken (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqLoginByQQToken extends JceStruct {
    public String openid = "";
    public String token = "";

    public ReqLoginByQQToken() {
    }

    public ReqLoginByQQToken(String openid, String token) {
        this.openid = openid;
        this.token = token;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (openid != null) {
            os.write(openid, 0);
        }
        if (token != null) {
            os.write(token, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        openid = is.readString(0, false);
        token = is.readString(1, false);
    }
}
