/*
 * Request for a user match: a uid plus int age and gender filters under tags 0 to 2, all optional
 * on read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchUserReq extends JceStruct {

    static int cache_age_filter = 0;
    static int cache_gender_filter = 0;
    public int age_filter;
    public int gender_filter;
    public String uid;

    public MatchUserReq() {
        this.uid = "";
        this.age_filter = 0;
        this.gender_filter = 0;
    }

    public MatchUserReq(String uid2, int age_filter2, int gender_filter2) {
        this.uid = "";
        this.age_filter = 0;
        this.gender_filter = 0;
        this.uid = uid2;
        this.age_filter = age_filter2;
        this.gender_filter = gender_filter2;
    }

    public void writeTo(JceOutputStream os) {
        if (this.uid != null) {
            os.write(this.uid, 0);
        }
        // Both filters are always written. A missing tag on read leaves the current value in
        // place, which is 0 for a fresh object.
        os.write(this.age_filter, 1);
        os.write(this.gender_filter, 2);
    }

    public void readFrom(JceInputStream is) {
        // An absent uid decodes as null, replacing the empty-string default.
        this.uid = is.readString(0, false);
        this.age_filter = is.read(this.age_filter, 1, false);
        this.gender_filter = is.read(this.gender_filter, 2, false);
    }
}
