/*
 * Response holding a list of UserTagItem entries under required tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetUserTagRsp extends JceStruct {

    /**
     * Template list whose single element tells the stream which element type to decode. It is
     * shared by every instance and holds no real data.
     */
    static ArrayList<UserTagItem> cache_item_list = new ArrayList<>();

    public ArrayList<UserTagItem> item_list = null;

    static {
        cache_item_list.add(new UserTagItem());
    }

    public GetUserTagRsp() {
    }

    public GetUserTagRsp(ArrayList<UserTagItem> item_list2) {
        this.item_list = item_list2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.item_list, 0);
    }

    public void readFrom(JceInputStream is) {
        // The stream returns an untyped object, hence the raw ArrayList cast.
        this.item_list = (ArrayList) is.read(cache_item_list, 0, true);
    }
}
