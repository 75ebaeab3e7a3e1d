/*
 * Sends a list of DataItem entries under optional JCE tag 0; a null list is left out when writing
 * and reads back as null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ReqSetUserData extends JceStruct {
    /**
     * Shared by all instances and used only as a type template in readFrom.
     */
    static ArrayList<DataItem> cache_item_list;

    public ArrayList<DataItem> item_list = null;

    public ReqSetUserData() {

    }

    public ReqSetUserData(ArrayList<DataItem> item_list) {
        this.item_list = item_list;
    }

    public void writeTo(JceOutputStream _os) {
        if (item_list != null) {
            _os.write(item_list, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.item_list = (ArrayList<DataItem>) _is.read(cache_item_list, 0, false);
    }

    static {
        // One DataItem is added so the decoder knows what element type to build, since the list's
        // generic type is not available at run time.
        cache_item_list = new ArrayList<DataItem>();
        DataItem localDataItem = new DataItem();
        cache_item_list.add(localDataItem);
    }
}
