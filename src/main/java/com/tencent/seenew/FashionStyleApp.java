/*
 * Application entry point that sets up process-wide services. It raises the thread priority,
 * creates the single AppRuntime that getAppRuntime hands out, runs startup tasks, registers for
 * push, and starts online statistics only in the main process. logout ends a session by unbinding
 * the push account, clearing stored login state, tearing down managers and closing the database.
 */
package com.tencent.seenew;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.onlinestatics.OnLineStatics;
import com.tencent.seenew.automator.StartupManager;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.util.SharedPreferencesUtils;

public class FashionStyleApp extends BaseApplication {
    private static final String TAG = "FashionStyleApp";
    private static AppRuntime mAppRuntime;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate() called");
        super.onCreate();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        // Created before StartupManager runs, so startup code calling getAppRuntime() does not get
        // null; before onCreate it does return null.
        mAppRuntime = new AppRuntime();
        StartupManager.onApplicationCreate();
        // Registration runs in every process of the app; the callback only logs the token or the
        // error code.
        registerXGPush();
        if (isMainProcess()) {
            OnLineStatics.getInstance().init(getApplicationContext());
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    /**
     * 注册信鸽推送
     */
    private void registerXGPush() {
        XGPushConfig.enableDebug(this, false);
        XGPushManager.registerPush(this, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
                QLog.d(TAG, 4, "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                QLog.d(TAG, 4, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    @Override
    public Object getAppData(String tagName)
    {
        return null;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    @Override
    public void onLowMemory()
    {
        System.gc();
        super.onLowMemory();
    }

    /**
     * 退出登录
     * @param context
     */
    public static void logout(Context context){
        // The user is read for its uid before UserInfoManager.destory() below, which is why push
        // unbinding comes first.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            XGPushManager.delAccount(context, UserInfoManager.getInstance().getUserInfo().uid);
        }
        SharedPreferencesUtils.setParam(AppConstants.LOGIN_PREF_NAME, AppConstants.LOGIN_KEY_NAME, "");
        SharedPreferencesUtils.setParam(AppConstants.KEY_UN_MSG_COUNT, 0);
        AccountManager.destory();
        UserInfoManager.destory();
        // close() nulls the shared database statics, so a later login that sets a new name opens a
        // fresh database rather than the previous account's.
        getAppRuntime().close();
        getAppRuntime().setUserDbName("");
        CreateWorksManager.getInstance().clear();
    }

    public static AppRuntime getAppRuntime()
    {
        return mAppRuntime;
    }

    public boolean isMainProcess()
    {
        boolean result = false;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this pid among the running processes and compares that process's name with the
        // package name; the result is false when no entry matches the pid or when the names
        // differ.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
        {
            if (appProcess.pid == pid)
            {
                result = getApplicationInfo().packageName.equals(appProcess.processName);
                break;
            }
        }
        return result;
    }

}
