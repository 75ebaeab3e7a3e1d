// Part of the backend stand-in: Style.HomePageServer.HomePageObj — the home feed (GetHomeFeedList),
// its banners (GetBanner) and the news tab (GetNewsFeedList), from the works the state keeps and
// the banners and news that the settings "banners" and "news" put in it.
package backend;

import com.tencent.seenew.ssomodel.Style.BannerItem;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.GetBannerReq;
import com.tencent.seenew.ssomodel.Style.GetBannerRsp;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.Style.GetNewsFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetNewsFeedListRsp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static backend.Backend.STATE;

final class HomePageServant {
    static final String SERVANT = "Style.HomePageServer.HomePageObj";
    /** Days of news on one page of the news tab. */
    static final int NEWS_DAYS_PER_PAGE = 3;

    /** The setting texts STATE.banners and STATE.news were last filled from. */
    private static String bannersText = "", newsText = "";

    private HomePageServant() {
    }

    static void register() {
        // works the caller marked "not interested", or whose author the caller blocked, are left out
        Backend.register(SERVANT, "GetHomeFeedList", GetHomeFeedListReq.class, true, (req, uid) -> {
            State.User me = STATE.user(uid);
            List<State.Work> works = new ArrayList<>();
            for (State.Work w : STATE.works) {
                if (!me.notInterested.contains(w.feed.id) && !me.blocked.contains(w.feed.author_id)) {
                    works.add(w);
                }
            }
            GetHomeFeedListRsp rsp = new GetHomeFeedListRsp();
            int from = Math.max(0, Math.min(req.index, works.size()));
            int to = Math.min(from + Math.max(0, req.count), works.size());
            rsp.feed_list = new ArrayList<FeedDisplay>();
            for (State.Work w : works.subList(from, to)) {
                rsp.feed_list.add(STATE.view(w, uid));
            }
            rsp.next_index = to;
            rsp.total_cnt = works.size();
            return rsp;
        });
        Backend.register(SERVANT, "GetBanner", GetBannerReq.class, true, (req, uid) -> {
            fillBanners();
            GetBannerRsp rsp = new GetBannerRsp();
            rsp.item_list = new ArrayList<>(STATE.banners);
            return rsp;
        });
        // one key "yyyyMMdd#weekday" per day, newest day first; index is the last day of the page before
        Backend.register(SERVANT, "GetNewsFeedList", GetNewsFeedListReq.class, true, (req, uid) -> {
            fillNews();
            GetNewsFeedListRsp rsp = new GetNewsFeedListRsp();
            rsp.key_list = new ArrayList<>();
            rsp.news_map = new HashMap<>();
            String after = req.index == null ? "" : req.index;
            for (FeedDisplay n : STATE.news) {
                String key = n.pub_time + "#" + weekday(n.pub_time);
                if (!after.isEmpty() && n.pub_time.compareTo(after) >= 0) {
                    continue;
                }
                if (!rsp.news_map.containsKey(key)) {
                    if (rsp.key_list.size() == NEWS_DAYS_PER_PAGE) {
                        break;
                    }
                    rsp.key_list.add(key);
                    rsp.news_map.put(key, new ArrayList<>());
                }
                rsp.news_map.get(key).add(n);
            }
            rsp.next_index = rsp.key_list.isEmpty() ? after
                    : rsp.key_list.get(rsp.key_list.size() - 1).split("#")[0];
            rsp.end_index = STATE.news.isEmpty() ? "" : STATE.news.get(STATE.news.size() - 1).pub_time;
            return rsp;
        });
    }

    /** Setting "banners": "title|cover url|page url" entries separated by ";". */
    private static void fillBanners() {
        String text = Settings.get("banners", "");
        if (text.equals(bannersText)) {
            return;
        }
        bannersText = text;
        STATE.banners.clear();
        for (String entry : text.split(";")) {
            String[] f = entry.split("\\|", -1);
            if (f.length == 3) {
                STATE.banners.add(new BannerItem(f[0].trim(), f[1].trim(), f[2].trim()));
            }
        }
    }

    /**
     * Setting "news": "yyyyMMdd|title|source|picture url|article url" entries separated by ";".
     * Kept newest day first, in the setting's order within a day; each gets the id "news" and its
     * place in the setting.
     */
    private static void fillNews() {
        String text = Settings.get("news", "");
        if (text.equals(newsText)) {
            return;
        }
        newsText = text;
        STATE.news.clear();
        String[] entries = text.split(";");
        for (int i = 0; i < entries.length; i++) {
            String[] f = entries[i].split("\\|", -1);
            if (f.length != 5 || weekday(f[0].trim()) == null) {
                continue;
            }
            FeedDisplay n = new FeedDisplay();
            n.id = "news" + (i + 1);
            n.pub_time = f[0].trim();
            n.title = f[1].trim();
            n.author_name = f[2].trim();
            FeedRes picture = new FeedRes();
            picture.type = 2;
            picture.url = f[3].trim();
            n.res = new ArrayList<>();
            n.res.add(picture);
            n.h5_detail_url = f[4].trim();
            n.tag = new ArrayList<>();
            n.top_cmt = new ArrayList<>();
            n.category_list = new ArrayList<>();
            n.badge_list = new ArrayList<>();
            STATE.news.add(n);
        }
        STATE.news.sort((a, b) -> b.pub_time.compareTo(a.pub_time));
    }

    /** "星期一" ... for a yyyyMMdd day, or null when it is not one. */
    private static String weekday(String day) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        in.setLenient(false);
        try {
            return day.length() == 8 ? new SimpleDateFormat("EEEE", Locale.CHINA).format(in.parse(day)) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
