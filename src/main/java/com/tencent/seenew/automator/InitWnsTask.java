/*
 * Startup task that starts the WNS client with this app's id, version and channel, then listens
 * for state changes. Each time the service reports the Connected state, the signed-in account, if
 * there is one, is bound to the connection. The bind outcome is only logged.
 */
package com.tencent.seenew.automator;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

/**
 * 初始化wns
 */
public class InitWnsTask extends Task {
	// Replace with the WNS app id
	private static final int WNS_APP_ID = 0;

	/**
	 * Each task instance takes its own service reference when it is constructed.
	 */
	final WnsService wns = WnsClientFactory.getThirdPartyWnsService();

	@Override
	protected boolean doTask() {
		doInitWns();
		return true;
	}

	protected void doInitWns() {
		WnsAppInfo wnsAppInfo = new WnsAppInfo();
		wnsAppInfo.setAppId(WNS_APP_ID);
		// Appends ".125" to the version name, so "2.1" becomes "2.1.125". A failed lookup gives
		// ".125".
		wnsAppInfo.setAppVersion(getAppVersionName() + ".125");
		wnsAppInfo.setChannelId("style");
		wnsAppInfo.setWhichDns(1);
		wnsAppInfo.setIsQuickVerification(false);

		wns.enableDebugMode(false);
		wns.initAndStartWns(BaseApplication.getContext(), wnsAppInfo);
		QLog.i("wnsdebug", 2, "wns wid" + wns.getWid());

		wns.setStatusCallback(new WnsService.WnsSDKStatusListener() {
				
				@Override
				public void onWnsStateUpdate(final WnsService.WnsSDKStatus arg0, final WnsService.WnsSDKStatus arg1) {
					if (QLog.isColorLevel()) {
						QLog.i("wnsdebug", 2, "wns status update from " + arg0 + " to " + arg1);
						QLog.i("wnsdebug", 2, "wns wid " + wns.getWid());
					}	
					
					// arg1 is the new state. The account is read again on every connect, and an
					// empty account skips the bind.
					if(arg1.equals(WnsService.WnsSDKStatus.Connected))
					{
						String str_uid = FashionStyleApp.getAppRuntime().getAccountManager().getAccount();
						if (!TextUtils.isEmpty(str_uid)) {
							wns.bind(str_uid, new IWnsCallback.WnsBindCallback() {
								@Override
								public void onBindFinished(IWnsResult.IWnsBindResult result) {
									// A WNS code of 0 counts as success; any other code is logged
									// as a failure.
									if (result.getWnsCode() == 0) {
										if (QLog.isColorLevel()) {
											QLog.i("wnsdebug", 2, "bind uid succ ,uid=");
										}
									} else {
										if (QLog.isColorLevel()) {
											QLog.i("TaskFactory", 2, "bind uid failed , uid = " + result.toString());
										}
									}
								}
							});
						}						
					}
				}
			});
	}

	/**
	 * Returns the installed package's versionName, or an empty string if the lookup throws.
	 */
	private String getAppVersionName() {
		String verName = "";
		try {
			String pkgName = BaseApplication.getContext().getPackageName();
			verName = BaseApplication.getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA).versionName;
		} catch (Throwable t) {
		}
		return verName;
	}
}
