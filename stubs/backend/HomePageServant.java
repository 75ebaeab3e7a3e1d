// Part of the backend stand-in: Style.HomePageServer.HomePageObj — the home feed (GetHomeFeedList)
// and its banners (GetBanner), from the works and banners the state keeps.
package backend;

import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetBannerReq;
import com.tencent.seenew.ssomodel.Style.GetBannerRsp;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;

import java.util.ArrayList;

import static backend.Backend.STATE;

final class HomePageServant {
    static final String SERVANT = "Style.HomePageServer.HomePageObj";

    private HomePageServant() {
    }

    static void register() {
        Backend.register(SERVANT, "GetHomeFeedList", GetHomeFeedListReq.class, true, (req, uid) -> {
            GetHomeFeedListRsp rsp = new GetHomeFeedListRsp();
            int from = Math.max(0, Math.min(req.index, STATE.works.size()));
            int to = Math.min(from + Math.max(0, req.count), STATE.works.size());
            rsp.feed_list = new ArrayList<FeedDisplay>();
            for (State.Work w : STATE.works.subList(from, to)) {
                rsp.feed_list.add(STATE.view(w, uid));
            }
            rsp.next_index = to;
            rsp.total_cnt = STATE.works.size();
            return rsp;
        });
        Backend.register(SERVANT, "GetBanner", GetBannerReq.class, true, (req, uid) -> {
            GetBannerRsp rsp = new GetBannerRsp();
            rsp.item_list = new ArrayList<>(STATE.banners);
            return rsp;
        });
    }
}
