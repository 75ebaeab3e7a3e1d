/*
 * Builds a tag-search request for a feed. writeTo emits uid, keyword, user_location and
 * res_location under tags 0 to 3 and skips each one that is null, and readFrom decodes the same
 * tags. The static cache fields serve only as type samples for decoding the nested struct and the
 * list.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

import java.util.ArrayList;

public final class SearchTagForFeedReq extends JceStruct {
    public String uid = "";
    public String keyword = "";
    public LBSInfo user_location = null;
    public ArrayList<GPS> res_location = null;

    public SearchTagForFeedReq() {
    }

    public SearchTagForFeedReq(String uid, String keyword, LBSInfo user_location, ArrayList<GPS> res_location) {
        this.uid = uid;
        this.keyword = keyword;
        this.user_location = user_location;
        this.res_location = res_location;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.uid != null) {
            _os.write(this.uid, 0);
        }

        if (this.keyword != null) {
            _os.write(this.keyword, 1);
        }

        if (this.user_location != null) {
            _os.write(this.user_location, 2);
        }

        if (this.res_location != null) {
            _os.write(this.res_location, 3);
        }

    }

    /**
     * Sample instance the stream uses to decode tag 2 as an LBSInfo.
     */
    static LBSInfo cache_user_location = new LBSInfo();
    /**
     * The static block below adds one GPS to this list, which tells the stream what element type
     * to build when it decodes the list at tag 3.
     */
    static ArrayList<GPS> cache_res_location = new ArrayList();

    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
        this.keyword = _is.readString(1, false);
        this.user_location = (LBSInfo) _is.read(cache_user_location, 2, false);
        this.res_location = (ArrayList) _is.read(cache_res_location, 3, false);
    }

    static {
        cache_res_location.add(new GPS());
    }
}
