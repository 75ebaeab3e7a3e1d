// Stand-in for the account library's JCE struct com.tencent.account.jce.ReqBindUidByWxCode (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqBindUidByWxCode extends JceStruct {
    static Ticket cache_ticket = new Ticket();
    public String code = "";
    public Ticket ticket = null;

    public ReqBindUidByWxCode() {
    }

    public ReqBindUidByWxCode(String code, Ticket ticket) {
        this.code = code;
        this.ticket = ticket;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (code != null) {
            os.write(code, 0);
        }
        if (ticket != null) {
            os.write(ticket, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        code = is.readString(0, false);
        ticket = (Ticket) is.read(cache_ticket, 1, false);
    }
}
