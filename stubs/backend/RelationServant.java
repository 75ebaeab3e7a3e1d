// Part of the backend stand-in: Style.RelationServer.RelationObj — the follow list (GetFriends),
// from the follows the state keeps.
package backend;

import com.tencent.seenew.ssomodel.Style.Friend;
import com.tencent.seenew.ssomodel.Style.ReqGetFriends;
import com.tencent.seenew.ssomodel.Style.RspGetFriends;

import java.util.ArrayList;

import static backend.Backend.STATE;

final class RelationServant {
    static final String SERVANT = "Style.RelationServer.RelationObj";
    /** Friends per GetFriends page. */
    static final int PAGE = 100;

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
    }
}
