/*
 * Startup task that sets up the shared app utilities, the logging system and the thread regulator
 * on the calling thread, then returns true.
 */
package com.tencent.seenew.automator;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadRegulator;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.util.AppUtil;

/**
 * 初始化app
 * 
 */
public class InitAppTask extends Task {

	@Override
	protected boolean doTask() {
		doInitApp();
		return true;
	}

	protected void doInitApp() {
		AppUtil.init(BaseApplication.getContext());
		// Runs after AppUtil.init and keys logging by package name, process name and version name.
		QLog.init(FashionStyleApp.getAppRuntime().getAppUtils().getPackageName(), FashionStyleApp.getAppRuntime().getAppUtils()
				.getProcessName(), FashionStyleApp.getAppRuntime().getAppUtils().getVersionName(), 0L);
		ThreadRegulator.getInstance().init();

	}

}
