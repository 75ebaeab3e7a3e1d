// Part of the backend stand-in: Style.CommentServer.CommentObj (a work's comments: GetFeedCmtList,
// PublishCmt, LikeCmt, DeleteCmt) and GetFeedDisplay (one work as the caller sees it) on
// Style.FeedOperationServer.FeedOperationObj. A news article (STATE.news) is a work too: its
// comments live in a work kept for it in STATE.articles.
package backend;

import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedStatus;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayReq;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayRsp;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.CmtStatus;
import com.tencent.seenew.ssomodel.assess.DeleteCmtReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListRsp;
import com.tencent.seenew.ssomodel.assess.LikeCmtReq;
import com.tencent.seenew.ssomodel.assess.LikeCmtRsp;
import com.tencent.seenew.ssomodel.assess.PublishCmtReq;
import com.tencent.seenew.ssomodel.assess.PublishCmtRsp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static backend.Backend.STATE;
import static backend.Backend.need;

final class CommentServant {
    static final String SERVANT = "Style.CommentServer.CommentObj";
    /** Comments on a GetFeedCmtList page when the request names no count. */
    static final int PAGE = 20;

    private CommentServant() {
    }

    static void register() {
        // an id that names no work (never published, or deleted) answers a work without pictures,
        // which the app shows as gone
        Backend.register("Style.FeedOperationServer.FeedOperationObj", "GetFeedDisplay", GetFeedDisplayReq.class, true,
                (req, uid) -> {
                    GetFeedDisplayRsp rsp = new GetFeedDisplayRsp();
                    rsp.feed = new HashMap<>();
                    for (String id : req.feed_id == null ? new ArrayList<String>() : req.feed_id) {
                        State.Work w;
                        try {
                            w = STATE.work(id);
                        } catch (Backend.Fail notFound) {
                            rsp.feed.put(id, gone(id));
                            continue;
                        }
                        FeedDisplay f = STATE.view(w, uid);
                        f.h5_detail_url = w.feed.h5_detail_url;
                        rsp.feed.put(id, f);
                    }
                    return rsp;
                });
        // all comments and replies of a work, newest first; a page also carries the comments its
        // replies quote
        Backend.register(SERVANT, "GetFeedCmtList", GetFeedCmtListReq.class, true, (req, uid) -> {
            ArrayList<State.Comment> all = STATE.work(need(req.feed_id, "feed_id")).comments;
            int from = Math.max(0, Math.min(req.index, all.size()));
            int to = Math.min(from + (req.count > 0 ? req.count : PAGE), all.size());
            GetFeedCmtListRsp rsp = new GetFeedCmtListRsp();
            rsp.cmt_id = new ArrayList<>();
            rsp.cmt_content = new HashMap<>();
            for (State.Comment c : all.subList(from, to)) {
                rsp.cmt_id.add(c.id);
                rsp.cmt_content.put(c.id, display(c, uid));
                for (State.Comment ref : all) {
                    if (ref.id.equals(c.refId)) {
                        rsp.cmt_content.put(ref.id, display(ref, uid));
                    }
                }
            }
            rsp.next_index = to;
            rsp.max_index = all.size();
            rsp.total_cnt = all.size();
            return rsp;
        });
        // a reply tells the replied comment's author; any comment tells the work's author (once)
        Backend.register(SERVANT, "PublishCmt", PublishCmtReq.class, true, (req, uid) -> {
            State.Work w = STATE.work(need(req.feed_id, "feed_id"));
            String content = need(req.content, "content").trim();
            State.Comment ref = req.ref_id == null || req.ref_id.isEmpty() ? null : comment(req.ref_id);
            State.Comment c = new State.Comment(STATE.newId("c"), w.feed.id, uid, content,
                    ref == null ? "" : ref.id, System.currentTimeMillis());
            w.comments.add(0, c);
            if (ref != null) {
                STATE.notice(ref.authorUid, NOTICE_TYPE._NOTICE_COMMENT_REPLY, uid, w.feed.id, content);
            }
            if (ref == null || !ref.authorUid.equals(w.feed.author_id)) {
                STATE.notice(w.feed.author_id, NOTICE_TYPE._NOTICE_COMMENT, uid, w.feed.id, content);
            }
            return new PublishCmtRsp(c.id);
        });
        // like 1 likes, 0 takes the like back; liking twice changes nothing
        Backend.register(SERVANT, "LikeCmt", LikeCmtReq.class, true, (req, uid) -> {
            State.Comment c = comment(need(req.cmt_id, "cmt_id"));
            if (req.like == 1) {
                if (c.likers.add(uid)) {
                    STATE.notice(c.authorUid, NOTICE_TYPE._NOTICE_LIKE_COMMENT, uid, c.workId, c.content);
                }
            } else {
                c.likers.remove(uid);
            }
            return new LikeCmtRsp(c.likers.contains(uid) ? 1 : 0);
        });
        // by its author only; replies to it stay
        Backend.register(SERVANT, "DeleteCmt", DeleteCmtReq.class, true, (req, uid) -> {
            State.Comment c = comment(need(req.cmt_id, "cmt_id"));
            if (!c.authorUid.equals(uid)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "只能删除自己的评论");
            }
            for (State.Work w : all()) {
                w.comments.remove(c);
            }
            return null;
        });
    }

    private static ArrayList<State.Work> all() {
        ArrayList<State.Work> all = new ArrayList<>(STATE.works);
        all.addAll(STATE.articles.values());
        return all;
    }

    private static State.Comment comment(String id) throws Backend.Fail {
        for (State.Work w : all()) {
            for (State.Comment c : w.comments) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new Backend.Fail(Backend.ERR_NOT_FOUND, "评论不存在");
    }

    private static CmtDisplay display(State.Comment c, String viewer) {
        State.User author = STATE.users.get(c.authorUid);
        CmtDisplay d = new CmtDisplay(CmtStatus._CMT_OK, c.id, c.authorUid,
                author == null ? "" : author.info.nickname, author == null ? "" : author.info.figureurl,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.time)), c.content,
                c.refId, c.likers.size(), c.likers.contains(viewer) ? 1 : 0);
        d.badge_list = new ArrayList<>();
        return d;
    }

    private static FeedDisplay gone(String id) {
        FeedDisplay f = new FeedDisplay();
        f.id = id;
        f.status = FeedStatus._FS_NOTEXIST;
        f.res = new ArrayList<>();
        f.tag = new ArrayList<>();
        f.top_cmt = new ArrayList<>();
        f.category_list = new ArrayList<>();
        f.badge_list = new ArrayList<>();
        return f;
    }
}
