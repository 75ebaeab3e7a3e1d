/*
 * Holds one page of block-list results: the User list, next_index and total_count, all required
 * JCE tags on read. The static cache list is shared by every instance and serves only readFrom.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryBlockListRsp extends JceStruct {
    /**
     * Seeded in the static block with one User so the decoder, which cannot see generic types at
     * run time, knows to build User elements.
     */
    static ArrayList<User> cache_user_list;

    public ArrayList<User> user_list = null;

    public int next_index = 0;

    public int total_count = 0;

    public QueryBlockListRsp() {

    }

    public QueryBlockListRsp(ArrayList<User> user_list, int next_index, int total_count) {
        this.user_list = user_list;
        this.next_index = next_index;
        this.total_count = total_count;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(user_list, 0);
        _os.write(next_index, 1);
        _os.write(total_count, 2);
    }

    public void readFrom(JceInputStream _is) {
        // The cast is needed because the list-reading call returns Object.
        this.user_list = (ArrayList<User>) _is.read(cache_user_list, 0, true);
        this.next_index = _is.read(this.next_index, 1, true);
        this.total_count = _is.read(this.total_count, 2, true);
    }

    static {
        QueryBlockListRsp.cache_user_list = new ArrayList<User>();
        User localUserBlock = new User();
        QueryBlockListRsp.cache_user_list.add(localUserBlock);
    }
}
