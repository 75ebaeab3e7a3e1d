/*
 * Combines a BaseInfo and an ExtendInfo struct as optional JCE tags 0 and 1. Each is written only
 * when non-null and reads back as null when its tag is missing, so either part may be absent after
 * a read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspGetHomePage extends JceStruct {
    static BaseInfo cache_base_info;
    static ExtendInfo cache_extend_info;

    public BaseInfo base_info = null;

    public ExtendInfo extend_info = null;

    public RspGetHomePage() {

    }

    public RspGetHomePage(BaseInfo base_info, ExtendInfo extend_info) {
        this.base_info = base_info;
        this.extend_info = extend_info;
    }

    public void writeTo(JceOutputStream _os) {
        if (base_info != null) {
            _os.write(base_info, 0);
        }

        if (extend_info != null) {
            _os.write(extend_info, 1);
        }

    }

    public void readFrom(JceInputStream _is) {
        // The casts are needed because the struct-reading call returns the base JceStruct type.
        this.base_info = (BaseInfo) _is.read(cache_base_info, 0, false);
        this.extend_info = (ExtendInfo) _is.read(cache_extend_info, 1, false);
    }

    static {
        // Static templates shared by all instances, passed to the decoder so it knows which struct
        // type belongs to each tag.
        cache_base_info = new BaseInfo();
        cache_extend_info = new ExtendInfo();
    }
}
