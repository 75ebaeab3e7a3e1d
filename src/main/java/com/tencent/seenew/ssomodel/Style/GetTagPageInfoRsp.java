/*
 * Describes a tag page as a JCE struct, with four strings at tags 0 to 3 followed by four ints at
 * tags 4 to 7, all optional on read. Only a no-argument constructor exists, so callers set the
 * public fields directly.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTagPageInfoRsp extends JceStruct {

    public String name_en = "";

    public String name_cn = "";

    public String logo_url = "";

    public String description = "";

    public int feed_cnt = 0;

    public int user_cnt = 0;
    public int tegType = 0;
    public int display_name = 0;

    public GetTagPageInfoRsp() {
    }

    /**
     * Null strings are skipped, while the four ints are always written.
     */
    public void writeTo(JceOutputStream outputstream) {
        if (name_en != null) {
            outputstream.write(name_en, 0);
        }
        if (name_cn != null) {
            outputstream.write(name_cn, 1);
        }
        if (logo_url != null) {
            outputstream.write(logo_url, 2);
        }
        if (description != null) {
            outputstream.write(description, 3);
        }
        outputstream.write(feed_cnt, 4);
        outputstream.write(user_cnt, 5);
        outputstream.write(tegType, 6);
        outputstream.write(display_name, 7);
    }

    public void readFrom(JceInputStream jceinputstream) {
        name_en = jceinputstream.readString(0, false);
        name_cn = jceinputstream.readString(1, false);
        logo_url = jceinputstream.readString(2, false);
        description = jceinputstream.readString(3, false);
        // Each int keeps its current value when its tag is absent, so a new object that reads only
        // tags 0 to 3 ends with all four ints at 0.
        feed_cnt = jceinputstream.read(feed_cnt, 4, false);
        user_cnt = jceinputstream.read(user_cnt, 5, false);
        tegType = jceinputstream.read(tegType, 6, false);
        display_name = jceinputstream.read(display_name, 7, false);

    }

}
