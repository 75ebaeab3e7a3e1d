// Part of the backend stand-in: Style.NotifyCenterServer.NotifyCenterObj (the interaction and follow notice lists),
// and the server's pushes to a user.
package backend;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedStatus;
import com.tencent.seenew.ssomodel.Style.FollowNoticeInfo;
import com.tencent.seenew.ssomodel.Style.GetFollowNoticeListReq;
import com.tencent.seenew.ssomodel.Style.GetFollowNoticeListRsp;
import com.tencent.seenew.ssomodel.Style.GetInteractNoticeListReq;
import com.tencent.seenew.ssomodel.Style.GetInteractNoticeListRsp;
import com.tencent.seenew.ssomodel.Style.InteractNoticeInfo;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.wns.client.inte.WnsClientFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Backend.STATE;

public final class NotifyCenterServant {
    static final String SERVANT = "Style.NotifyCenterServer.NotifyCenterObj";
    /** Notices per page when the request asks for none or too many. */
    static final int PAGE = 20;

    private NotifyCenterServant() {
    }

    /** Notices are the caller's own: the request's uid is not looked at. */
    static void register() {
        Backend.register(SERVANT, "GetInteractNoticeList", GetInteractNoticeListReq.class, true, (req, uid) -> {
            List<State.Notice> all = notices(uid, false);
            GetInteractNoticeListRsp rsp = new GetInteractNoticeListRsp();
            rsp.notice_list = new ArrayList<>();
            for (State.Notice n : page(all, req.index, req.count)) {
                InteractNoticeInfo info = new InteractNoticeInfo();
                info.notice_id = n.id;
                info.notice_type = n.type;
                info.action_time = n.time / 1000;
                info.action_time_desc = timeDesc(n.time);
                info.action_user_info = userInfo(n.fromUid);
                info.content = n.content;
                info.feed_display = work(n.workId, uid);
                rsp.notice_list.add(info);
            }
            rsp.next_index = Math.max(0, req.index) + rsp.notice_list.size();
            rsp.total_count = all.size();
            return rsp;
        });
        Backend.register(SERVANT, "GetFollowNoticeList", GetFollowNoticeListReq.class, true, (req, uid) -> {
            List<State.Notice> all = notices(uid, true);
            State.User me = STATE.user(uid);
            GetFollowNoticeListRsp rsp = new GetFollowNoticeListRsp();
            rsp.notice_list = new ArrayList<>();
            for (State.Notice n : page(all, req.index, req.count)) {
                rsp.notice_list.add(new FollowNoticeInfo(n.id, userInfo(n.fromUid), n.time / 1000, timeDesc(n.time),
                        me.following.contains(n.fromUid) ? 1 : 0));
            }
            rsp.next_index = Math.max(0, req.index) + rsp.notice_list.size();
            rsp.total_count = all.size();
            return rsp;
        });
    }

    /**
     * The server pushing {@code msg} to a user (what its operators send): its JCE bytes, in base64 as
     * the app reads a push, go to the gateway, which hands them to that user's connection.
     */
    public static void push(String uid, JceStruct msg) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("utf-8");
        msg.writeTo(out);
        WnsClientFactory.getThirdPartyWnsService().push(uid, Base64.getEncoder().encode(out.toByteArray()));
    }

    /** The caller's follow notices, or all the others (comments, replies, likes), newest first. */
    private static List<State.Notice> notices(String uid, boolean follows) throws Backend.Fail {
        List<State.Notice> out = new ArrayList<>();
        for (State.Notice n : STATE.user(uid).notices) {
            if ((n.type == NOTICE_TYPE._NOTICE_FOLLOW) == follows) {
                out.add(n);
            }
        }
        return out;
    }

    private static List<State.Notice> page(List<State.Notice> all, int index, int count) {
        int from = Math.max(0, Math.min(index, all.size()));
        int n = count <= 0 || count > PAGE ? PAGE : count;
        return all.subList(from, Math.min(from + n, all.size()));
    }

    private static BaseInfo userInfo(String uid) {
        State.User u = STATE.users.get(uid);
        if (u != null) {
            return u.info;
        }
        BaseInfo gone = new BaseInfo();
        gone.uid = uid;
        return gone;
    }

    /** The work as the caller sees it now; one no longer there has only its id and status "does not exist". */
    private static FeedDisplay work(String workId, String uid) {
        try {
            return STATE.view(STATE.work(workId), uid);
        } catch (Backend.Fail e) {
            FeedDisplay f = new FeedDisplay();
            f.id = workId == null ? "" : workId;
            f.status = FeedStatus._FS_NOTEXIST;
            f.res = new ArrayList<>();
            return f;
        }
    }

    /** How long ago, as a notice list shows it. */
    private static String timeDesc(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
