// Part of the backend stand-in: Style.RelationServer.RelationObj — the follow list (GetFriends),
// follow, unfollow, block and unblock (Operate), the block list (QueryBlockList) and a user's
// follows and fans (GetLikersOrFans), from the follows and blocks the state keeps.
package backend;

import com.tencent.seenew.ssomodel.Style.Friend;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.seenew.ssomodel.Style.QueryBlockListReq;
import com.tencent.seenew.ssomodel.Style.QueryBlockListRsp;
import com.tencent.seenew.ssomodel.Style.ReqGetFriends;
import com.tencent.seenew.ssomodel.Style.ReqGetLikersOrFans;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.RspGetFriends;
import com.tencent.seenew.ssomodel.Style.RspGetLikersOrFans;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.Style.User;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.STATE;
import static backend.Backend.need;

final class RelationServant {
    static final String SERVANT = "Style.RelationServer.RelationObj";
    /** Friends per GetFriends page. */
    static final int PAGE = 100;
    /** Users per GetLikersOrFans page (its request names no count). */
    static final int USER_PAGE = 20;

    private RelationServant() {
    }

    static void register() {
        Backend.register(SERVANT, "GetFriends", ReqGetFriends.class, true, (req, uid) -> {
            ArrayList<String> following = new ArrayList<>(STATE.user(uid).following);
            RspGetFriends rsp = new RspGetFriends();
            rsp.friend_list = new ArrayList<>();
            rsp.total = following.size();
            int from = Math.max(0, Math.min(req.index, following.size()));
            for (String friendUid : following.subList(from, Math.min(from + PAGE, following.size()))) {
                State.User friend = STATE.user(friendUid);
                Friend f = new Friend();
                f.uid = friend.uid;
                f.nickname = friend.info.nickname;
                f.figureurl = friend.info.figureurl;
                rsp.friend_list.add(f);
            }
            rsp.next_index = from + rsp.friend_list.size();
            return rsp;
        });
        // opt 0 follow, 1 unfollow, 11 block, 12 unblock; the reply carries the target's fans
        Backend.register(SERVANT, "Operate", ReqOperate.class, true, (req, uid) -> {
            State.User me = STATE.user(uid);
            State.User target = STATE.user(need(req.uid, "uid"));
            if (target == me) {
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "不能对自己操作");
            }
            switch (req.opt) {
                case 0:
                    if (me.following.add(target.uid)) {
                        STATE.notice(target.uid, NOTICE_TYPE._NOTICE_FOLLOW, uid, "", "");
                    }
                    break;
                case 1:
                    me.following.remove(target.uid);
                    break;
                case 11:
                    me.blocked.add(target.uid);
                    break;
                case 12:
                    me.blocked.remove(target.uid);
                    break;
                default:
                    throw new Backend.Fail(Backend.ERR_BAD_ARG, "opt 不支持 " + req.opt);
            }
            return new RspOperate(STATE.fansOf(target.uid));
        });
        Backend.register(SERVANT, "QueryBlockList", QueryBlockListReq.class, true, (req, uid) -> {
            // always the caller's own list (the app leaves query_uid unset)
            List<User> all = users(new ArrayList<>(STATE.user(uid).blocked), uid);
            int from = Math.max(0, Math.min(req.index, all.size()));
            int to = Math.min(from + (req.count > 0 ? req.count : USER_PAGE), all.size());
            return new QueryBlockListRsp(new ArrayList<>(all.subList(from, to)), to, all.size());
        });
        // opt 0: the users uid follows; 1: uid's fans
        Backend.register(SERVANT, "GetLikersOrFans", ReqGetLikersOrFans.class, true, (req, uid) -> {
            String of = req.uid == null || req.uid.isEmpty() ? uid : req.uid;
            ArrayList<String> uids = new ArrayList<>();
            if (req.opt == 0) {
                uids.addAll(STATE.user(of).following);
            } else if (req.opt == 1) {
                STATE.user(of);
                for (State.User u : STATE.users.values()) {
                    if (u.following.contains(of)) {
                        uids.add(u.uid);
                    }
                }
            } else {
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "opt 不支持 " + req.opt);
            }
            List<User> all = users(uids, uid);
            int from = Math.max(0, Math.min(req.index, all.size()));
            int to = Math.min(from + USER_PAGE, all.size());
            return new RspGetLikersOrFans(new ArrayList<>(all.subList(from, to)), to, all.size());
        });
    }

    /** The users of {@code uids}, follow_result 1 where {@code viewer} follows them. */
    private static List<User> users(List<String> uids, String viewer) throws Backend.Fail {
        State.User me = STATE.user(viewer);
        ArrayList<User> out = new ArrayList<>();
        for (String id : uids) {
            State.User u = STATE.user(id);
            out.add(new User(u.uid, u.info.nickname, u.info.figureurl, me.following.contains(u.uid) ? 1 : 0));
        }
        return out;
    }
}
