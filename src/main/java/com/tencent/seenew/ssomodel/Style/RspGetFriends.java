/*
 * Returns a list of Friend entries together with next_index and total as optional JCE tags 0 to 2.
 * A null friend_list is omitted and reads back as null, while the two ints keep their current
 * values when their tags are absent.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RspGetFriends extends JceStruct {
    static ArrayList<Friend> cache_friend_list;
    public ArrayList<Friend> friend_list = null;

    public int next_index = 0;

    public int total = 0;

    public RspGetFriends() {

    }

    public RspGetFriends(ArrayList<Friend> friend_list, int next_index, int total) {
        this.friend_list = friend_list;
        this.next_index = next_index;
        this.total = total;
    }

    public void writeTo(JceOutputStream _os) {
        if (friend_list != null) {
            _os.write(friend_list, 0);
        }

        // Both counters are written even when the list is skipped.
        _os.write(next_index, 1);
        _os.write(total, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.friend_list = (ArrayList<Friend>) _is.read(cache_friend_list, 0, false);
        this.next_index = _is.read(this.next_index, 1, false);
        this.total = _is.read(this.total, 2, false);
    }

    static {
        // The single Friend element only serves as the element-type template for reading
        // friend_list.
        cache_friend_list = new ArrayList<Friend>();
        Friend localFriend = new Friend();
        cache_friend_list.add(localFriend);
    }
}
