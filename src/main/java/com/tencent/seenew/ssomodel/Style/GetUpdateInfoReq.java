/*
 * Request holding two version strings: the name under tag 0 and the code under tag 1. readFrom
 * decodes them in the same tag order, and both tags are required.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUpdateInfoReq extends JceStruct {

    public String curr_version_code;
    public String curr_version_name;

    public GetUpdateInfoReq() {
        this.curr_version_name = "";
        this.curr_version_code = "";
    }

    /**
     * Arguments come name first, then code, which matches the tag order rather than the order the
     * fields are declared in.
     */
    public GetUpdateInfoReq(String curr_version_name2, String curr_version_code2) {
        this.curr_version_name = "";
        this.curr_version_code = "";
        this.curr_version_name = curr_version_name2;
        this.curr_version_code = curr_version_code2;
    }

    public void writeTo(JceOutputStream os) {
        // Both strings are written with no null check, unlike the optional fields elsewhere in
        // this package, and readFrom requires both tags.
        os.write(this.curr_version_name, 0);
        os.write(this.curr_version_code, 1);
    }

    public void readFrom(JceInputStream is) {
        this.curr_version_name = is.readString(0, true);
        this.curr_version_code = is.readString(1, true);
    }
}
