/*
 * Startup task that installs crash reporting for Java crashes, native crashes and ANRs. doTask
 * only launches a background thread and returns true at once, so its result says nothing about
 * whether the setup worked. Failures inside the thread are caught and printed.
 */
package com.tencent.seenew.automator;

import android.os.Process;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.util.AppUtil;

/**
 * 初始化rqd
 */
public class InitRQDTask extends Task {
	final String TAG = InitRQDTask.class.getSimpleName();

	@Override
	protected boolean doTask() {
		new InitThread().start();
		return true;
	}

	protected void doInitCrashReport() {
		if (QLog.isColorLevel()) {
			QLog.i(TAG, 2, "initCrashRDQ");
		}
		// The listener adds nothing to reports: saving and handling are allowed by returning true,
		// extra data is an empty array and the extra message is null.
		CrashHandleListener listener = new CrashHandleListener() {

			@Override
			public boolean onCrashSaving(boolean isNativeCrashed, String processName, String threadName, String crashSummary, int intValue,
					long timestamp, String detail1, String detail2, String detail3, String detail4) {
				return true;
			}

			@Override
			public byte[] getCrashExtraData(boolean isNativeCrashed, String processName, String threadName, String crashSummary,
					int intValue, long timestamp) {
				return new byte[0];
			}

			@Override
			public String getCrashExtraMessage(boolean isNativeCrashed, String processName, String threadName, String crashSummary,
					int intValue, long timestamp) {
				return null;
			}

			@Override
			public void onCrashHandleStart(boolean isNativeCrashed) {
				if (QLog.isDevelopLevel()) {
					QLog.i(TAG, 4, "onCrashHandleStart isNativeCrashed:" + isNativeCrashed);
				}
			}

			@Override
			public boolean onCrashHandleEnd(boolean isNativeCrashed) {
				return true;
			}
		};

		AppUtil appUtil = FashionStyleApp.getAppRuntime().getAppUtils();
		CrashReport.setLogAble(false, false);
		// Attaches the current account as the report's user id.
		CrashReport.setUserId(BaseApplication.getContext(), AccountManager.getInstance().getAccount());
		CrashReport.initCrashReport(appUtil.getAppContext(), listener, null, appUtil.isInWnsProcess(), null);
		// Native crash files go to an app-private "tomb" directory, since mode 0 is
		// Context.MODE_PRIVATE.
		String tombPath = appUtil.getAppContext().getDir("tomb", 0).getAbsolutePath();
		CrashReport.initNativeCrashReport(appUtil.getAppContext(), tombPath, false);
		ANRReport.startANRMonitor(appUtil.getAppContext());
	}

	protected class InitThread extends Thread {

		@Override
		public void run() {
			// Background priority keeps this setup from competing with startup work on other
			// threads.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Throwable is caught so that a failure in the crash SDK ends only this thread and
			// does not bring down the process.
			try {
				doInitCrashReport();
			} catch (Throwable filterException) {
				filterException.printStackTrace();
			}
		}

	}

}
