/*
 * Encodes a feedback-info request as a JCE struct whose three fields are all mandatory when read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFeedbackInfoReq extends JceStruct {

    public String uid = "";

    public String app_version = "";

    public int android_is_root = 0;

    public GetFeedbackInfoReq() {
    }

    public GetFeedbackInfoReq(String uid, String app_version, int android_is_root) {
        this.uid = uid;
        this.app_version = app_version;
        this.android_is_root = android_is_root;
    }

    public void writeTo(JceOutputStream outputstream) {
        // There is no null check here, so uid and app_version must be set before writing.
        outputstream.write(uid, 0);
        outputstream.write(app_version, 1);
        outputstream.write(android_is_root, 2);
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Every read passes true for required, so a stream that lacks any of tags 0 to 2 makes JCE
        // fail the read instead of falling back to a default.
        uid = jceinputstream.readString(0, true);
        app_version = jceinputstream.readString(1, true);
        android_is_root = jceinputstream.read(android_is_root, 2, true);
    }

}
