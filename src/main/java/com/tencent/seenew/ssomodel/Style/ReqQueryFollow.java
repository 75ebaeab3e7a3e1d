/*
 * Carries two uids, uid and dest_uid, as optional JCE string tags 0 and 1.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqQueryFollow extends JceStruct {
    public String uid = "";

    public String dest_uid = "";

    public ReqQueryFollow() {

    }

    public ReqQueryFollow(String uid, String dest_uid) {
        this.uid = uid;
        this.dest_uid = dest_uid;
    }

    /**
     * Each string is written only when non-null, so either tag may be missing from the output.
     */
    public void writeTo(JceOutputStream _os) {
        if (uid != null) {
            _os.write(uid, 0);
        }

        if (dest_uid != null) {
            _os.write(dest_uid, 1);
        }

    }

    /**
     * A missing tag reads back as null, not as the empty default.
     */
    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
        this.dest_uid = _is.readString(1, false);
    }
}
