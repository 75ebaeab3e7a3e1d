/*
 * Request sending a uid under tag 0 and a list of ReadEventItem under tag 1, each left out when
 * null and read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CollectFeedsReadEventReq extends JceStruct {
    static ArrayList<ReadEventItem> cache_event_list = new ArrayList();
    public String uid = "";
    public ArrayList<ReadEventItem> event_list = null;

    static {
        // The one ReadEventItem in the template list gives the stream the element type for each
        // decoded entry.
        ReadEventItem item = new ReadEventItem();
        cache_event_list.add(item);
    }

    public CollectFeedsReadEventReq() {
        this("", null);
    }

    public CollectFeedsReadEventReq(String uid, ArrayList<ReadEventItem> event_list) {
        this.uid = uid;
        this.event_list = event_list;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.uid != null) {
            stream.write(this.uid, 0);
        }
        if (this.event_list != null) {
            stream.write(this.event_list, 1);
        }
    }

    public void readFrom(JceInputStream stream) {
        this.uid = stream.readString(0, false);
        // With the required flag false, a payload without tag 1 decodes without error, so callers
        // must allow for event_list being null.
        this.event_list = ((ArrayList) stream.read(cache_event_list, 1, false));
    }
}
