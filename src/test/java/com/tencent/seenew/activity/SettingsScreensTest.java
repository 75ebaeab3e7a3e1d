/*
 * Opens the settings page and the screens its rows lead to, taps switches and buttons, and checks
 * what was saved by opening a screen afresh. Failures are produced by removing the active network
 * through the ConnectivityManager shadow, and the backend is steered through system properties
 * (wx.openid and seenew.backend.version.*), which each test clears in a finally block. settings()
 * waits until the page's progress dialog closes, and open taps a row, checks which screen it
 * started and builds that screen from the intent. Later tests cover cache clearing, the about page
 * with feedback and policies, update download with an md5 check before install, and a push that
 * changes the log level.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.tencent.common.log.QLog;
import com.tencent.cos.xml.LocalObjectStore;
import com.tencent.seenew.AppConstants;
import com.tencent.seenew.R;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.wxapi.WXEntryActivity;
import com.tencent.util.MD5Coding;
import com.tencent.util.SharedPreferencesUtils;
import com.tencent.wnspush.WNSPushData;
import com.tencent.wnspush.WnsPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.NotifyCenterServant;

import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and what it leads to (accounts, message and privacy switches, about and updates), and pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreensTest {

    /** The settings page once the setup config it asks for on opening is in. */
    private static SettingActivity settings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // mProcessDialog is read directly; once it no longer shows, the page can be used.
        runUntil(() -> !settings.mProcessDialog.isShowing());
        return settings;
    }

    /** The screen a row of the settings page opens. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        // Each call builds a new settings page, so the row's target is started from a freshly
        // loaded page.
        SettingActivity settings = settings();
        settings.findViewById(row).performClick();
        Intent intent = next(settings);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void logoutClearsTheSessionAndLandsOnLogin() {
        loginAs("qq-settings-logout-1");
        SettingActivity settings = settings();
        settings.findViewById(R.id.tv_logout).performClick();
        Intent login = next(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes login the only screen left in the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AccountManager.getInstance().isLogin());
        // The default "x" tells a missing key apart from one stored as the empty string, which is
        // what logout must leave.
        assertEquals("", SharedPreferencesUtils.getParam("login_file", "login_user", "x"));
    }

    @Test
    public void weChatBindsToOneQQAccountOnly() {
        // Both QQ accounts bind the same WeChat id, so the second bind must be refused.
        System.setProperty("wx.openid", "wx-settings-bind-1");
        try {
            loginAs("qq-settings-bind-1");
            bindWeChat();
            loginAs("qq-settings-bind-2");
            bindWeChat();
            runUntil(() -> "该微信已绑定其他账号".equals(toast()));
            assertEquals("该微信已绑定其他账号", toast());

            loginAs("qq-settings-bind-1");
            AccountManagerActivity accounts = open(R.id.layout_accounts, AccountManagerActivity.class);
            assertEquals("已绑定微信用户nd-1", ((TextView) accounts.findViewById(R.id.tv_wechat_tip)).getText().toString());
        } finally {
            System.clearProperty("wx.openid");
        }
    }

    /** From settings, accounts, the WeChat row; WeChat answers through the app's entry activity. */
    private static void bindWeChat() {
        AccountManagerActivity accounts = open(R.id.layout_accounts, AccountManagerActivity.class);
        accounts.findViewById(R.id.layout_wechat).performClick();
        // The WeChat answer is started from the application rather than from the accounts screen,
        // so it is read from the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity delivers the answer; the short run lets the bind request
        // finish.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        run(100);
    }

    @Test
    public void thePushSwitchIsSavedAndRevertsWhenTheRequestFails() {
        loginAs("qq-settings-push-switch-1");
        SwitchCompat push = settings().findViewById(R.id.st_fans);
        // on by default, from the replacement on the first visit (later from what the page confirmed)
        runUntil(push::isChecked);
        // The switch is disabled while its request runs, so waiting until it is enabled again
        // marks the request's end.
        push.performClick();
        runUntil(push::isEnabled);
        // A new settings page shows the saved value: off after one tap.
        SwitchCompat again = settings().findViewById(R.id.st_fans);
        assertFalse(again.isChecked());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline the request fails, so the switch goes back to off and the failure toast shows.
        again.performClick();
        runUntil(again::isEnabled);
        assertFalse(again.isChecked());
        runUntil(() -> "设置失败".equals(toast()));
        assertEquals("设置失败", toast());

        shadowOf(cm).setActiveNetworkInfo(online);
        again.performClick();
        runUntil(again::isEnabled);
        // With the network back, the tap turns it on and a new page confirms it.
        assertTrue(settings().<SwitchCompat>findViewById(R.id.st_fans).isChecked());
    }

    @Test
    public void aMessageCategorySwitchIsSaved() {
        loginAs("qq-settings-category-1");
        MessageManagerActivity messages = open(R.id.layout_message, MessageManagerActivity.class);
        SwitchCompat comments = messages.findViewById(R.id.st_wehcat);
        // The switch starts off; after one tap the reopened screen shows it on while st_no_match
        // is still off, so only the tapped switch changed.
        assertFalse(comments.isChecked());
        comments.performClick();
        runUntil(() -> !messages.mProcessDialog.isShowing());
        messages.finish();

        MessageManagerActivity reopened = open(R.id.layout_message, MessageManagerActivity.class);
        assertTrue(reopened.<SwitchCompat>findViewById(R.id.st_wehcat).isChecked());
        assertFalse(reopened.<SwitchCompat>findViewById(R.id.st_no_match).isChecked());
    }

    @Test
    public void aPrivacySwitchIsSaved() {
        loginAs("qq-settings-privacy-1");
        ConcealManagerActivity privacy = open(R.id.layout_conceal, ConcealManagerActivity.class);
        privacy.findViewById(R.id.st_qq).performClick();
        // Waits for the request before finishing, so the reopened screen reads the saved value.
        runUntil(() -> !privacy.mProcessDialog.isShowing());
        privacy.finish();
        assertTrue(open(R.id.layout_conceal, ConcealManagerActivity.class).<SwitchCompat>findViewById(R.id.st_qq).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        loginAs("qq-settings-cache-1");
        File tmp = new File(AppConstants.SDCARD_TMP_PATH, "cached.jpg");
        tmp.getParentFile().mkdirs();
        // 4096 bytes in the tmp folder make the cache size more than zero.
        Files.write(tmp.toPath(), new byte[4096]);
        SettingActivity settings = settings();
        TextView size = settings.findViewById(R.id.tv_cache_value);
        // An empty cache shows as a label starting with "0.00", so the wait first needs a non-zero
        // size before the clear.
        runUntil(() -> size.getText().length() > 0 && !size.getText().toString().startsWith("0.00"));
        settings.findViewById(R.id.layout_cache).performClick();
        runUntil(() -> size.getText().toString().startsWith("0.00"));
        assertFalse(tmp.exists());
    }

    @Test
    public void aboutOpensTheFeedbackPageAndThePolicies() {
        String uid = loginAs("qq-settings-about-1");
        AppAboutActivity about = open(R.id.layout_about, AppAboutActivity.class);
        // the feedback page is known once the replacement answered
        runUntil(() -> {
            about.findViewById(R.id.layout_feedback).performClick();
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").contains("uid=" + uid));
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkingForUpdatesDownloadsTheNewApkAndInstallsItWhenItsMd5Matches() throws Exception {
        loginAs("qq-settings-update-1");
        AppAboutActivity about = open(R.id.layout_about, AppAboutActivity.class);
        about.findViewById(R.id.layout_update).performClick();
        // Before the version properties are set, the check finds no newer version.
        runUntil(() -> "已经是最新版本".equals(toast()));
        assertEquals("已经是最新版本", toast());

        // version 3 on the version server, its apk on loopback; the device takes it as signed like the app
        byte[] apk = "the apk of version 1.1.0".getBytes("UTF-8");
        LocalObjectStore store = LocalObjectStore.get();
        String upload = store.initUpload("apk", "seenew-3.apk");
        Files.write(new File(store.uploadDir(upload, "apk", "seenew-3.apk"), "part-1").toPath(), apk);
        System.setProperty("seenew.backend.version.code", "3");
        System.setProperty("seenew.backend.version.url", "http://" + store.completeUpload(upload, "apk", "seenew-3.apk", 1));
        // The download lands under APK_PATH, named after the app.
        File file = new File(AppConstants.APK_PATH + about.getString(R.string.app_name) + ".apk");
        // Robolectric gives each test its own files folder while the app keeps the one it took at its
        // first start (on a phone they are one): the installer's file provider is shown the app's
        file.getParentFile().mkdirs();
        File apkDir = new File(about.getFilesDir(), "apk");
        if (!apkDir.getCanonicalFile().equals(file.getParentFile().getCanonicalFile())) {
            apkDir.getParentFile().mkdirs();
            Files.createSymbolicLink(apkDir.toPath(), file.getParentFile().toPath());
        }
        // The installed package and the downloaded archive share one signature, so only the md5
        // decides whether to install.
        Signature signer = new Signature("0102030405");
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures = new Signature[]{signer};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{signer};
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
        try {
            // A made-up md5 that cannot match, so no install may start.
            System.setProperty("seenew.backend.version.md5", "0123456789abcdef0123456789abcdef");
            download(about, file);
            assertNull("a file with another md5 is not installed", shadowOf(about).getNextStartedActivity());

            // The md5 is computed from the file the first download left; the second download
            // writes the same bytes, so it now matches.
            System.setProperty("seenew.backend.version.md5", MD5Coding.encodeFile2HexStr(file.getAbsolutePath()));
            download(about, file);
            Intent install = next(about);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            for (String name : new String[]{"code", "url", "md5"}) {
                System.clearProperty("seenew.backend.version." + name);
            }
        }
    }

    /** Checks for updates and takes the download the dialog offers, until the file is in. */
    private static void download(AppAboutActivity about, File file) {
        // Deleting first makes file::exists wait for this download, not for a leftover file; the
        // closing run lets the checks after the download finish.
        file.delete();
        about.findViewById(R.id.layout_update).performClick();
        // Waits until an AlertDialog shows, because the offer appears only after the backend
        // answers.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        runUntil(file::exists);
        run(200);
    }

    @Test
    public void aColorUserLogPushRaisesTheLogLevel() {
        String uid = loginAs("qq-settings-log-push-1");
        try {
            // The push carries DEV as a string and a time in seconds.
            NotifyCenterServant.push(uid, new WNSPushData("colorUserLog", String.valueOf(QLog.DEV),
                    System.currentTimeMillis() / 1000, 0));
            // The push arrives as a started service; it is built from that intent and its start
            // command runs, after which the level must be DEV.
            runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(WnsPushService.class, start).create().startCommand(0, 1);
            assertEquals(QLog.DEV, QLog.getLogLevel());
        } finally {
            // Puts the level back to CLR whatever the outcome.
            QLog.setLogLevel(QLog.CLR);
        }
    }
}
