/*
 * Requests a page of POIInfo-style search results around an LBSInfo location, with an optional
 * keyword. Only the location at tag 0 is required on read; keyword, radius, page size and page
 * index are optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

public final class QueryPOIListReq extends JceStruct {
    /**
     * Shared LBSInfo template telling the decoder which struct type to build for tag 0.
     */
    static LBSInfo cache_lbs_info;

    public LBSInfo lbs_info = null;

    public String search_keyword = "";

    public int radius = 500;

    public int page_size = 10;

    public int page_index = 0;

    public QueryPOIListReq() {

    }

    public QueryPOIListReq(LBSInfo lbs_info, String search_keyword, int radius, int page_size, int page_index) {
        this.lbs_info = lbs_info;
        this.search_keyword = search_keyword;
        this.radius = radius;
        this.page_size = page_size;
        this.page_index = page_index;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(lbs_info, 0);
        // A null keyword is left out of the output instead of written, and readFrom then yields
        // null for tag 1.
        if (search_keyword != null) {
            _os.write(search_keyword, 1);
        }

        _os.write(radius, 2);
        _os.write(page_size, 3);
        _os.write(page_index, 4);
    }

    public void readFrom(JceInputStream _is) {
        this.lbs_info = (LBSInfo) _is.read(cache_lbs_info, 0, true);
        this.search_keyword = _is.readString(1, false);
        // The current field acts as the fallback: on a fresh object a missing tag 2 leaves radius
        // at 500, tag 3 leaves page_size at 10 and tag 4 leaves page_index at 0.
        this.radius = _is.read(this.radius, 2, false);
        this.page_size = _is.read(this.page_size, 3, false);
        this.page_index = _is.read(this.page_index, 4, false);
    }

    static {
        QueryPOIListReq.cache_lbs_info = new LBSInfo();
    }
}
