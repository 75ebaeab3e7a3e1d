// Part of the backend stand-in: Style.UserDataServer.UserDataObj (profiles, home page, settings,
// invite codes).
package backend;

import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.DataItem;
import com.tencent.seenew.ssomodel.Style.ExtendInfo;
import com.tencent.seenew.ssomodel.Style.FillInviteCodeReq;
import com.tencent.seenew.ssomodel.Style.FillInviteCodeRsp;
import com.tencent.seenew.ssomodel.Style.InviteInfo;
import com.tencent.seenew.ssomodel.Style.ReqGetHomePage;
import com.tencent.seenew.ssomodel.Style.ReqGetSetUpConfig;
import com.tencent.seenew.ssomodel.Style.ReqGetUserData;
import com.tencent.seenew.ssomodel.Style.ReqSetSwitchConfig;
import com.tencent.seenew.ssomodel.Style.ReqSetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspGetSetUpConfig;
import com.tencent.seenew.ssomodel.Style.RspGetUserData;
import com.tencent.seenew.ssomodel.Style.RspSetSwitchConfig;
import com.tencent.seenew.ssomodel.Style.RspSetUserData;
import com.tencent.seenew.ssomodel.Style.SwitchConfig;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import static backend.Backend.STATE;
import static backend.Backend.need;

/**
 * Registers six handlers for the user-data servant, each reading or changing the in-memory Backend
 * STATE for the requested uid or the calling uid. GetHomePage assembles counts, labels and age,
 * and gives an empty invite code and zero counts unless callers view their own page. SetUserData
 * checks every item and the combined birthday before writing any field, so a rejected request
 * leaves the profile unchanged. FillInviteCode is accepted once per user: a seed code skips the
 * inviter checks, and any other code spends one of its owner's remaining invites. SetSwitchConfig
 * stores the config only when each of its seven switches is 0 or 1.
 */
final class UserDataServant {
    static final String SERVANT = "Style.UserDataServer.UserDataObj";

    private UserDataServant() {
    }

