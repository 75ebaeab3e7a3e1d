/*
 * Wraps a single report_id string under optional JCE tag 0.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportFeedRsp extends JceStruct {
    public String report_id = "";

    public ReportFeedRsp() {

    }

    public ReportFeedRsp(String report_id) {
        this.report_id = report_id;
    }

    public void writeTo(JceOutputStream _os) {
        // A null report_id produces an empty struct body, which readFrom turns back into null.
        if (report_id != null) {
            _os.write(report_id, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.report_id = _is.readString(0, false);
    }
}
