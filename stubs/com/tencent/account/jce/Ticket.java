// Stand-in for the account library's JCE struct com.tencent.account.jce.Ticket (the login server's wire format).
package com.tencent.account.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Ticket extends JceStruct {
    public String uid = "";
    public String token = "";
    public String user_sig = "";

    public Ticket() {
    }

    public Ticket(String uid, String token, String user_sig) {
        this.uid = uid;
        this.token = token;
        this.user_sig = user_sig;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (uid != null) {
            os.write(uid, 0);
        }
        if (token != null) {
            os.write(token, 1);
        }
        if (user_sig != null) {
            os.write(user_sig, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        uid = is.readString(0, false);
        token = is.readString(1, false);
        user_sig = is.readString(2, false);
    }
}
