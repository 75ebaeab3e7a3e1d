// Part of the backend stand-in: what the server knows in this process (users, sign-in
// identities, tickets, invite codes, works with their likes, collects and comments, tags, notices,
// banners and news). Callers hold its lock (Backend runs handlers under it).
package backend;

import com.tencent.seenew.ssomodel.Style.BannerItem;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.Style.SwitchConfig;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.assess.CmtPreview;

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
        /** uids this user blocked. */
        final Set<String> blocked = new LinkedHashSet<>();
        /** Ids of the works this user collected, newest first. */
        final ArrayList<String> collected = new ArrayList<>();
        /** Ids of the works this user marked "not interested". */
        final Set<String> notInterested = new HashSet<>();
        /** Notices made for this user (comments, replies, likes, follows), newest first. */
        final ArrayList<Notice> notices = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
            info.uid = uid;
        }
    }

    /** A published work: what its author sent, and what others did with it. */
    static final class Work {
        /** As published: id, author_id, res, description, tag, category_list, pub_time, title, type. */
        final FeedDisplay feed;
        final long time;
        final Set<String> likers = new LinkedHashSet<>();
        final Set<String> collectors = new LinkedHashSet<>();
        /** Its comments and replies, newest first. */
        final ArrayList<Comment> comments = new ArrayList<>();
        int reports;

        Work(FeedDisplay feed, long time) {
            this.feed = feed;
            this.time = time;
        }
    }

    static final class Comment {
        final String id, workId, authorUid, content;
        /** The comment this one replies to, or "". */
        final String refId;
        final long time;
        final Set<String> likers = new LinkedHashSet<>();

        Comment(String id, String workId, String authorUid, String content, String refId, long time) {
            this.id = id;
            this.workId = workId;
            this.authorUid = authorUid;
            this.content = content;
            this.refId = refId == null ? "" : refId;
            this.time = time;
        }
    }

    static final class Notice {
        /** A NOTICE_TYPE value. */
        final int type;
        final String id, fromUid, workId, content;
        final long time;

        Notice(String id, int type, String fromUid, String workId, String content, long time) {
            this.id = id;
            this.type = type;
            this.fromUid = fromUid;
            this.workId = workId;
            this.content = content == null ? "" : content;
            this.time = time;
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
    /** Published works, newest first. */
    final ArrayList<Work> works = new ArrayList<>();
    /** Tags by id, in the order they were made. */
    final Map<String, TagDisplay> tags = new LinkedHashMap<>();
    /** The home banners and the news articles (the server's editorial content). */
    final ArrayList<BannerItem> banners = new ArrayList<>();
    final ArrayList<FeedDisplay> news = new ArrayList<>();
    final Map<String, String> uidByQQ = new HashMap<>();
    final Map<String, String> uidByWx = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> uidByInviteCode = new HashMap<>();
    /** WeChat codes already exchanged: each is good for one sign-in. */
    final Set<String> usedWxCodes = new HashSet<>();
    /** Upload ids that ApplyUpload gave out, with the uid of the user each was given to. */
    final Map<String, String> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    private long nextId = 1;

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

    /** A new id for a work, comment, tag or notice: the prefix and a number never given before. */
    String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** A published work, or the work kept for a news article (its comments, likes and collects). */
    Work work(String id) throws Backend.Fail {
        for (Work w : works) {
            if (w.feed.id.equals(id)) {
                return w;
            }
        }
        for (FeedDisplay n : news) {
            if (n.id.equals(id)) {
                Work a = articles.get(id);
                if (a == null || a.feed != n) {
                    a = new Work(n, System.currentTimeMillis());
                    articles.put(id, a);
                }
                return a;
            }
        }
        throw new Backend.Fail(Backend.ERR_NOT_FOUND, "作品不存在");
    }

    /** The tag with this name (case-insensitive), or null. */
    TagDisplay tagByName(String name) {
        for (TagDisplay t : tags.values()) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A work as {@code viewer} sees it: a copy of what was published with its author's present name
     * and avatar, its counts, the viewer's like, collect and follow state, its newest three comments,
     * and empty lists (never null).
     */
    FeedDisplay view(Work w, String viewer) {
        FeedDisplay f = new FeedDisplay();
        FeedDisplay p = w.feed;
        User author = users.get(p.author_id);
        User me = viewer == null ? null : users.get(viewer);
        f.id = p.id;
        f.author_id = p.author_id;
        f.author_name = author == null ? p.author_name : author.info.nickname;
        f.author_avatar = author == null ? p.author_avatar : author.info.figureurl;
        f.tag = p.tag == null ? new ArrayList<>() : new ArrayList<>(p.tag);
        f.res = p.res == null ? new ArrayList<>() : new ArrayList<>(p.res);
        f.description = p.description;
        f.pub_time = p.pub_time;
        f.title = p.title;
        f.type = p.type;
        f.status = p.status;
        f.category_list = p.category_list == null ? new ArrayList<>() : new ArrayList<>(p.category_list);
        f.badge_list = new ArrayList<>();
        f.like_cnt = w.likers.size();
        f.collect_cnt = w.collectors.size();
        f.cmt_cnt = w.comments.size();
        f.is_liked = viewer != null && w.likers.contains(viewer) ? 1 : 0;
        f.is_collect = viewer != null && w.collectors.contains(viewer) ? 1 : 0;
        f.is_follow = me != null && me.following.contains(p.author_id) ? 1 : 0;
        f.top_cmt = new ArrayList<>();
        for (Comment c : w.comments) {
            if (f.top_cmt.size() == 3) {
                break;
            }
            CmtPreview cp = new CmtPreview();
            User cu = users.get(c.authorUid);
            cp.id = c.id;
            cp.author_id = c.authorUid;
            cp.author_name = cu == null ? "" : cu.info.nickname;
            cp.content = c.content;
            cp.badge_list = new ArrayList<>();
            f.top_cmt.add(cp);
        }
        return f;
    }

    /** Makes a notice for {@code toUid} (none for one's own doing) and counts it unread. */
    void notice(String toUid, int type, String fromUid, String workId, String content) {
        User to = users.get(toUid);
        if (to == null || toUid.equals(fromUid)) {
            return;
        }
        to.notices.add(0, new Notice(newId("n"), type, fromUid, workId, content, System.currentTimeMillis()));
        to.unreadNotices.add(type);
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

    /** The works kept for news articles (their comments), by article id. */
    final Map<String, Work> articles = new HashMap<>();
}
