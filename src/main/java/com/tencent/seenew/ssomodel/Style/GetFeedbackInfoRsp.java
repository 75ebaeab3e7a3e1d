/*
 * Carries a single feedback URL string under JCE tag 0; it is written unconditionally and is
 * required when read, so a response without it fails to decode.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedbackInfoRsp extends JceStruct {

    public String feedback_url = "";

    public GetFeedbackInfoRsp() {
    }

    public GetFeedbackInfoRsp(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void writeTo(JceOutputStream outputstream) {
        outputstream.write(feedback_url, 0);
    }

    public void readFrom(JceInputStream jceinputstream) {
        feedback_url = jceinputstream.readString(0, true);
    }

}