    static void register() {
        Backend.register(SERVANT, "GetUserData", ReqGetUserData.class, true,
                (req, uid) -> new RspGetUserData(STATE.user(need(req.uid, "uid")).info));
        Backend.register(SERVANT, "GetHomePage", ReqGetHomePage.class, true, (req, uid) -> {
            State.User u = STATE.user(need(req.uid, "uid"));
            ExtendInfo ext = new ExtendInfo();
            ext.follow = STATE.user(uid).following.contains(u.uid);
            ext.fans_number = STATE.fansOf(u.uid);
            ext.likers_number = u.following.size();
            ext.redhearts_number = u.redhearts;
            ext.collect_number = u.collects;
            ext.labels = new ArrayList<>(u.labels);
            ext.labels_number = u.labels.size();
            ext.title_list = new ArrayList<>(u.titles);
            ext.age = age(u.info);
            ext.invite_info = u.uid.equals(uid) ? new InviteInfo(u.inviteCode, u.invitesUsed, u.invitesLeft)
                    : new InviteInfo("", 0, 0);
            return new RspGetHomePage(u.info, ext);
        });
        Backend.register(SERVANT, "SetUserData", ReqSetUserData.class, true, (req, uid) -> {
            setUserData(STATE.user(uid).info, req.item_list);
            RspSetUserData rsp = new RspSetUserData();
            rsp.ret = 0;
            return rsp;
        });
        Backend.register(SERVANT, "FillInviteCode", FillInviteCodeReq.class, true, (req, uid) -> {
            State.User u = STATE.user(uid);
            if (u.inviteFilled) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "已填写过邀请码");
            }
            String code = need(req.invite_code, "invite_code").trim().toUpperCase();
            if (!Settings.isSeedInviteCode(code)) {
                String owner = STATE.uidByInviteCode.get(code);
                if (owner == null) {
                    throw new Backend.Fail(Backend.ERR_NOT_FOUND, "邀请码无效");
                }
                if (owner.equals(uid)) {
                    throw new Backend.Fail(Backend.ERR_BAD_ARG, "不能填写自己的邀请码");
                }
                State.User inviter = STATE.user(owner);
                if (inviter.invitesLeft <= 0) {
                    throw new Backend.Fail(Backend.ERR_CONFLICT, "该邀请码已用完");
                }
                inviter.invitesLeft--;
                inviter.invitesUsed++;
            }
            u.inviteFilled = true;
            FillInviteCodeRsp rsp = new FillInviteCodeRsp();
            rsp.result = 0;
            return rsp;
        });
        Backend.register(SERVANT, "GetSetUpConfig", ReqGetSetUpConfig.class, true, (req, uid) -> {
            State.User u = STATE.user(uid);
            int bindType = (u.qqOpenid.isEmpty() ? 0 : 1) | (u.wxOpenid.isEmpty() ? 0 : 2);
            return new RspGetSetUpConfig(bindType, u.qqNickname, u.wxNickname, u.config);
        });
        Backend.register(SERVANT, "SetSwitchConfig", ReqSetSwitchConfig.class, true, (req, uid) -> {
            SwitchConfig c = req.config;
            if (c == null) {
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "缺少参数 config");
            }
            for (int v : new int[]{c.fans_notice_switch, c.comment_notice_switch, c.likes_notice_switch,
                    c.chat_notice_switch, c.shield_QQ_friend_switch, c.shield_WX_friend_switch,
                    c.shield_be_matched_switch}) {
                switchValue(v);
            }
            STATE.user(uid).config = c;
            RspSetSwitchConfig rsp = new RspSetSwitchConfig();
            rsp.ret = 0;
            return rsp;
        });
    }

    /** A switch is 0 or 1. */
    static int switchValue(int v) throws Backend.Fail {
        if (v != 0 && v != 1) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "开关取值错误 " + v);
        }
        return v;
    }

    /** Years since the birthday, -1 while it is not set. */
    static int age(BaseInfo info) {
        if (info.year <= 0 || info.month <= 0 || info.day <= 0) {
            return -1;
        }
        try {
            return Period.between(LocalDate.of(info.year, info.month, info.day), LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    /** Checks every item first, so a bad one changes nothing. */
    private static void setUserData(BaseInfo info, ArrayList<DataItem> items) throws Backend.Fail {
        if (items == null || items.isEmpty()) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "缺少参数 item_list");
        }
        int year = info.year, month = info.month, day = info.day;
        for (DataItem item : items) {
            String v = item.value == null ? "" : item.value.trim();
            switch (item.index) {
                case 0:
                    if (v.isEmpty() || v.length() > 20) {
                        throw new Backend.Fail(Backend.ERR_BAD_ARG, "昵称需为1到20个字");
                    }
                    break;
                case 2:
                    if (!v.equals("1") && !v.equals("2")) {
                        throw new Backend.Fail(Backend.ERR_BAD_ARG, "性别取值错误");
                    }
                    break;
                case 6:
                    year = number(v);
                    break;
                case 7:
                    month = number(v);
                    break;
                case 8:
                    day = number(v);
                    break;
                case 10:
                    if (v.length() > 60) {
                        throw new Backend.Fail(Backend.ERR_BAD_ARG, "签名不能超过60个字");
                    }
                    break;
                case 1: case 3: case 4: case 5: case 9:
                    break;
                default:
                    throw new Backend.Fail(Backend.ERR_BAD_ARG, "未知资料项 " + item.index);
            }
        }
        if (year != 0 || month != 0 || day != 0) {
            try {
                if (LocalDate.of(year, month, day).isAfter(LocalDate.now()) || year < 1900) {
                    throw new DateTimeException("out of range");
                }
            } catch (DateTimeException e) {
                throw new Backend.Fail(Backend.ERR_BAD_ARG, "生日无效");
            }
        }
        for (DataItem item : items) {
            String v = item.value == null ? "" : item.value.trim();
            switch (item.index) {
                case 0: info.nickname = v; break;
                case 1: info.figureurl = v; break;
                case 2: info.sex = Integer.parseInt(v); break;
                case 3: info.country = v; break;
                case 4: info.province = v; break;
                case 5: info.city = v; break;
                case 9: info.district = v; break;
                case 10: info.personal_status = v; break;
                default: break;
            }
        }
        info.year = year;
        info.month = month;
        info.day = day;
    }

    private static int number(String v) throws Backend.Fail {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "生日无效");
        }
    }
}
