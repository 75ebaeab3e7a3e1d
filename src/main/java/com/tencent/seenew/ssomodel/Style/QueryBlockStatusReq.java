/*
 * Carries from_uid and a list of target uids as JCE tags 0 and 1, both required when read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryBlockStatusReq extends JceStruct {
    /**
     * Shared type template for the list read in readFrom, filled once in the static block.
     */
    static ArrayList<String> cache_to_uid_list;

    public String from_uid = "";

    public ArrayList<String> to_uid_list = null;

    public QueryBlockStatusReq() {

    }

    public QueryBlockStatusReq(String from_uid, ArrayList<String> to_uid_list) {
        this.from_uid = from_uid;
        this.to_uid_list = to_uid_list;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(from_uid, 0);
        _os.write(to_uid_list, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.from_uid = _is.readString(0, true);
        this.to_uid_list = (ArrayList<String>) _is.read(cache_to_uid_list, 1, true);
    }

    static {
        QueryBlockStatusReq.cache_to_uid_list = new ArrayList<String>();
        // One string element is added only so the decoder learns the list holds strings; its
        // content carries no meaning for the read.
        QueryBlockStatusReq.cache_to_uid_list.add("");
    }
}
