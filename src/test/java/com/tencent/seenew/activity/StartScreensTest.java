package com.tencent.seenew.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.wxapi.WXEntryActivity;
import com.tencent.util.PermissionUtils;
import com.tencent.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.toast;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, login and deep links, through the app's own screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreensTest {

    @Before
    public void freshStart() {
        // Granting every permission the app lists keeps permission prompts out of the flows under
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        // a new process: no account held in memory yet
        AccountManager.destory();
    }

    /**
     * Comparing class names, with null for a missing intent, makes a missing start fail as a
     * readable expected/actual pair rather than a NullPointerException.
     */
    private static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** A splash whose animation has run to its end. */
    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View animation = splash.findViewById(R.id.lottie_anim);
        // The splash acts only after its animation is hidden, so callers get a screen that is
        // ready for taps or for its own onward start.
        runUntil(() -> animation.getVisibility() == View.GONE);
        return splash;
    }

    private static String loginWithQQ() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qqlogin).performClick();
        // QQ login needs no answering activity, so the next start from the login screen is already
        // the main screen.
        assertStarts(MainActivity.class, next(login));
        return AccountManager.getInstance().getAccount();
    }

    @Test
    public void weChatLoginLandsOnMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wxlogin).performClick();
        // WeChat answers through the app's entry activity
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertStarts(WXEntryActivity.class, answer);
        // Building the entry activity with WeChat's answer delivers that answer to the app, after
        // which the login screen is expected to start the main screen.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertStarts(MainActivity.class, next(login));
        assertTrue(AccountManager.getInstance().isLogin());
    }

    @Test
    public void thePolicyLinksOpenInTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tips = login.findViewById(R.id.text_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(tips);
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertStarts(BrowserActivity.class, browser);
            assertTrue(browser.getStringExtra("url").startsWith("http://"));
        }
    }

    @Test
    public void aForcedLogoutClearsTheLoginAndShowsTheLoginScreen() {
        loginWithQQ();
        Intent notice = new Intent().putExtra("err_msg", "expired");
        LogoutTipsActivity tips = Robolectric.buildActivity(LogoutTipsActivity.class, notice).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running pending work lets the button's effects settle before the started activity is
        // read.
        run(0);
        Intent login = shadowOf(tips).getNextStartedActivity();
        assertStarts(LoginActivity.class, login);
        // The CLEAR_TASK flag means no older screens stay behind the login screen once the user is
        // logged out.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void firstStartShowsTheGuideThenLoginLaterStartsGoStraightOn() {
        SplashActivity first = splash();
        ViewPager guide = first.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // An ACTION_UP at (10,10) acts as the tap on the guide, and both taps reuse one timestamp.
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull("a tap before the last guide page stays", shadowOf(first).getNextStartedActivity());
        // Item 2 is the last of the three pages; jumping there without animation makes the next
        // tap leave the guide.
        guide.setCurrentItem(2, false);
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertStarts(LoginActivity.class, shadowOf(first).getNextStartedActivity());
        assertTrue(first.isFinishing());

        // A second splash in the same test sees the first run as done, so the guide stays hidden
        // and the login screen follows without a tap.
        SplashActivity second = splash();
        assertEquals(View.GONE, second.<View>findViewById(R.id.viewPager).getVisibility());
        assertStarts(LoginActivity.class, next(second));
    }

    @Test
    public void qqLoginLandsOnMainAndSurvivesARestart() {
        String uid = loginWithQQ();
        assertFalse(uid.isEmpty());
        ActivityController<MainActivity> main = mainScreen(null);
        // a restart: the login kept in memory is gone, the ticket is read back from the database
        AccountManager.destory();
        main.recreate();
        assertEquals(uid, AccountManager.getInstance().getAccount());
        // With this preference set and the ticket read back, the splash is expected to start the
        // main screen directly.
        SharedPreferencesUtils.setParam("login_show_guide", true);
        assertStarts(MainActivity.class, next(splash()));
    }

    @Test
    public void anEmptyInviteCodeIsRefused() {
        Intent intent = new Intent().putExtra("nickname", "n");
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().get();
        invite.findViewById(R.id.btn_done).performClick();
        // Running 100 ms lets the refusal toast post. The form must then stay open and show no
        // progress dialog.
        run(100);
        assertEquals(invite.getString(R.string.invite_code_cannot_empty), toast());
        assertFalse(invite.isFinishing());
        // mProcessDialog may never have been created, which is why it is checked for null before
        // isShowing.
        assertFalse(invite.mProcessDialog != null && invite.mProcessDialog.isShowing());
    }

    @Test
    public void aPersonLinkOpensThatPageOnceLoggedIn() {
        // The link passes the uid as param, here u42, and that value must reach the person page as
        // its user_uid extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("seenew://person?param=u42"));
        // logged out: the link goes through the login, then on to the page
        JumpActivity loggedOut = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
        Intent toLogin = shadowOf(loggedOut).getNextStartedActivity();
        assertStarts(LoginActivity.class, toLogin);
        // The login screen is built from the very intent the jump started, so it can carry the
        // link on past the login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.btn_qqlogin).performClick();
        assertPersonPageOpens(next(login));
        // logged in: straight to the main screen, which opens the page
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
        assertPersonPageOpens(shadowOf(jump).getNextStartedActivity());
    }

    /**
     * Builds the main screen from the intent it was given and expects that screen to start the
     * person page by itself, with the uid from the link.
     */
    private static void assertPersonPageOpens(Intent toMain) {
        assertStarts(MainActivity.class, toMain);
        MainActivity main = mainScreen(toMain).get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertStarts(PersonalPageActivity.class, page);
        assertEquals("u42", page.getStringExtra("user_uid"));
    }
}
