/*
 * Holds process-wide app metadata in one shared instance: package name, version name and code, a
 * storage home directory and the current process name. getInstance fills that instance from
 * BaseApplication's context on first use, and init can also be called directly with a given
 * Application. init swallows every Throwable, so after a failure mIsInit stays false and the next
 * getInstance tries again. The process name is looked up through ActivityManager and then cached,
 * and the main and wns process checks compare it against the package name.
 */
package com.tencent.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import com.tencent.common.BaseApplication;
import com.tencent.seenew.AppConstants;

import java.io.File;
import java.util.List;

public class AppUtil {


    /**
     * Set last in init, only after all other fields are filled, so a failed init leaves it false.
     */
    protected boolean mIsInit;

    public static AppUtil getInstance() {
        // Lazily runs init; if init fails, the returned instance keeps its null fields.
        if (!Container.instance.mIsInit) {
            init(BaseApplication.getContext());
        }
        return Container.instance;
    }

    public static void init(Application appContext) {
        try {
            String packageName = appContext.getPackageName();
            AppUtil cfg = Container.instance;
            // No field is assigned until this lookup succeeds, so a lookup failure leaves the
            // instance untouched.
            PackageInfo packInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            cfg.mAppContext = appContext;
            cfg.mVersionName = packInfo.versionName;
            cfg.mVersionCode = packInfo.versionCode;
            cfg.mPackageName = packageName;
            cfg.mStorageHomeDir = new File(AppConstants.SDCARD_PATH);
            cfg.mNoMedia = true;
            cfg.mIsInit = true;
        } catch (Throwable localThrowable) {

        }
    }

    public interface Container {
        /**
         * An interface field is implicitly static and final, so this single instance is created
         * when Container is first loaded and is shared by all callers.
         */
        AppUtil instance = new AppUtil();
    }

    protected Application mAppContext;
    protected String mVersionName;
    protected int mVersionCode;
    protected String mChannelName;
    protected int mChannelCode;
    protected String mPackageName;

    protected File mStorageHomeDir;
    protected boolean mNoMedia;
    protected String mProcessName;


    protected AppUtil() {
        mIsInit = false;
    }


    public Application getAppContext() {
        return mAppContext;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getChannelCode() {
        return mChannelCode;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public File getStorageHome() {
        // Creates the directory on demand and returns the same File whether or not mkdirs
        // succeeded.
        if (!mStorageHomeDir.exists()) {
            mStorageHomeDir.mkdirs();
        }
        return mStorageHomeDir;
    }

    public void setNoMedia(boolean flag) {
        mNoMedia = flag;
    }

    public Resources getResources() {
        return getAppContext().getResources();
    }

    public String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getAppContext().getString(resId, formatArgs);
    }

    public boolean isInMainProcess() {
        final String processName = getProcessName();
        // Depends on init having set mPackageName; the main process is the one whose name equals
        // the package name.
        return mPackageName.equals(processName);
    }

    public boolean isInWnsProcess() {
        final String processName = getProcessName();
        // Example: package "a.b" matches only the process named "a.b:wns".
        final String wnsProcessName = mPackageName + ":wns";
        return wnsProcessName.equals(processName);
    }

    public String getProcessName() {
        if (mProcessName == null) {
            int tryCount = 0;
            String processName = null;
            // Retries up to 3 times while the lookup returns "unknown", then falls back to a fixed
            // package string; the result is cached. Example: "unknown", "unknown", "x" caches "x"
            // and later calls skip ActivityManager.
            do {
                processName = getProcessName(mAppContext);
                tryCount++;
            } while (tryCount < 3 && "unknown".equals(processName));
            mProcessName = ("unknown".equals(processName)) ? "com.tencent.seenew" : processName;
        }
        return mProcessName;
    }

    /**
     * Scans the running processes for the entry whose pid equals this process's pid; a null
     * context, a null list, no match or any exception yields "unknown".
     */
    private String getProcessName(Context ctx) {
        String processName = "unknown";
        if (ctx != null) {
            try {
                ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
                if (apps != null) {
                    for (ActivityManager.RunningAppProcessInfo appInfo : apps) {
                        if (appInfo != null && appInfo.pid == android.os.Process.myPid()) {
                            processName = appInfo.processName;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return processName;
    }

    public static boolean isStorageDisable() {
        String states = Environment.getExternalStorageState();
        // True for every state other than mounted, including a read-only mount.
        return !states.equals(Environment.MEDIA_MOUNTED);
    }

}
