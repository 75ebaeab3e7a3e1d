/*
 * Describes one tag entry: id, name, alias list, type, icon_url and feed_cnt at tags 0 to 5, with
 * null strings and lists skipped on write. It is the element type of the lists in SearchTagRsp and
 * SearchTagForFeedRsp.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TagDisplay extends JceStruct {
    public String id = "";
    public String name = "";
    public ArrayList<String> alias = null;
    public int type = 0;
    public String icon_url = "";
    public int feed_cnt = 0;
    /**
     * Not part of the encoded form: neither writeTo nor readFrom touches it, and the six-argument
     * constructor leaves it at the empty string.
     */
    public String from = "";

    public TagDisplay() {
    }

    public TagDisplay(String id, String name, ArrayList<String> alias, int type, String icon_url, int feed_cnt) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.icon_url = icon_url;
        this.feed_cnt = feed_cnt;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.id != null) {
            _os.write(this.id, 0);
        }

        if (this.name != null) {
            _os.write(this.name, 1);
        }

        if (this.alias != null) {
            _os.write(this.alias, 2);
        }

        _os.write(this.type, 3);
        if (this.icon_url != null) {
            _os.write(this.icon_url, 4);
        }

        _os.write(this.feed_cnt, 5);
    }

    /**
     * The empty string added in the static block tells the decoder that tag 2 is a list of
     * strings.
     */
    static ArrayList<String> cache_alias = new ArrayList();
    static int cache_type;

    public void readFrom(JceInputStream _is) {
        this.id = _is.readString(0, false);
        this.name = _is.readString(1, false);
        this.alias = (ArrayList) _is.read(cache_alias, 2, false);
        this.type = _is.read(this.type, 3, false);
        this.icon_url = _is.readString(4, false);
        this.feed_cnt = _is.read(this.feed_cnt, 5, false);
    }

    static {
        cache_alias.add("");
        cache_type = 0;
    }
}
