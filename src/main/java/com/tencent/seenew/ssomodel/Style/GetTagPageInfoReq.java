/*
 * Asks for a tag page by its string tag_id, which is sent at JCE tag 0 when non-null and is
 * optional on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTagPageInfoReq extends JceStruct {

    public String tag_id = "";

    public GetTagPageInfoReq() {
    }

    public GetTagPageInfoReq(String tag_id) {
        this.tag_id = tag_id;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (tag_id != null) {
            outputstream.write(tag_id, 0);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        tag_id = jceinputstream.readString(0, false);
    }

}
