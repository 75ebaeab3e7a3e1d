/*
 * Carries the result of a feed tag search. A TagDisplay list sits under tag 0 and is written only
 * when non-null, and the int can_create sits under tag 1 and is always written.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchTagForFeedRsp extends JceStruct {
    public ArrayList<TagDisplay> tag_list = null;
    public int can_create = 0;

    public SearchTagForFeedRsp() {
    }

    public SearchTagForFeedRsp(ArrayList<TagDisplay> tag_list, int can_create) {
        this.tag_list = tag_list;
        this.can_create = can_create;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tag_list != null) {
            _os.write(this.tag_list, 0);
        }

        _os.write(this.can_create, 1);
    }

    /**
     * The static block adds one TagDisplay so the stream knows the element type when it decodes
     * tag 0.
     */
    static ArrayList<TagDisplay> cache_tag_list = new ArrayList();

    public void readFrom(JceInputStream _is) {
        this.tag_list = (ArrayList) _is.read(cache_tag_list, 0, false);
        this.can_create = _is.read(this.can_create, 1, false);
    }

    static {
        cache_tag_list.add(new TagDisplay());
    }
}
