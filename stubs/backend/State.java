// Part of the backend stand-in: what the server knows in this process (users, sign-in
// identities, tickets, invite codes, works, banners). Callers hold its lock (Backend runs
// handlers under it).
package backend;

import com.tencent.seenew.ssomodel.Style.BannerItem;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.Style.SwitchConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class State {
    /** Invites a user can hand out. */
    static final int INVITES_PER_USER = 5;

    static final class User {
        final String uid;
        final BaseInfo info = new BaseInfo();
        String qqOpenid = "", qqNickname = "";
        String wxOpenid = "", wxNickname = "";
        SwitchConfig config = new SwitchConfig();
        int notifySwitch = 1;
        String inviteCode;
        int invitesLeft = INVITES_PER_USER;
        int invitesUsed;
        boolean inviteFilled;
        /** uids this user follows. */
        final Set<String> following = new LinkedHashSet<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Integer> titles = new ArrayList<>();
        /** NOTICE_TYPE of each notice this user has not read yet (added as notices are made). */
        final ArrayList<Integer> unreadNotices = new ArrayList<>();
        /** Reading and app-usage events the app reported for this user. */
        final ArrayList<ReadEventItem> readEvents = new ArrayList<>();
        /** Likes other users gave to this user's works, and works this user collected. */
        int redhearts, collects;

        User(String uid) {
            this.uid = uid;
            info.uid = uid;
        }
    }

    static final class Session {
        final String uid, token, userSig;
        boolean loggedOut;

        Session(String uid, String token, String userSig) {
            this.uid = uid;
            this.token = token;
            this.userSig = userSig;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** Published works, newest first, and the home banners. */
    final ArrayList<FeedDisplay> feeds = new ArrayList<>();
    final ArrayList<BannerItem> banners = new ArrayList<>();
    final Map<String, String> uidByQQ = new HashMap<>();
    final Map<String, String> uidByWx = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> uidByInviteCode = new HashMap<>();
    /** WeChat codes already exchanged: each is good for one sign-in. */
    final Set<String> usedWxCodes = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;

    User newUser() {
        User u = new User(String.valueOf(nextUid++));
        do {
            u.inviteCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (uidByInviteCode.containsKey(u.inviteCode));
        uidByInviteCode.put(u.inviteCode, u.uid);
        users.put(u.uid, u);
        return u;
    }

    Session newSession(String uid) {
        Session s = new Session(uid, randomText("0123456789abcdef", 32), randomText("0123456789abcdef", 48));
        sessions.put(s.token, s);
        return s;
    }

    /** The uid of a live ticket's token, or null for a token not issued here or logged out. */
    String uidOfToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.loggedOut ? null : s.uid;
    }

    User user(String uid) throws Backend.Fail {
        User u = uid == null ? null : users.get(uid);
        if (u == null) {
            throw new Backend.Fail(Backend.ERR_NOT_FOUND, "用户不存在");
        }
        return u;
    }

    int fansOf(String uid) {
        int n = 0;
        for (User u : users.values()) {
            if (u.following.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
