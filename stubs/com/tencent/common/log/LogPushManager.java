// Stands in for the maker's log push handler (com.tencent.common.log.LogPushManager): a
// "colorUserLog" push turns on detailed logging for this user. busi_content may name the level
// (QLog.CLR when it doesn't); expire_timestamp (seconds, 0 for never) ends it, and a push already
// expired is ignored.
package com.tencent.common.log;

import com.tencent.common.thread.ThreadManager;
import com.tencent.wnspush.WNSPushData;

public class LogPushManager {
    private static final LogPushManager sInstance = new LogPushManager();

    private int mLevelBefore = -1;
    private long mUntil;

    public static LogPushManager getInstance() {
        return sInstance;
    }

    public synchronized void handleLogPush(WNSPushData data) {
        long now = System.currentTimeMillis() / 1000;
        if (data.expire_timestamp > 0 && data.expire_timestamp <= now) {
            return;
        }
        int level = QLog.CLR;
        try {
            level = Integer.parseInt(data.busi_content.trim());
        } catch (RuntimeException ignored) {
        }
        long until = data.expire_timestamp > 0 ? data.expire_timestamp : Long.MAX_VALUE;
        if (mLevelBefore < 0) {
            mLevelBefore = QLog.getLogLevel();
            mUntil = until;
        } else {
            mUntil = Math.max(mUntil, until);
        }
        QLog.setLogLevel(Math.max(level, mLevelBefore));
        QLog.i("LogPushManager", QLog.USR, "log level " + QLog.getLogLevel() + " until " + data.expire_timestamp);
        if (data.expire_timestamp > 0) {
            ThreadManager.getSubThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restore();
                }
            }, (data.expire_timestamp - now) * 1000);
        }
    }

    private synchronized void restore() {
        if (mLevelBefore >= 0 && System.currentTimeMillis() / 1000 >= mUntil) {
            QLog.setLogLevel(mLevelBefore);
            mLevelBefore = -1;
        }
    }
}
