/*
 * Search response wrapping a list of AIOSearchItem under tag 0, left out when null and read as
 * optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AIOSearchRsp extends JceStruct {
    static ArrayList<AIOSearchItem> cache_result_list = new ArrayList();
    public ArrayList<AIOSearchItem> result_list = null;

    static {
        // The template list holds one AIOSearchItem, which tells the stream what type to decode
        // each list entry as.
        AIOSearchItem item = new AIOSearchItem();
        cache_result_list.add(item);
    }

    public AIOSearchRsp() {
        this(null);
    }

    public AIOSearchRsp(ArrayList<AIOSearchItem> result_list) {
        this.result_list = result_list;
    }

    public void writeTo(JceOutputStream stream) {
        // A null list writes nothing, so the receiver sees tag 0 as absent rather than as an empty
        // list.
        if (this.result_list != null) {
            stream.write(this.result_list, 0);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.result_list = ((ArrayList) stream.read(cache_result_list, 0, false));
    }
}
