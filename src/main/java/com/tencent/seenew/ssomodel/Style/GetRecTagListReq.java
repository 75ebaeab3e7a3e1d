/*
 * Sends image URLs, the user's location and a list of GPS points as a JCE struct, with each field
 * optional on both write and read. Static templates give readFrom the element type for each list
 * and the struct type for the location.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

import java.util.ArrayList;

public final class GetRecTagListReq extends JceStruct {

    public ArrayList<String> img_url = null;

    public LBSInfo user_location = null;

    public ArrayList<GPS> res_location = null;

    public GetRecTagListReq() {
    }

    public GetRecTagListReq(ArrayList<String> img_url, LBSInfo user_location, ArrayList<GPS> res_location) {
        this.img_url = img_url;
        this.user_location = user_location;
        this.res_location = res_location;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (img_url != null) {
            outputstream.write(img_url, 0);
        }
        if (user_location != null) {
            outputstream.write(user_location, 1);
        }
        if (res_location != null) {
            outputstream.write(res_location, 2);
        }
    }

    static ArrayList<String> cache_img_url = new ArrayList();

    /**
     * Declared null and filled in by the static block below, which runs when the class is
     * initialised and so before any readFrom call.
     */
    static LBSInfo cache_user_location = null;

    static ArrayList<GPS> cache_res_location = null;

    static {
        cache_img_url.add("");
        cache_user_location = new LBSInfo();
        cache_res_location = new ArrayList();
        cache_res_location.add(new GPS());
    }

    public void readFrom(JceInputStream jceinputstream) {
        img_url = (ArrayList) jceinputstream.read(cache_img_url, 0, false);
        // The LBSInfo template tells JCE which struct type to build for tag 1, and the cast relies
        // on that.
        user_location = (LBSInfo) jceinputstream.read(cache_user_location, 1, false);
        res_location = (ArrayList) jceinputstream.read(cache_res_location, 2, false);
    }

}
