// Stand-in for the account library's JCE struct com.tencent.account.jce.ReqBindUidByQQToken (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqBindUidByQQToken extends JceStruct {
    static Ticket cache_ticket = new Ticket();
    public Ticket ticket = null;
    public String openid = "";
    public String token = "";

    public ReqBindUidByQQToken() {
    }

    public ReqBindUidByQQToken(Ticket ticket, String openid, String token) {
        this.ticket = ticket;
        this.openid = openid;
        this.token = token;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (ticket != null) {
            os.write(ticket, 0);
        }
        if (openid != null) {
            os.write(openid, 1);
        }
        if (token != null) {
            os.write(token, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        ticket = (Ticket) is.read(cache_ticket, 0, false);
        openid = is.readString(1, false);
        token = is.readString(2, false);
    }
}
