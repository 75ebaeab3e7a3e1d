/*
 * Tests the WNS request path end to end against the backend replacement: each test sends real Jce
 * requests through the SSOManager singleton and reads back the return code and response that reach
 * the UI callback. The send helper is the only way requests go out. It posts the request, then
 * pumps the main looper until the callback fires, so a test reads like synchronous calls. The
 * backend keeps its users for the whole run, so each test signs in with its own openid. Later
 * requests carry whatever ticket useTicket last put into AccountManager.
 */
package com.tencent.net.wns;

import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.account.jce.ReqLoginByQQToken;
import com.tencent.account.jce.ReqLogout;
import com.tencent.account.jce.RspLogin;
import com.tencent.account.jce.RspLogout;
import com.tencent.account.jce.Ticket;
import com.tencent.seenew.data.db.TicketInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.Style.DataItem;
import com.tencent.seenew.ssomodel.Style.ReqGetHomePage;
import com.tencent.seenew.ssomodel.Style.ReqGetUserData;
import com.tencent.seenew.ssomodel.Style.ReqSetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspGetUserData;
import com.tencent.seenew.ssomodel.Style.RspSetUserData;
import com.tencent.seenew.ssomodel.WNSExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests as the app sends them, answered by the backend replacement through the WNS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SSOManagerTest {
    /**
     * Servant names the backend routes on; LOGIN handles login and logout, USER_DATA handles the
     * profile and home-page functions.
     */
    private static final String LOGIN = "Style.LoginServer.LoginObj";
    private static final String USER_DATA = "Style.UserDataServer.UserDataObj";

    /**
     * Filled by the callback: ext becomes non-null once any answer arrives, and rsp stays null
     * when the call fails.
     */
    private static final class Reply {
        WNSExt ext;
        Object rsp;
    }

    /**
     * The logout-dialog flag on the shared singleton is cleared before every request, because
     * tests run one after another in the same manager.
     */
    private static Reply send(String servant, String func, JceStruct req, Class<?> rspClass) throws Exception {
        final Reply reply = new Reply();
        SSOManager.getInstance().mIsShowLogoutDialog = false;
        // Every request uses the same command "srf_proxy" and request id 0; only servant, function
        // and body differ.
        SSOManager.getInstance().sendRequest("srf_proxy", servant, func, req, rspClass, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct request, WNSExt report, Object response) {
                reply.rsp = response;
                reply.ext = report;
            }
        });
        // Polls for up to 10 s, idling the main looper each turn so the posted notifyUi can run
        // and sleeping 5 ms so the worker thread can progress; the loop stops as soon as ext is
        // set.
        for (long end = System.currentTimeMillis() + 10000; reply.ext == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A call that never answers fails here with the function name rather than hanging.
        assertNotNull(func + " was not answered", reply.ext);
        return reply;
    }

    /** Signs in a new QQ user and makes its ticket the account's, as LoginActivity does. */
    private static Ticket login(String openid) throws Exception {
        // The login request is sent before any ticket is installed.
        Reply r = send(LOGIN, "LoginByQQToken", new ReqLoginByQQToken(openid, "qq-token"), RspLogin.class);
        assertEquals(0, r.ext.ret_code);
        Ticket t = ((RspLogin) r.rsp).ticket;
        // Installing the ticket makes every following send carry this user's uid and token.
        useTicket(t.uid, t.token);
        return t;
    }

    /**
     * Also installs tokens the backend never issued; the backend, not this helper, decides
     * validity.
     */
    private static void useTicket(String uid, String token) {
        TicketInfo info = new TicketInfo();
        info.uid = uid;
        info.token = token;
        AccountManager.getInstance().initLogin(info);
    }

    /**
     * The varargs are copied into a new ArrayList so the request owns a mutable list.
     */
    private static ReqSetUserData items(DataItem... items) {
        ReqSetUserData req = new ReqSetUserData();
        req.item_list = new ArrayList<>(Arrays.asList(items));
        return req;
    }

    @Test
    public void qqLoginThenUserDataOfTheNewUser() throws Exception {
        Reply r = send(LOGIN, "LoginByQQToken", new ReqLoginByQQToken("qq-open-1", "qq-token"), RspLogin.class);
        RspLogin first = (RspLogin) r.rsp;
        assertEquals(0, r.ext.ret_code);
        // A first login for an openid reports that the profile still has to be set (1); the second
        // login further down reports 0.
        assertEquals(1, first.need_set_info);
        useTicket(first.ticket.uid, first.ticket.token);

        r = send(USER_DATA, "GetUserData", new ReqGetUserData(first.ticket.uid), RspGetUserData.class);
        assertEquals(0, r.ext.ret_code);
        assertEquals(first.ticket.uid, ((RspGetUserData) r.rsp).base_info.uid);
        // The new user already has a non-empty nickname before any SetUserData.
        assertTrue(((RspGetUserData) r.rsp).base_info.nickname.length() > 0);

        // the same QQ user again: the same account, a new ticket, no profile to set
        RspLogin again = (RspLogin) send(LOGIN, "LoginByQQToken", new ReqLoginByQQToken("qq-open-1", "qq-token2"),
                RspLogin.class).rsp;
        assertEquals(first.ticket.uid, again.ticket.uid);
        // Logging in again keeps the uid but issues a different token.
        assertNotEquals(first.ticket.token, again.ticket.token);
        assertEquals(0, again.need_set_info);
    }

    @Test
    public void setUserDataShowsOnTheHomePage() throws Exception {
        Ticket t = login("qq-open-2");
        // The assertions below tie item 0 to the nickname, item 2 to sex and item 5 to the city.
        Reply r = send(USER_DATA, "SetUserData", items(new DataItem(0, "Lin"), new DataItem(2, "2"),
                new DataItem(4, "广东省"), new DataItem(5, "深圳市"), new DataItem(6, "2000"),
                new DataItem(7, "1"), new DataItem(8, "1")), RspSetUserData.class);
        assertEquals(0, r.ext.ret_code);
        assertEquals(0, ((RspSetUserData) r.rsp).ret);

        RspGetHomePage page = (RspGetHomePage) send(USER_DATA, "GetHomePage", new ReqGetHomePage(t.uid),
                RspGetHomePage.class).rsp;
        assertEquals("Lin", page.base_info.nickname);
        assertEquals(2, page.base_info.sex);
        assertEquals("深圳市", page.base_info.city);
        assertTrue(page.extend_info.age >= 25);
        assertEquals(0, page.extend_info.fans_number);
        // A fresh user starts with 5 invites left and no fans.
        assertEquals(5, page.extend_info.invite_info.left_invate_num);
    }

    @Test
    public void tokensNotIssuedOrLoggedOutAreToldToLogInAgain() throws Exception {
        Ticket t = login("qq-open-3");
        // The uid is real, but the token was never issued, so only the token is wrong.
        useTicket(t.uid, "never-issued");
        Reply r = send(USER_DATA, "GetUserData", new ReqGetUserData(t.uid), RspGetUserData.class);
        // The rejected call carries the code 30002 and no response object.
        assertEquals(30002, r.ext.ret_code);
        assertNull(r.rsp);

        // The real token is put back first so the Logout call itself is accepted.
        useTicket(t.uid, t.token);
        assertEquals(0, send(LOGIN, "Logout", new ReqLogout(new Ticket(t.uid, t.token, "")), RspLogout.class).ext.ret_code);
        // After logout the same token that worked before now gets 30002 too.
        assertEquals(30002, send(USER_DATA, "GetUserData", new ReqGetUserData(t.uid), RspGetUserData.class).ext.ret_code);
    }

    @Test
    public void failingCallsGetACodeAndNoResponse() throws Exception {
        Ticket t = login("qq-open-4");
        // one bad item (sex 3) rejects the whole change
        Reply r = send(USER_DATA, "SetUserData", items(new DataItem(0, "Wang"), new DataItem(2, "3")),
                RspSetUserData.class);
        assertNotEquals(0, r.ext.ret_code);
        assertNull(r.rsp);
        // The nickname is unchanged, so none of the items in the rejected request was applied.
        RspGetUserData data = (RspGetUserData) send(USER_DATA, "GetUserData", new ReqGetUserData(t.uid),
                RspGetUserData.class).rsp;
        assertNotEquals("Wang", data.base_info.nickname);

        // An unknown uid and an unknown function name are both answered with a non-zero code and a
        // null response, not with a timeout.
        r = send(USER_DATA, "GetHomePage", new ReqGetHomePage("no-such-user"), RspGetHomePage.class);
        assertNotEquals(0, r.ext.ret_code);
        assertNull(r.rsp);
        r = send(USER_DATA, "NoSuchFunction", new ReqGetUserData(t.uid), RspGetUserData.class);
        assertNotEquals(0, r.ext.ret_code);
        assertNull(r.rsp);
    }
}
