// Part of the backend stand-in: Style.TagServer.TagObj (a tag's page, tag search for a work) and Style.SearchServer.SearchObj (AIOSearch).
// Tags are those PublishFeed made. A tag's counts come from the works that carry it. An empty keyword
// asks for the hot tags: those with the most works first, at most HOT of them, the first
// HIGHLIGHTED marked. Otherwise the tags whose name or an alias holds the keyword (any case) answer,
// in the same order; a work may create a tag when no tag has the keyword as its name.
package backend;

import com.tencent.seenew.ssomodel.Style.AIOSearchItem;
import com.tencent.seenew.ssomodel.Style.AIOSearchReq;
import com.tencent.seenew.ssomodel.Style.AIOSearchRsp;
import com.tencent.seenew.ssomodel.Style.GetTagPageInfoReq;
import com.tencent.seenew.ssomodel.Style.GetTagPageInfoRsp;
import com.tencent.seenew.ssomodel.Style.SearchTagForFeedReq;
import com.tencent.seenew.ssomodel.Style.SearchTagForFeedRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static backend.Backend.STATE;

final class TagServant {
    /** How many tags the hot list holds, and how many of its first are highlighted. */
    static final int HOT = 20, HIGHLIGHTED = 3;

    private TagServant() {
    }

    static void register() {
        Backend.register("Style.TagServer.TagObj", "GetTagPageInfo", GetTagPageInfoReq.class, true, (req, uid) -> {
            TagDisplay t = STATE.tags.get(Backend.need(req.tag_id, "tag_id"));
            if (t == null) {
                throw new Backend.Fail(Backend.ERR_NOT_FOUND, "标签不存在");
            }
            GetTagPageInfoRsp rsp = new GetTagPageInfoRsp();
            Set<String> authors = new HashSet<>();
            for (State.Work w : STATE.works) {
                if (PreviewListServant.hasTag(w, t.id)) {
                    rsp.feed_cnt++;
                    authors.add(w.feed.author_id);
                }
            }
            rsp.user_cnt = authors.size();
            rsp.name_en = t.name;
            rsp.logo_url = t.icon_url;
            rsp.tegType = t.type;
            return rsp;
        });
        Backend.register("Style.TagServer.TagObj", "SearchTagForFeed", SearchTagForFeedReq.class, true, (req, uid) -> {
            String keyword = req.keyword == null ? "" : req.keyword.trim();
            SearchTagForFeedRsp rsp = new SearchTagForFeedRsp();
            rsp.tag_list = find(keyword);
            rsp.can_create = !keyword.isEmpty() && STATE.tagByName(keyword) == null ? 1 : 0;
            return rsp;
        });
        Backend.register("Style.SearchServer.SearchObj", "AIOSearch", AIOSearchReq.class, true, (req, uid) -> {
            AIOSearchRsp rsp = new AIOSearchRsp();
            rsp.result_list = new ArrayList<>();
            boolean hot = req.key_word == null || req.key_word.trim().isEmpty();
            for (TagDisplay t : find(hot ? "" : req.key_word.trim())) {
                rsp.result_list.add(new AIOSearchItem(t, hot && rsp.result_list.size() < HIGHLIGHTED ? 1 : 0));
            }
            return rsp;
        });
    }

    /** Copies of the tags for {@code keyword} ("" for the hot ones), each with its count of works. */
    private static ArrayList<TagDisplay> find(String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        ArrayList<TagDisplay> out = new ArrayList<>();
        for (TagDisplay t : STATE.tags.values()) {
            boolean match = t.name.toLowerCase(Locale.ROOT).contains(key);
            for (String alias : t.alias == null ? new ArrayList<String>() : t.alias) {
                match |= alias.toLowerCase(Locale.ROOT).contains(key);
            }
            if (match) {
                TagDisplay c = new TagDisplay(t.id, t.name, t.alias, t.type, t.icon_url, 0);
                for (State.Work w : STATE.works) {
                    c.feed_cnt += PreviewListServant.hasTag(w, t.id) ? 1 : 0;
                }
                out.add(c);
            }
        }
        out.sort((a, b) -> b.feed_cnt - a.feed_cnt);
        if (keyword.isEmpty()) {
            return new ArrayList<>(out.subList(0, Math.min(HOT, out.size())));
        }
        return out;
    }
}
