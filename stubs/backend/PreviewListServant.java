// Part of the backend stand-in: GetFeedPreviewList on Style.FeedOperationServer.FeedOperationObj —
// the works grids: a user's works (1) and likes (2), a tag's hot (3, most liked first) and new (4)
// works, a user's collections (5) and the works related to a work or a news article (6: sharing a tag
// with it, then the newest; never itself). Works of users the caller blocked are left out.
package backend;

import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedPreview;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListReq;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.STATE;

final class PreviewListServant {
    private PreviewListServant() {
    }

    static void register() {
        Backend.register("Style.FeedOperationServer.FeedOperationObj", "GetFeedPreviewList", GetFeedPreviewListReq.class,
                true, (req, uid) -> {
                    List<State.Work> list = list(req, uid);
                    GetFeedPreviewListRsp rsp = new GetFeedPreviewListRsp();
                    int from = Math.max(0, Math.min(req.index, list.size()));
                    int to = Math.min(from + Math.max(0, req.count > 0 ? req.count : 20), list.size());
                    rsp.feed_list = new ArrayList<>();
                    for (State.Work w : list.subList(from, to)) {
                        rsp.feed_list.add(preview(STATE.view(w, uid)));
                    }
                    rsp.next_index = to;
                    rsp.total_cnt = list.size();
                    return rsp;
                });
    }

    private static List<State.Work> list(GetFeedPreviewListReq req, String uid) throws Backend.Fail {
        State.User me = STATE.user(uid);
        String target = req.target_id == null || req.target_id.isEmpty() ? uid : req.target_id;
        ArrayList<State.Work> out = new ArrayList<>();
        switch (req.list_type) {
            case 1:
            case 2:
                STATE.user(target);
                for (State.Work w : STATE.works) {
                    if (req.list_type == 1 ? w.feed.author_id.equals(target) : w.likers.contains(target)) {
                        out.add(w);
                    }
                }
                break;
            case 5:
                for (String id : STATE.user(target).collected) {
                    out.add(STATE.work(id));
                }
                break;
            case 3:
            case 4:
                if (!STATE.tags.containsKey(target)) {
                    throw new Backend.Fail(Backend.ERR_NOT_FOUND, "标签不存在");
                }
                for (State.Work w : STATE.works) {
                    if (hasTag(w, target)) {
                        out.add(w);
                    }
                }
                if (req.list_type == 3) {
                    out.sort((a, b) -> b.likers.size() - a.likers.size());
                }
                break;
            case 6:
                State.Work of = STATE.work(req.target_id);
                ArrayList<State.Work> rest = new ArrayList<>();
                for (State.Work w : STATE.works) {
                    if (w == of) {
                        continue;
                    }
                    boolean shared = false;
                    for (TagDisplay t : of.feed.tag == null ? new ArrayList<TagDisplay>() : of.feed.tag) {
                        shared |= hasTag(w, t.id);
                    }
                    (shared ? out : rest).add(w);
                }
                out.addAll(rest);
                break;
            default:
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "list_type 不支持");
        }
        out.removeIf(w -> me.blocked.contains(w.feed.author_id));
        return out;
    }

    static boolean hasTag(State.Work w, String tagId) {
        if (w.feed.tag != null) {
            for (TagDisplay t : w.feed.tag) {
                if (t.id.equals(tagId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static FeedPreview preview(FeedDisplay f) {
        FeedPreview p = new FeedPreview();
        p.id = f.id;
        p.author_id = f.author_id;
        p.author_name = f.author_name;
        p.author_avatar = f.author_avatar;
        p.res = f.res;
        p.description = withTagNames(f.description, f.tag);
        p.like_cnt = f.like_cnt;
        p.is_liked = f.is_liked;
        p.status = f.status;
        p.title = f.title;
        p.badge_list = f.badge_list;
        return p;
    }

    /**
     * The text the feed shows for a work (TagEditText.mixTextWithTags): at each '#', the tag with
     * the longest "#id" marker that starts there is shown as "#name"; the grids show a preview's
     * text as it comes.
     */
    private static String withTagNames(String text, List<TagDisplay> tags) {
        if (text == null || tags == null) {
            return text;
        }
        StringBuilder shown = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            TagDisplay hit = null;
            for (int t = 0; text.charAt(i) == '#' && t < tags.size(); t++) {
                if (text.startsWith("#" + tags.get(t).id, i) && (hit == null || tags.get(t).id.length() > hit.id.length())) {
                    hit = tags.get(t);
                }
            }
            if (hit != null) {
                shown.append('#').append(hit.name);
                i += hit.id.length() + 1;
            } else {
                shown.append(text.charAt(i++));
            }
        }
        return shown.toString();
    }
}
