/*
 * Hands UI code the account, utility and push singletons, and owns one lazily opened database
 * entity manager keyed by an MD5 hex of the account. setUserDbName must run before
 * getEntityManager. close() drops the cached factory and manager, so the next call reopens them
 * against the current name.
 */
package com.tencent.seenew;

import android.text.TextUtils;

import com.tencent.common.database.persistence.EntityManager;
import com.tencent.seenew.data.db.FSEntityManagerFactory;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.util.AppUtil;
import com.tencent.util.MD5Coding;
import com.tencent.wnspush.WNSPushManager;

/**
 * 1.管理UI与底层模块的交互操作，如数据库，登录等。
 */
public class AppRuntime {
    /**
     * These are static, so every AppRuntime shares one manager and one factory, while userDbName
     * belongs to each instance.
     */
    private static EntityManager mFSEntityManager;
    private static FSEntityManagerFactory mFSEntityManagerFactory;
    private String userDbName = "";

    /**
     * 获取AccountManager对象
     *
     * @return AccountManager accountManager
     */
    public AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public void setUserDbName(String account) {
        userDbName = MD5Coding.encodeHexStr(account);
    }

    public AppUtil getAppUtils() {
        return AppUtil.getInstance();
    }

    /**
     * 获取EntityManager对象，用于数据库的增删改查
     *
     * @return EntityManager fsEntityManageer
     */
    public EntityManager getEntityManager() {
        // Once the factory exists, a later setUserDbName has no effect here until close() clears
        // both statics.
        if (TextUtils.isEmpty(userDbName)) {
            throw new IllegalArgumentException("没设置数据库Name");
        }
        if (mFSEntityManagerFactory == null) {
            mFSEntityManagerFactory = new FSEntityManagerFactory(userDbName);
        }
        if(mFSEntityManager == null) {
            mFSEntityManager = mFSEntityManagerFactory.createEntityManager();
        }
        return mFSEntityManager;
    }

    public void close() {
        if(mFSEntityManagerFactory != null){
            mFSEntityManagerFactory.close();
             mFSEntityManagerFactory = null;
        }
        if(mFSEntityManager != null) {
            mFSEntityManager.close();
             mFSEntityManager = null;
        }

    }

    public WNSPushManager getWNSPushManager() {
        return WNSPushManager.getInstance();
    }
}
