/*
 * Pairs a name at tag 0 with an id at tag 1. Unlike the other structs here, readFrom marks tag 0
 * as required, while id stays optional and writeTo skips it when null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserTagItem extends JceStruct {
    public String name = "";
    public String id = "";

    public UserTagItem() {
    }

    public UserTagItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.name, 0);
        if (this.id != null) {
            _os.write(this.id, 1);
        }

    }

    public void readFrom(JceInputStream _is) {
        // Passing true makes the read fail when tag 0 is absent, instead of yielding a default.
        this.name = _is.readString(0, true);
        this.id = _is.readString(1, false);
    }
}
