// Part of the backend stand-in: the small servants — Style.NotifyCenterServer.NotifyCenterObj
// (push switch, unread notice count), Style.FeedbackServer.FeedbackObj (feedback page), Style.VersionManagerServer.
// VersionManagerObj (updates), Style.LocationServer.LocationObj (address of a position) and
// Style.EventCollectServer.EventCollectObj (reading and usage events).
package backend;

import com.tencent.seenew.ssomodel.LBS.LBSInfo;
import com.tencent.seenew.ssomodel.Style.ClearUnReadNumReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventRsp;
import com.tencent.seenew.ssomodel.Style.GetFeedbackInfoReq;
import com.tencent.seenew.ssomodel.Style.GetFeedbackInfoRsp;
import com.tencent.seenew.ssomodel.Style.GetNotifySwitchReq;
import com.tencent.seenew.ssomodel.Style.GetNotifySwitchRsp;
import com.tencent.seenew.ssomodel.Style.GetUnReadNumReq;
import com.tencent.seenew.ssomodel.Style.GetUnReadNumRsp;
import com.tencent.seenew.ssomodel.Style.GetUpdateInfoReq;
import com.tencent.seenew.ssomodel.Style.GetUpdateInfoRsp;
import com.tencent.seenew.ssomodel.Style.QueryAddressReq;
import com.tencent.seenew.ssomodel.Style.QueryAddressRsp;
import com.tencent.seenew.ssomodel.Style.SetNotifySwitchReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static backend.Backend.STATE;
import static backend.Backend.need;

final class InfoServants {

    private InfoServants() {
    }

    static void register() {
        String notify = "Style.NotifyCenterServer.NotifyCenterObj";
        Backend.register(notify, "GetNotifySwitch", GetNotifySwitchReq.class, true, (req, uid) -> {
            GetNotifySwitchRsp rsp = new GetNotifySwitchRsp();
            rsp.switch_status = STATE.user(uid).notifySwitch;
            return rsp;
        });
        Backend.register(notify, "SetNotifySwitch", SetNotifySwitchReq.class, true, (req, uid) -> {
            STATE.user(uid).notifySwitch = UserDataServant.switchValue(req.switch_status);
            return null;
        });

        // notice types are bits: a query or a clear takes every type its mask names
        Backend.register(notify, "GetUnReadNum", GetUnReadNumReq.class, true, (req, uid) -> {
            GetUnReadNumRsp rsp = new GetUnReadNumRsp();
            for (int type : STATE.user(uid).unreadNotices) {
                if ((type & req.query_notice_type) != 0) {
                    rsp.unread_num++;
                }
            }
            return rsp;
        });
        Backend.register(notify, "ClearUnReadNum", ClearUnReadNumReq.class, true, (req, uid) -> {
            STATE.user(uid).unreadNotices.removeIf(type -> (type & req.notice_type) != 0);
            return null;
        });

        Backend.register("Style.EventCollectServer.EventCollectObj", "CollectFeedsReadEvent",
                CollectFeedsReadEventReq.class, true, (req, uid) -> {
                    if (req.event_list != null) {
                        STATE.user(uid).readEvents.addAll(req.event_list);
                    }
                    return new CollectFeedsReadEventRsp();
                });

        Backend.register("Style.FeedbackServer.FeedbackObj", "GetFeedbackInfo", GetFeedbackInfoReq.class, true,
                (req, uid) -> {
                    GetFeedbackInfoRsp rsp = new GetFeedbackInfoRsp();
                    rsp.feedback_url = Settings.get("feedbackUrl", "http://localhost/feedback")
                            + "?uid=" + enc(uid) + "&version=" + enc(req.app_version)
                            + "&root=" + req.android_is_root;
                    return rsp;
                });

        Backend.register("Style.VersionManagerServer.VersionManagerObj", "GetUpdateInfo", GetUpdateInfoReq.class,
                false, InfoServants::updateInfo);

        Backend.register("Style.LocationServer.LocationObj", "QueryAddress", QueryAddressReq.class, true,
                (req, uid) -> address(req.lbs_info));
    }

    /**
     * Compares the client's version code with the one served (seenew.backend.version.code, default
     * 2, the app's own); seenew.backend.version.minCode is the oldest code that may keep running.
     */
    private static GetUpdateInfoRsp updateInfo(GetUpdateInfoReq req, String uid) throws Backend.Fail {
        int client = code(need(req.curr_version_code, "curr_version_code"));
        int served = code(Settings.get("version.code", "2"));
        GetUpdateInfoRsp rsp = new GetUpdateInfoRsp();
        rsp.is_has_update = client < served ? 1 : 0;
        if (rsp.is_has_update == 1) {
            rsp.new_version_code = String.valueOf(served);
            rsp.new_version_name = Settings.get("version.name", "1.0.5");
            rsp.is_need_alter = code(Settings.get("version.alert", "1"));
            rsp.is_need_force_update = client < code(Settings.get("version.minCode", "0")) ? 1 : 0;
            rsp.alert_msg = Settings.get("version.msg", "发现新版本 " + rsp.new_version_name);
            rsp.android_apk_url = Settings.get("version.url", "");
            rsp.android_apk_md5 = Settings.get("version.md5", "");
        } else {
            rsp.new_version_code = req.curr_version_code;
            rsp.new_version_name = req.curr_version_name == null ? "" : req.curr_version_name;
            rsp.alert_msg = "";
            rsp.android_apk_url = "";
            rsp.android_apk_md5 = "";
        }
        return rsp;
    }

    private static int code(String v) throws Backend.Fail {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "版本号无效 " + v);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cities the replacement can name: province, city, latitude, longitude (degrees). */
    private static final Object[][] CITIES = {
            {"北京市", "北京市", 39.904, 116.407}, {"上海市", "上海市", 31.230, 121.474},
            {"天津市", "天津市", 39.084, 117.201}, {"重庆市", "重庆市", 29.563, 106.551},
            {"广东省", "广州市", 23.129, 113.264}, {"广东省", "深圳市", 22.543, 114.058},
            {"浙江省", "杭州市", 30.274, 120.155}, {"江苏省", "南京市", 32.060, 118.797},
            {"四川省", "成都市", 30.573, 104.066}, {"湖北省", "武汉市", 30.593, 114.305},
            {"陕西省", "西安市", 34.342, 108.940}, {"湖南省", "长沙市", 28.228, 112.939},
            {"福建省", "厦门市", 24.480, 118.089}, {"山东省", "青岛市", 36.067, 120.383},
            {"辽宁省", "沈阳市", 41.806, 123.432}, {"云南省", "昆明市", 25.040, 102.712},
    };
    /** Farther than this from every known city, a position has no address here. */
    private static final double MAX_KM = 150;

    /** The nearest known city to the request's GPS position (micro-degrees). */
    private static QueryAddressRsp address(LBSInfo lbs) throws Backend.Fail {
        if (lbs == null || lbs.stGps == null) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "缺少定位信息");
        }
        double lat = lbs.stGps.iLat / 1e6, lon = lbs.stGps.iLon / 1e6;
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "坐标无效");
        }
        Object[] best = null;
        double bestKm = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double km = distanceKm(lat, lon, (Double) c[2], (Double) c[3]);
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        if (bestKm > MAX_KM) {
            throw new Backend.Fail(Backend.ERR_NOT_FOUND, "无法识别当前位置");
        }
        QueryAddressRsp rsp = new QueryAddressRsp();
        rsp.nation = "中国";
        rsp.province = (String) best[0];
        rsp.city = (String) best[1];
        return rsp;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
