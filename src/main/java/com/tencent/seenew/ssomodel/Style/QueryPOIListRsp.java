/*
 * Returns a result code, a list of POIInfo entries and two totals as JCE tags 0 to 3. ret_code and
 * the list are required on read, while poi_total_num and page_total_num are optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryPOIListRsp extends JceStruct {
    /**
     * Holds one POIInfo so readFrom can tell the decoder the element type of poi_list.
     */
    static ArrayList<POIInfo> cache_poi_list;

    public int ret_code = 0;

    public ArrayList<POIInfo> poi_list = null;

    public int poi_total_num = 0;

    public int page_total_num = 0;

    public QueryPOIListRsp() {

    }

    public QueryPOIListRsp(int ret_code, ArrayList<POIInfo> poi_list, int poi_total_num, int page_total_num) {
        this.ret_code = ret_code;
        this.poi_list = poi_list;
        this.poi_total_num = poi_total_num;
        this.page_total_num = page_total_num;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(ret_code, 0);
        _os.write(poi_list, 1);
        _os.write(poi_total_num, 2);
        _os.write(page_total_num, 3);
    }

    public void readFrom(JceInputStream _is) {
        this.ret_code = _is.read(this.ret_code, 0, true);
        this.poi_list = (ArrayList<POIInfo>) _is.read(cache_poi_list, 1, true);
        // Optional tags: the current value, 0 on a fresh object, is kept when the sender omitted
        // either total.
        this.poi_total_num = _is.read(this.poi_total_num, 2, false);
        this.page_total_num = _is.read(this.page_total_num, 3, false);
    }

    static {
        QueryPOIListRsp.cache_poi_list = new ArrayList<POIInfo>();
        // This placeholder only supplies the element type; it is not a real result.
        POIInfo local_POI = new POIInfo();
        QueryPOIListRsp.cache_poi_list.add(local_POI);
    }
}
