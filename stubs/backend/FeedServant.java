// Part of the backend stand-in: what a user does with a work on Style.FeedOperationServer.FeedOperationObj (InteractWithFeed, ReportFeed, DeleteFeed).
package backend;

import com.tencent.seenew.ssomodel.Style.DeleteFeedReq;
import com.tencent.seenew.ssomodel.Style.InteractWithFeedReq;
import com.tencent.seenew.ssomodel.Style.InteractWithFeedRsp;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.seenew.ssomodel.Style.ReportFeedReq;
import com.tencent.seenew.ssomodel.Style.SubmitFeedBackRsp;

import static backend.Backend.STATE;
import static backend.Backend.need;

final class FeedServant {
    static final String SERVANT = "Style.FeedOperationServer.FeedOperationObj";

    private FeedServant() {
    }

    static void register() {
        // 1 like, 2 unlike, 3 collect, 4 uncollect, 5 not interested; doing one twice changes nothing
        Backend.register(SERVANT, "InteractWithFeed", InteractWithFeedReq.class, true, (req, uid) -> {
            State.Work w = STATE.work(need(req.feed_id, "feed_id"));
            State.User me = STATE.user(uid);
            State.User author = STATE.users.get(w.feed.author_id);
            boolean other = !uid.equals(w.feed.author_id);
            switch (req.interaction) {
                case 1:
                    if (w.likers.add(uid) && other) {
                        if (author != null) {
                            author.redhearts++;
                        }
                        STATE.notice(w.feed.author_id, NOTICE_TYPE._NOTICE_LIKE, uid, w.feed.id, "");
                    }
                    break;
                case 2:
                    if (w.likers.remove(uid) && other && author != null) {
                        author.redhearts--;
                    }
                    break;
                case 3:
                    if (w.collectors.add(uid)) {
                        me.collected.add(0, w.feed.id);
                        me.collects++;
                    }
                    break;
                case 4:
                    if (w.collectors.remove(uid)) {
                        me.collected.remove(w.feed.id);
                        me.collects--;
                    }
                    break;
                case 5:
                    me.notInterested.add(w.feed.id);
                    break;
                default:
                    throw new Backend.Fail(Backend.ERR_BAD_ARG, "interaction 不支持");
            }
            InteractWithFeedRsp rsp = new InteractWithFeedRsp();
            rsp.succ = 1;
            return rsp;
        });
        // type 1 ad, 2 unfriendly, 3 illegal, 4 copied; the app reads the answer as SubmitFeedBackRsp
        Backend.register(SERVANT, "ReportFeed", ReportFeedReq.class, true, (req, uid) -> {
            State.Work w = STATE.work(need(req.feed_id, "feed_id"));
            if (req.type < 1 || req.type > 4) {
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "举报类型不支持");
            }
            w.reports++;
            SubmitFeedBackRsp rsp = new SubmitFeedBackRsp();
            rsp.feedback_id = STATE.newId("r");
            return rsp;
        });
        // by its author only: the work leaves every list, with the likes and collects it had
        Backend.register(SERVANT, "DeleteFeed", DeleteFeedReq.class, true, (req, uid) -> {
            State.Work w = STATE.work(need(req.feed_id, "feed_id"));
            if (!uid.equals(w.feed.author_id)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "只能删除自己的作品");
            }
            State.User author = STATE.user(uid);
            for (String liker : w.likers) {
                if (!liker.equals(uid)) {
                    author.redhearts--;
                }
            }
            for (String collector : w.collectors) {
                State.User c = STATE.user(collector);
                c.collected.remove(w.feed.id);
                c.collects--;
            }
            STATE.works.remove(w);
            return null;
        });
    }
}
