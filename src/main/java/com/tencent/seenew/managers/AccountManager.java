/*
 * Keeps the signed-in account for the process as a lazily created singleton. The constructor reads
 * the saved user id from the "login_file" preferences, points the app runtime at that user's
 * database and loads the matching stored ticket through initLogin. The getters read the uid,
 * token, signature and setup flag from that ticket, and return empty or zero values while none is
 * set. logout builds a request from the current ticket and sends it over SSO, and bindWns binds a
 * uid on the WNS service and only logs the outcome.
 */
package com.tencent.seenew.managers;

import android.text.TextUtils;

import com.tencent.account.jce.ReqLogout;
import com.tencent.account.jce.RspLogout;
import com.tencent.account.jce.Ticket;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.data.db.TicketInfo;
import com.tencent.util.SharedPreferencesUtils;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.util.List;

public class AccountManager {
    WnsService wns = WnsClientFactory.getThirdPartyWnsService();
    private String mLoginUid;
    private boolean isLogin;
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile AccountManager INSTANCE = null;

    private TicketInfo ticketInfo;

    /**
     * The unsynchronized check skips the lock once built, and the second check inside the lock
     * stops two racing threads from both constructing.
     */
    public static AccountManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the reference is dropped; stored ticket and preferences stay, so the next getInstance
     * reruns the constructor and reloads them.
     */
    public static void destory() {
        synchronized (AccountManager.class) {
            INSTANCE = null;
        }
    }

    private AccountManager() {
        mLoginUid = (String) SharedPreferencesUtils.getParam("login_file", "login_user", "");
        // With no saved uid nothing is loaded: ticketInfo stays null and isLogin stays false.
        if (!TextUtils.isEmpty(mLoginUid)) {
            FashionStyleApp.getAppRuntime().setUserDbName(mLoginUid);
            List<TicketInfo> ticketList = FashionStyleApp.getAppRuntime().getEntityManager().query(TicketInfo.class);
            if (ticketList != null && ticketList.size() > 0) {
                for (TicketInfo t : ticketList) {
                    // The first ticket whose uid equals the saved uid is used; if none matches,
                    // the manager stays logged out.
                    if (!TextUtils.isEmpty(t.uid) && t.uid.equals(mLoginUid)) {
                        this.initLogin(t);
                        return;
                    }
                }
            }
        }
    }

    /**
     * isLogin is set without checking the argument, so passing null leaves isLogin true while
     * every getter returns its empty value.
     */
    public void initLogin(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
        this.isLogin = true;
    }

    public void bindWns(final String uid) {
        wns.bind(
                uid,
                new IWnsCallback.WnsBindCallback() {
                    @Override
                    public void onBindFinished(IWnsResult.IWnsBindResult rsp) {
                        // A WNS code of 0 counts as success; any other code is only logged,
                        // nothing retries and login state is not touched.
                        if (rsp.getWnsCode() == 0) {
                            if (QLog.isColorLevel()) {
                                QLog.i("keith", 2, "bind uid succ ,uid=");
                            }
                        } else {
                            if (QLog.isColorLevel()) {
                                QLog.i("TaskFactory", 2, "bind uid failed , uid = " + rsp.toString());
                            }
                        }
                    }
                });
    }

    public String getAccount() {
        // Returns "" rather than null when no ticket is loaded, so callers can put it straight
        // into requests.
        String account = "";
        if (ticketInfo != null) {
            if (QLog.isColorLevel()) {
                QLog.i("keith", 2, "getAccount uid=" + ticketInfo.uid);
            }
            account = ticketInfo.uid;
        }
        return account;
    }

    public String getToken() {
        return ticketInfo != null ? ticketInfo.token : "";
    }

    public String getIMUserSig() {
        return ticketInfo != null ? ticketInfo.user_sig : "";
    }

    public int getNeedSetInfo() {
        return ticketInfo != null ? ticketInfo.need_set_info : 0;
    }



    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void logout(UIObserver observer) {
        ReqLogout req = new ReqLogout();
        req.ticket = new Ticket();
        // Token and uid are read through getInstance, not this; if destory ran, they come from a
        // freshly built instance.
        req.ticket.token = AccountManager.getInstance().getToken();
        req.ticket.uid = AccountManager.getInstance().getAccount();
        // The reply goes only to the observer; this method leaves ticketInfo and isLogin
        // unchanged.
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.LoginServer.LoginObj", "Logout", req, RspLogout.class, observer);
    }
}
