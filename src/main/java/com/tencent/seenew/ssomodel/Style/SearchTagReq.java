/*
 * Encodes a tag-search request with keyword, user_location and res_location at tags 0, 1 and 2.
 * Compared with SearchTagForFeedReq there is no uid, so each field sits one tag lower. Null fields
 * are skipped on write, and readFrom must use the same tag numbers as writeTo for a round trip to
 * succeed.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

import java.util.ArrayList;

public final class SearchTagReq extends JceStruct {
    public String keyword = "";
    public LBSInfo user_location = null;
    public ArrayList<GPS> res_location = null;

    public SearchTagReq() {
    }

    public SearchTagReq(String keyword, LBSInfo user_location, ArrayList<GPS> res_location) {
        this.keyword = keyword;
        this.user_location = user_location;
        this.res_location = res_location;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.keyword != null) {
            _os.write(this.keyword, 0);
        }

        if (this.user_location != null) {
            _os.write(this.user_location, 1);
        }

        if (this.res_location != null) {
            _os.write(this.res_location, 2);
        }

    }

    /**
     * Sample instance that makes the stream decode tag 1 as an LBSInfo.
     */
    static LBSInfo cache_user_location = new LBSInfo();
    /**
     * The single GPS added in the static block gives the decoder its element type for the list at
     * tag 2.
     */
    static ArrayList<GPS> cache_res_location = new ArrayList();

    public void readFrom(JceInputStream _is) {
        this.keyword = _is.readString(0, false);
        this.user_location = (LBSInfo) _is.read(cache_user_location, 1, false);
        this.res_location = (ArrayList) _is.read(cache_res_location, 2, false);
    }

    static {
        cache_res_location.add(new GPS());
    }
}
