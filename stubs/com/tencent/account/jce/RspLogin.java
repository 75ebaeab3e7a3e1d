// Stand-in for the account library's JCE struct com.tencent.account.jce.RspLogin (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspLogin extends JceStruct {
    static Ticket cache_ticket = new Ticket();
    public Ticket ticket = null;
    public int need_set_info = 0;
    public int need_invite_code = 0;

    public RspLogin() {
    }

    public RspLogin(Ticket ticket, int need_set_info, int need_invite_code) {
        this.ticket = ticket;
        this.need_set_info = need_set_info;
        this.need_invite_code = need_invite_code;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (ticket != null) {
            os.write(ticket, 0);
        }
        os.write(need_set_info, 1);
        os.write(need_invite_code, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        ticket = (Ticket) is.read(cache_ticket, 0, false);
        need_set_info = is.read(need_set_info, 1, false);
        need_invite_code = is.read(need_invite_code, 2, false);
    }
}
