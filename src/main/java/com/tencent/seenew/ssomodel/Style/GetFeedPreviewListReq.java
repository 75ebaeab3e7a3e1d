/*
 * Wraps a request for a page of feed previews as a JCE struct, written by writeTo and parsed by
 * readFrom. Both methods must use the same tag number (0 to 4) for each field, or the peer will
 * misread it.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedPreviewListReq extends JceStruct {

    public String uid = "";

    public String target_id = "";

    public int list_type = 0;

    public int index = 0;

    public int count = 20;

    public GetFeedPreviewListReq() {
    }

    public GetFeedPreviewListReq(String uid, String target_id, int list_type, int index, int count) {
        this.uid = uid;
        this.target_id = target_id;
        this.list_type = list_type;
        this.index = index;
        this.count = count;
    }

    public void writeTo(JceOutputStream outputstream) {
        // A null string is left out of the output rather than written, so its tag is absent from
        // the stream.
        if (uid != null) {
            outputstream.write(uid, 0);
        }
        if (target_id != null) {
            outputstream.write(target_id, 1);
        }
        outputstream.write(list_type, 2);
        outputstream.write(index, 3);
        outputstream.write(count, 4);
    }

    static int cache_list_type = 0;

    public void readFrom(JceInputStream jceinputstream) {
        uid = jceinputstream.readString(0, false);
        target_id = jceinputstream.readString(1, false);
        // Each int read gets the field itself as its default, so an absent tag keeps the current
        // value: a fresh object that reads no tag 4 still has count 20.
        list_type = jceinputstream.read(list_type, 2, false);
        index = jceinputstream.read(index, 3, false);
        count = jceinputstream.read(count, 4, false);
    }

}
