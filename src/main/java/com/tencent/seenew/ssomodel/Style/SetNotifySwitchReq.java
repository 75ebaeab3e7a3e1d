/*
 * Sends a notification-switch change: uid at tag 0 when it is non-null, and switch_status at tag 1
 * every time. On decode, a missing tag 1 keeps switch_status at its current value, which is 0 for
 * a fresh instance.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetNotifySwitchReq extends JceStruct {
    public String uid = "";
    public int switch_status = 0;

    public SetNotifySwitchReq() {
    }

    public SetNotifySwitchReq(String uid, int switch_status) {
        this.uid = uid;
        this.switch_status = switch_status;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.uid != null) {
            _os.write(this.uid, 0);
        }

        _os.write(this.switch_status, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
        this.switch_status = _is.read(this.switch_status, 1, false);
    }
}
