/*
 * Pairs an int index with a string value under tags 0 and 1, both read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DataItem extends JceStruct {
    static int cache_index = 0;
    public int index = 0;
    public String value = "";

    public DataItem() {
        this(0, "");
    }

    public DataItem(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public void writeTo(JceOutputStream stream) {
        // index is always written, even as 0, and a null value is skipped, leaving tag 1 absent.
        stream.write(this.index, 0);
        if (this.value != null) {
            stream.write(this.value, 1);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.index = stream.read(this.index, 0, false);
        this.value = stream.readString(1, false);
    }
}
