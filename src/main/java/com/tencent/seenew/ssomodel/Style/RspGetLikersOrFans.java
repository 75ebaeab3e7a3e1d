/*
 * Returns a list of User entries with next_index and total as optional JCE tags 0 to 2. The layout
 * matches the block-list response except that nothing here is required on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RspGetLikersOrFans extends JceStruct {
    static ArrayList<User> cache_user_list;

    public ArrayList<User> user_list = null;

    public int next_index = 0;

    public int total = 0;

    public RspGetLikersOrFans() {

    }

    public RspGetLikersOrFans(ArrayList<User> user_list, int next_index, int total) {
        this.user_list = user_list;
        this.next_index = next_index;
        this.total = total;
    }

    public void writeTo(JceOutputStream _os) {
        // A null user_list is omitted; the two counters are always written.
        if (user_list != null) {
            _os.write(user_list, 0);
        }

        _os.write(next_index, 1);
        _os.write(total, 2);
    }

    public void readFrom(JceInputStream _is) {
        // With tag 0 absent, user_list is set to null.
        this.user_list = (ArrayList<User>) _is.read(cache_user_list, 0, false);
        this.next_index = _is.read(this.next_index, 1, false);
        this.total = _is.read(this.total, 2, false);
    }

    static {
        // One User placed in the shared list tells the decoder which element type to build for tag
        // 0.
        cache_user_list = new ArrayList<User>();
        User localUser = new User();
        cache_user_list.add(localUser);
    }
}
