package com.tencent.seenew.activity.tag;

import com.tencent.net.wns.SSOConstants;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;
import com.tencent.seenew.ssomodel.Style.AIOSearchReq;
import com.tencent.seenew.ssomodel.Style.AIOSearchRsp;
import com.tencent.seenew.ssomodel.Style.SearchTagForFeedReq;
import com.tencent.seenew.ssomodel.Style.SearchTagForFeedRsp;

import java.util.ArrayList;

/**
 * Tag look-ups of the tag screens. An empty keyword asks for the recommended (hot) tags.
 */
public class TagDataHelper {

    /**
     * Tags to put on a work being composed: near the user and the places the pictures were taken
     * (resGps, may be null). The reply is a SearchTagForFeedRsp.
     */
    public void queryTagForFeed(String keyword, LBSInfo userLocation, ArrayList<GPS> resGps, UIObserver observer) {
        SearchTagForFeedReq req = new SearchTagForFeedReq(AccountManager.getInstance().getAccount(), keyword, userLocation, resGps);
        SSOManager.getInstance().sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_TAG_SERVANT, "SearchTagForFeed",
                req, SearchTagForFeedRsp.class, observer);
    }

    /**
     * Tags and topics for the search screen. The reply is an AIOSearchRsp.
     */
    public void queryTagForSearch(String keyword, LBSInfo userLocation, UIObserver observer) {
        AIOSearchReq req = new AIOSearchReq(AccountManager.getInstance().getAccount(), keyword, userLocation, 0);
        SSOManager.getInstance().sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_SEARCH_SERVANT, "AIOSearch",
                req, AIOSearchRsp.class, observer);
    }
}
