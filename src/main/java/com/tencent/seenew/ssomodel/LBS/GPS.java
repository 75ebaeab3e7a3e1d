package com.tencent.seenew.ssomodel.LBS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A position: iLat at tag 0 and iLon at tag 1, in millionths of a degree. Both are required on
 * read.
 */
public final class GPS extends JceStruct {

    public int iLat = 0;

    public int iLon = 0;

    public GPS() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(iLat, 0);
        os.write(iLon, 1);
    }

    public void readFrom(JceInputStream is) {
        iLat = is.read(iLat, 0, true);
        iLon = is.read(iLon, 1, true);
    }
}
