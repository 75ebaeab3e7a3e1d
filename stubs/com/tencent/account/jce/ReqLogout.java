// Stand-in for the account library's JCE struct com.tencent.account.jce.ReqLogout (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqLogout extends JceStruct {
    static Ticket cache_ticket = new Ticket();
    public Ticket ticket = null;

    public ReqLogout() {
    }

    public ReqLogout(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (ticket != null) {
            os.write(ticket, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        ticket = (Ticket) is.read(cache_ticket, 0, false);
    }
}
