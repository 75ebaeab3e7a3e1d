/*
 * Product entry holding a single optional picture URL string under tag 0, with two helpers that
 * render it as debug text.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchProductItem extends JceStruct {

    public String pic_url = "";

    public void writeTo(JceOutputStream os) {
        if (this.pic_url != null) {
            os.write(this.pic_url, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        this.pic_url = is.readString(0, false);
    }

    /**
     * display writes the value labelled "pic_url" at the given nesting level, while displaySimple
     * writes the bare value with no label.
     */
    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.pic_url, "pic_url");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.pic_url, false);
    }
}
