/*
 * Response holding a list of BannerItem entries under JCE tag 0, written only when item_list is
 * non-null and read as optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBannerRsp extends JceStruct {
    /**
     * The one sample BannerItem in this shared list tells the reader which element type to build;
     * it is filled once in the static block.
     */
    static java.util.ArrayList<BannerItem> cache_item_list = new java.util.ArrayList<>();
    public java.util.ArrayList<BannerItem> item_list = null;

    static {
        cache_item_list.add(new BannerItem());
    }

    public GetBannerRsp() {
    }

    public GetBannerRsp(java.util.ArrayList<BannerItem> item_list) {
        this.item_list = item_list;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.item_list) {
            jceOutputStream.write(this.item_list, 0);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        // Unchecked cast from the raw ArrayList the stream returns.
        this.item_list = (java.util.ArrayList)jceInputStream.read(cache_item_list, 0, false);
    }
}
