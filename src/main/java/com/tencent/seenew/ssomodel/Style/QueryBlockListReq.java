/*
 * Pages through a block list: query_uid, a starting index and a page count travel as JCE tags 0 to
 * 2, all required on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryBlockListReq extends JceStruct {
    public String query_uid = "";

    public int index = 0;

    /**
     * A request built with the no-argument constructor asks for pages of 20 entries.
     */
    public int count = 20;

    public QueryBlockListReq() {

    }

    public QueryBlockListReq(String query_uid, int index, int count) {
        this.query_uid = query_uid;
        this.index = index;
        this.count = count;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(query_uid, 0);
        _os.write(index, 1);
        _os.write(count, 2);
    }

    /**
     * A missing tag makes decoding fail rather than leaving the default value in place.
     */
    public void readFrom(JceInputStream _is) {
        this.query_uid = _is.readString(0, true);
        this.index = _is.read(this.index, 1, true);
        this.count = _is.read(this.count, 2, true);
    }
}
