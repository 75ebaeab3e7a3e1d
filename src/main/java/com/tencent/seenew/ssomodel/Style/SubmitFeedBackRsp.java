/*
 * Holds a single string, feedback_id, encoded at tag 0. writeTo leaves it out when it is null, and
 * readFrom reads it back from the same tag.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SubmitFeedBackRsp extends JceStruct {
    public String feedback_id = "";

    public SubmitFeedBackRsp() {
    }

    public SubmitFeedBackRsp(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.feedback_id != null) {
            _os.write(this.feedback_id, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.feedback_id = _is.readString(0, false);
    }
}
