/*
 * Carries one search result: a TagDisplay under tag 0 and an int highlight_flag under tag 1, both
 * read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AIOSearchItem extends JceStruct {
    /**
     * Template handed to the stream so it knows to build a TagDisplay for tag 0; readFrom assigns
     * whatever the read returns.
     */
    static TagDisplay cache_display_info = new TagDisplay();
    public int highlight_flag = 0;
    public TagDisplay display_info = null;

    public AIOSearchItem() {
        this(null, 0);
    }

    public AIOSearchItem(TagDisplay display_info, int highlight_flag) {
        this.display_info = display_info;
        this.highlight_flag = highlight_flag;
    }

    public void writeTo(JceOutputStream stream) {
        // A null display_info is skipped, so tag 0 is simply absent in the encoding.
        if (this.display_info != null) {
            stream.write(this.display_info, 0);
        }
        stream.write(this.highlight_flag, 1);
    }

    public void readFrom(JceInputStream stream) {
        this.display_info = ((TagDisplay) stream.read(cache_display_info, 0, false));
        this.highlight_flag = stream.read(this.highlight_flag, 1, false);
    }
}
