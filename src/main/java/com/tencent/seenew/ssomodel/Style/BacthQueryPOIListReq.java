/*
 * Batch request wrapping a list of QueryPOIListReq under tag 0; unlike the optional lists in the
 * other structs here, this tag is required.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class BacthQueryPOIListReq extends JceStruct {
    static ArrayList<QueryPOIListReq> cache_query_list = new ArrayList();
    public ArrayList<QueryPOIListReq> query_list = null;

    static {
        // The one QueryPOIListReq in the template list gives the stream the element type to build
        // for each entry.
        QueryPOIListReq req = new QueryPOIListReq();
        cache_query_list.add(req);
    }

    public BacthQueryPOIListReq() {
        this(null);
    }

    public BacthQueryPOIListReq(ArrayList<QueryPOIListReq> query_list) {
        this.query_list = query_list;
    }

    public void writeTo(JceOutputStream stream) {
        // Written with no null check, pairing with readFrom, which marks tag 0 required and fails
        // to decode when it is missing.
        stream.write(this.query_list, 0);
    }

    public void readFrom(JceInputStream stream) {
        this.query_list = ((ArrayList) stream.read(cache_query_list, 0, true));
    }
}
