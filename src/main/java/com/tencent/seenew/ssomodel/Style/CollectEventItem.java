/*
 * One collected event: a string id, an int type, an int i_value and a string s_value under tags 0
 * to 3, all read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CollectEventItem extends JceStruct {
    static int cache_type = 0;
    public int i_value = 0;
    public String id = "";
    public int type = 0;
    public String s_value = "";

    public CollectEventItem() {
        this("", 0, 0, "");
    }

    /**
     * Parameter order is id, type, i_value, s_value, which differs from the field declaration
     * order but matches the tag order used by writeTo and readFrom.
     */
    public CollectEventItem(String id, int type, int i_value, String s_value) {
        this.id = id;
        this.type = type;
        this.i_value = i_value;
        this.s_value = s_value;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.id != null) {
            stream.write(this.id, 0);
        }
        // type and i_value are always written, even as 0, while null strings are skipped.
        stream.write(this.type, 1);
        stream.write(this.i_value, 2);
        if (this.s_value != null) {
            stream.write(this.s_value, 3);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.id = stream.readString(0, false);
        this.type = stream.read(this.type, 1, false);
        this.i_value = stream.read(this.i_value, 2, false);
        this.s_value = stream.readString(3, false);
    }
}
