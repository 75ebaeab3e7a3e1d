/*
 * Holds the UserInfo row of the signed-in account. The lazily created singleton reads the current
 * account uid and, once at construction, picks the matching row from the local UserInfo table.
 * getUserInfo returns that cached record, which is null when no row matches or the uid is empty.
 * destory drops the instance so the next getInstance loads again for whichever account is then
 * current.
 */
package com.tencent.seenew.managers;

import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.data.db.UserInfo;

import java.util.List;

public class UserInfoManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile UserInfoManager INSTANCE = null;

    private String uid = "";
    private UserInfo mUserInfo;

    private UserInfoManager() {
        uid = FashionStyleApp.getAppRuntime().getAccountManager().getAccount();
        initUserInfo();
    }

    private void initUserInfo() {
        List users = FashionStyleApp.getAppRuntime().getEntityManager().query(UserInfo.class);
        if (users != null && users.size() > 0) {
            for (UserInfo info : (List<UserInfo>) users) {
                // An empty uid matches no row, so mUserInfo stays null.
                if (!TextUtils.isEmpty(uid) && uid.equals(info.uid)) {
                    mUserInfo = info;
                    break;
                }
            }
        }
    }

    public final static UserInfoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserInfoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserInfoManager();
                }
            }
        }
        return INSTANCE;
    }

    public static void destory() {
        synchronized (UserInfoManager.class) {
            INSTANCE = null;
        }
    }

    public UserInfo getUserInfo() {
        if (QLog.isColorLevel() && mUserInfo!=null) {
            QLog.i("UserInfoManager", 2, "UserInfo : " + mUserInfo.toString());
        }
        return mUserInfo;
    }
}
