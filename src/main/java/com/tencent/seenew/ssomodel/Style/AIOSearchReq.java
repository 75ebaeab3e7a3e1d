/*
 * Search request holding a uid, a keyword, an optional LBSInfo location and an int search_type,
 * written under tags 0 to 3 and read back from the same tags. All four tags are optional on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

public final class AIOSearchReq extends JceStruct {
    /**
     * Template that tells the stream to decode tag 2 as an LBSInfo; it is shared by every
     * instance.
     */
    static LBSInfo cache_location = new LBSInfo();
    public String uid = "";
    public String key_word = "";
    public LBSInfo location = null;
    public int search_type = 0;

    public AIOSearchReq() {
        this("", "", null, 0);
    }

    public AIOSearchReq(String uid, String key_word, LBSInfo location, int search_type) {
        this.uid = uid;
        this.key_word = key_word;
        this.location = location;
        this.search_type = search_type;
    }

    public void writeTo(JceOutputStream stream) {
        // Null strings and a null location are left out rather than written, so a receiver sees
        // those tags as missing; search_type is a primitive and is always written.
        if (this.uid != null) {
            stream.write(this.uid, 0);
        }
        if (this.key_word != null) {
            stream.write(this.key_word, 1);
        }
        if (this.location != null) {
            stream.write(this.location, 2);
        }
        stream.write(this.search_type, 3);
    }

    public void readFrom(JceInputStream stream) {
        // readString takes no default, so a missing tag 0 or 1 gives null rather than the empty
        // string the constructor sets.
        this.uid = stream.readString(0, false);
        this.key_word = stream.readString(1, false);
        this.location = ((LBSInfo) stream.read(cache_location, 2, false));
        this.search_type = stream.read(this.search_type, 3, false);
    }
}
