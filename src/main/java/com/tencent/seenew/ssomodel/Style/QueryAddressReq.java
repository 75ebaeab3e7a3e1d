/*
 * Request carrying an LBSInfo location and a client IP string as optional tags 0 and 1, each
 * written only when non-null.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

public final class QueryAddressReq extends JceStruct {

    /**
     * Prototype passed to the struct read at tag 0 so the stream knows which type to decode; it is
     * shared by every instance.
     */
    static LBSInfo cache_lbs_info = new LBSInfo();
    public String client_ip;
    public LBSInfo lbs_info;

    public QueryAddressReq() {
        this.lbs_info = null;
        this.client_ip = "";
    }

    public QueryAddressReq(LBSInfo lbs_info2, String client_ip2) {
        this.lbs_info = null;
        this.client_ip = "";
        this.lbs_info = lbs_info2;
        this.client_ip = client_ip2;
    }

    public void writeTo(JceOutputStream os) {
        if (this.lbs_info != null) {
            os.write(this.lbs_info, 0);
        }
        if (this.client_ip != null) {
            os.write(this.client_ip, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        // Absent tags leave lbs_info and client_ip null, replacing the constructor defaults.
        this.lbs_info = (LBSInfo) is.read(cache_lbs_info, 0, false);
        this.client_ip = is.readString(1, false);
    }
}
