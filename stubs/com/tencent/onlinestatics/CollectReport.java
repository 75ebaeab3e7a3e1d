// Stand-in for the online statistics SDK (com.tencent.onlinestatics): builds the app-usage event
// and sends events to the event collection service through the app's own SSO channel.
package com.tencent.onlinestatics;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.ssomodel.Style.COLLECT_EVENT_TYPE;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventRsp;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.WNSExt;

import java.util.ArrayList;
import java.util.List;

public class CollectReport {

    /** An app-usage event of the given length in seconds. */
    public static ReadEventItem getOnlineReadEventItem(int duration) {
        return new ReadEventItem("", COLLECT_EVENT_TYPE._APP_USED_TIME, 1, duration, 0);
    }

    public static void toReport(String uid, List<ReadEventItem> items) {
        CollectFeedsReadEventReq req = new CollectFeedsReadEventReq();
        req.uid = uid;
        req.event_list = new ArrayList<>(items);
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.EventCollectServer.EventCollectObj",
                "CollectFeedsReadEvent", req, CollectFeedsReadEventRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt ext, Object rsp) {
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }
}
