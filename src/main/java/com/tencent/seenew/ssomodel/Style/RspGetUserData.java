/*
 * Wraps a single BaseInfo under tag 0. writeTo leaves it out when it is null, and readFrom decodes
 * it using cache_base_info as the sample of the expected type.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspGetUserData extends JceStruct {
    /**
     * Static and shared by all instances; readFrom uses it only as the type sample.
     */
    static BaseInfo cache_base_info = new BaseInfo();
    public BaseInfo base_info = null;

    public RspGetUserData() {
    }

    public RspGetUserData(BaseInfo base_info) {
        this.base_info = base_info;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.base_info != null) {
            _os.write(this.base_info, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.base_info = (BaseInfo) _is.read(cache_base_info, 0, false);
    }
}
