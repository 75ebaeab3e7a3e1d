// Stand-in for the app's server side (the "srf_proxy" services behind the WNS gateway): decodes
// each request packet, checks its ticket, runs the handler registered for its servant and
// function on the process-wide State and encodes the reply ("rsp" and "ext").
package backend;

import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.WNSExt;

import java.util.HashMap;
import java.util.Map;

public final class Backend {
    public static final String CMD = "srf_proxy";

    /** The request could not be decoded. */
    public static final int ERR_MALFORMED = 1001;
    /** No handler for this cmd, servant and function. */
    public static final int ERR_UNKNOWN_FUNC = 1002;
    /** A field of the request is missing or out of range. */
    public static final int ERR_BAD_ARG = 1003;
    /** The user, item or code named by the request does not exist. */
    public static final int ERR_NOT_FOUND = 1004;
    /** The request conflicts with the state (already bound, already filled ...). */
    public static final int ERR_CONFLICT = 1005;
    /** A handler failed. */
    public static final int ERR_INTERNAL = 1006;
    /** The token was not issued here or its ticket is logged out: the app logs in again. */
    public static final int ERR_RELOGIN = 30002;

    /** What the gateway hands back: biz code 0 and a reply, or the error code, its text and an ext-only reply. */
    public static final class Answer {
        public final int bizCode;
        public final String errMsg;
        public final byte[] body;

        Answer(int bizCode, String errMsg, byte[] body) {
            this.bizCode = bizCode;
            this.errMsg = errMsg;
            this.body = body;
        }
    }

    /** An error answer thrown by a handler. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * One servant function. {@code uid} is the caller's, from the token of the request's "ext", or
     * null for a function open without login. A null result sends no "rsp".
     */
    public interface Handler<Q extends JceStruct> {
        JceStruct handle(Q req, String uid) throws Fail;
    }

    private static final class Route {
        final Class<? extends JceStruct> reqClass;
        final boolean needLogin, signIn;
        final Handler<JceStruct> handler;

        @SuppressWarnings("unchecked")
        Route(Class<? extends JceStruct> reqClass, boolean needLogin, boolean signIn, Handler<?> handler) {
            this.reqClass = reqClass;
            this.needLogin = needLogin;
            this.signIn = signIn;
            this.handler = (Handler<JceStruct>) handler;
        }
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** The state of the whole server for this process. Handlers run one at a time on it. */
    static final State STATE = new State();

    static {
        LoginServant.register();
        UserDataServant.register();
        InfoServants.register();
        RelationServant.register();
        HomePageServant.register();
        PreviewListServant.register();
        PublishServant.register();
        FeedServant.register();
        CommentServant.register();
        TagServant.register();
        NotifyCenterServant.register();
    }

    private Backend() {
    }

    /**
     * Adds a handler. A request carrying a token not issued here or logged out is answered 30002;
     * {@code needLogin} functions answer 30002 without a token too.
     */
    public static synchronized <Q extends JceStruct> void register(String servant, String func, Class<Q> reqClass,
                                                                   boolean needLogin, Handler<Q> handler) {
        ROUTES.put(servant + "/" + func, new Route(reqClass, needLogin, false, handler));
    }

    /** Adds a sign-in handler: it ignores the request's token, so a user with a dead ticket can sign in again. */
    static synchronized <Q extends JceStruct> void registerSignIn(String servant, String func, Class<Q> reqClass,
                                                                 Handler<Q> handler) {
        ROUTES.put(servant + "/" + func, new Route(reqClass, false, true, handler));
    }

    private static synchronized Route route(String servant, String func) {
        return ROUTES.get(servant + "/" + func);
    }

    /** Answers one packet sent with {@code cmd}; never throws. */
    public static Answer handle(String cmd, byte[] data) {
        Packet in;
        try {
            in = Packet.decode(data);
        } catch (Throwable t) {
            return error(null, ERR_MALFORMED, "请求格式错误");
        }
        try {
            Route route = CMD.equals(cmd) ? route(in.servant, in.func) : null;
            if (route == null) {
                throw new Fail(ERR_UNKNOWN_FUNC, "未知接口 " + cmd + " " + in.servant + "." + in.func);
            }
            JceStruct req;
            WNSExt ext;
            try {
                req = in.get("req", route.reqClass.newInstance());
                ext = in.get("ext", new WNSExt());
            } catch (Throwable t) {
                throw new Fail(ERR_MALFORMED, "请求格式错误");
            }
            if (req == null) {
                throw new Fail(ERR_MALFORMED, "请求缺少 req");
            }
            WNSExt out = new WNSExt();
            out.ret_code = 0;
            out.err_msg = "";
            synchronized (STATE) {
                String token = ext == null || route.signIn ? null : ext.token;
                String uid = STATE.uidOfToken(token);
                if (uid == null && (route.needLogin || (token != null && !token.isEmpty()))) {
                    throw new Fail(ERR_RELOGIN, "登录已失效，请重新登录");
                }
                // encoded under the lock: the reply may hold parts of the state
                return new Answer(0, "", in.reply(out, route.handler.handle(req, uid)));
            }
        } catch (Fail f) {
            return error(in, f.code, f.getMessage());
        } catch (Throwable t) {
            return error(in, ERR_INTERNAL, "服务器内部错误");
        }
    }

    private static Answer error(Packet in, int code, String msg) {
        WNSExt out = new WNSExt();
        out.ret_code = code;
        out.err_msg = msg;
        byte[] body = null;
        try {
            body = (in != null ? in : new Packet("", "")).reply(out, null);
        } catch (Throwable ignored) {
        }
        return new Answer(code, msg, body);
    }

    /** Shorthand for handlers: a request field that must not be empty. */
    static String need(String value, String what) throws Fail {
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(ERR_BAD_ARG, "缺少参数 " + what);
        }
        return value;
    }
}
