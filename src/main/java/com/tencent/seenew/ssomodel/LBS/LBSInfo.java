package com.tencent.seenew.ssomodel.LBS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Where the user is: stGps at tag 0 and the Wi-Fi access points seen at tag 1. Both are optional
 * and skipped when null.
 */
public final class LBSInfo extends JceStruct {

    /**
     * Samples telling readFrom the struct type of tag 0 and the element type of tag 1.
     */
    static GPS cache_stGps = new GPS();
    static ArrayList<Wifi> cache_vWifis = new ArrayList<>();

    static {
        cache_vWifis.add(new Wifi());
    }

    public GPS stGps = null;

    public ArrayList<Wifi> vWifis = null;

    public LBSInfo() {
    }

    public void writeTo(JceOutputStream os) {
        if (stGps != null) {
            os.write(stGps, 0);
        }
        if (vWifis != null) {
            os.write(vWifis, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        stGps = (GPS) is.read(cache_stGps, 0, false);
        vWifis = (ArrayList<Wifi>) is.read(cache_vWifis, 1, false);
    }
}
