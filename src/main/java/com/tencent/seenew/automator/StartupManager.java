/*
 * Runs startup work when the application, the splash screen and the main screen are created.
 * Splash creation does nothing.
 */
package com.tencent.seenew.automator;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.BaseApplication;
import com.tencent.seenew.AppRuntime;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.managers.FriendsManager;

public class StartupManager {
	public static final int STEP_RAW = 0;
	public static final int STEP_APPLICATION_CREATE = 1;
	public static final int STEP_FIRST_SPLASH_CREATE = 2;
	public static final int STEP_FIRST_MAIN_CREATE = 3;

	public static void onApplicationCreate() {
		// App setup runs first, synchronously on the caller's thread, in every process.
		TaskFactory.createTask(TaskFactory.TASK_INIT_APPLICATION).run();
		AppRuntime appRuntime = FashionStyleApp.getAppRuntime();
		// The main process and the WNS process run the same group, WNS first and then crash
		// reporting. Any other process gets only the app setup.
		if (appRuntime.getAppUtils().isInMainProcess()) {
			TaskFactory.createTask(TaskFactory.GROUP_INIT_WNS_PROCESS).run();
		} else if (appRuntime.getAppUtils().isInWnsProcess()) {
			TaskFactory.createTask(TaskFactory.GROUP_INIT_WNS_PROCESS).run();
		}
	}

	public static void onSplashCreate() {
	}

	public static void onMainCreate() {
		// Binds the current account for push messages, then preloads friends and local works.
		XGPushManager.bindAccount(BaseApplication.getContext(),AccountManager.getInstance().getAccount());
		FriendsManager.getInstance().preloadFriendsInfo();
		CreateWorksManager.getInstance().preloadLocakWorksInfo();
	}
}
