// Part of the backend stand-in: Style.LoginServer.LoginObj (sign-in with QQ or WeChat, binding
// the other one, logout).
package backend;

import com.tencent.account.jce.ReqBindUidByQQToken;
import com.tencent.account.jce.ReqBindUidByWxCode;
import com.tencent.account.jce.ReqLoginByQQToken;
import com.tencent.account.jce.ReqLoginByWxCode;
import com.tencent.account.jce.ReqLogout;
import com.tencent.account.jce.RspBindUid;
import com.tencent.account.jce.RspLogin;
import com.tencent.account.jce.RspLogout;
import com.tencent.account.jce.Ticket;

import static backend.Backend.STATE;
import static backend.Backend.need;

final class LoginServant {
    static final String SERVANT = "Style.LoginServer.LoginObj";

    private LoginServant() {
    }

    static void register() {
        Backend.registerSignIn(SERVANT, "LoginByQQToken", ReqLoginByQQToken.class, (req, uid) -> {
            String openid = need(req.openid, "openid");
            // Only the presence of the QQ token is checked here; it is never sent to QQ for
            // verification, so any non-empty token signs in as the given openid.
            need(req.token, "token");
            String owner = STATE.uidByQQ.get(openid);
            State.User u = owner == null ? null : STATE.users.get(owner);
            boolean isNew = u == null;
            if (isNew) {
                u = STATE.newUser();
                bindQQ(u, openid);
                u.info.nickname = u.qqNickname;
            }
            return login(u, isNew);
        });
        Backend.registerSignIn(SERVANT, "LoginByWxCode", ReqLoginByWxCode.class, (req, uid) -> {
            String openid = exchangeWxCode(req.code);
            String owner = STATE.uidByWx.get(openid);
            State.User u = owner == null ? null : STATE.users.get(owner);
            boolean isNew = u == null;
            if (isNew) {
                u = STATE.newUser();
                bindWx(u, openid);
                u.info.nickname = u.wxNickname;
            }
            return login(u, isNew);
        });
        Backend.register(SERVANT, "BindUidByQQToken", ReqBindUidByQQToken.class, true, (req, uid) -> {
            State.User u = ownTicket(req.ticket, uid);
            String openid = need(req.openid, "openid");
            need(req.token, "token");
            String owner = STATE.uidByQQ.get(openid);
            if (owner != null && !owner.equals(uid)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "该QQ已绑定其他账号");
            }
            if (!u.qqOpenid.isEmpty() && !u.qqOpenid.equals(openid)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "已绑定其他QQ");
            }
            bindQQ(u, openid);
            return new RspBindUid();
        });
        Backend.register(SERVANT, "BindUidByWxCode", ReqBindUidByWxCode.class, true, (req, uid) -> {
            State.User u = ownTicket(req.ticket, uid);
            String openid = exchangeWxCode(req.code);
            String owner = STATE.uidByWx.get(openid);
            if (owner != null && !owner.equals(uid)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "该微信已绑定其他账号");
            }
            if (!u.wxOpenid.isEmpty() && !u.wxOpenid.equals(openid)) {
                throw new Backend.Fail(Backend.ERR_CONFLICT, "已绑定其他微信");
            }
            bindWx(u, openid);
            return new RspBindUid();
        });
        Backend.register(SERVANT, "Logout", ReqLogout.class, true, (req, uid) -> {
            ownTicket(req.ticket, uid);
            STATE.sessions.get(req.ticket.token).loggedOut = true;
            return new RspLogout();
        });
    }

    private static RspLogin login(State.User u, boolean isNew) {
        State.Session s = STATE.newSession(u.uid);
        RspLogin rsp = new RspLogin();
        rsp.ticket = new Ticket(s.uid, s.token, s.userSig);
        rsp.need_set_info = isNew ? 1 : 0;
        rsp.need_invite_code = Settings.needInviteCode() && !u.inviteFilled ? 1 : 0;
        return rsp;
    }

    /** The user of a ticket the caller sends in the body: it must be one of the caller's live tickets. */
    private static State.User ownTicket(Ticket t, String uid) throws Backend.Fail {
        if (t == null || !uid.equals(t.uid) || !uid.equals(STATE.uidOfToken(t.token))) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "票据与登录账号不符");
        }
        return STATE.user(uid);
    }

    /**
     * Stands in for WeChat's code-for-openid exchange: the WeChat stand-in issues the codes
     * "wx-code-" + openid + "-" + n, each good for one exchange.
     */
    private static String exchangeWxCode(String code) throws Backend.Fail {
        need(code, "code");
        String prefix = "wx-code-";
        // The openid is read straight out of the code text, and a code stays good until its one
        // exchange, with no expiry; codes from WeChat itself are opaque and short-lived, and they
        // are exchanged through a call to WeChat.
        int cut = code.lastIndexOf('-');
        if (!code.startsWith(prefix) || cut <= prefix.length() || cut == code.length() - 1) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "微信授权码无效");
        }
        if (!STATE.usedWxCodes.add(code)) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "微信授权码已使用");
        }
        return code.substring(prefix.length(), cut);
    }

    private static void bindQQ(State.User u, String openid) {
        u.qqOpenid = openid;
        u.qqNickname = "QQ用户" + tail(openid);
        STATE.uidByQQ.put(openid, u.uid);
    }

    private static void bindWx(State.User u, String openid) {
        u.wxOpenid = openid;
        u.wxNickname = "微信用户" + tail(openid);
        STATE.uidByWx.put(openid, u.uid);
    }

    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }
}
