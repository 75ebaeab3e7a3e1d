/*
 * Returns a list of TagDisplay items under optional JCE tag 0, omitted on write when null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetRecTagListRsp extends JceStruct {

    public ArrayList<TagDisplay> tag_list = null;

    public GetRecTagListRsp() {
    }

    public GetRecTagListRsp(ArrayList<TagDisplay> tag_list) {
        this.tag_list = tag_list;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (tag_list != null) {
            outputstream.write(tag_list, 0);
        }
    }

    /**
     * Shared template; its single TagDisplay tells the reader which element type to decode.
     */
    static ArrayList<TagDisplay> cache_tag_list = new ArrayList();

    static {
        cache_tag_list.add(new TagDisplay());
    }

    public void readFrom(JceInputStream jceinputstream) {
        tag_list = (ArrayList) jceinputstream.read(cache_tag_list, 0, false);
    }

}
