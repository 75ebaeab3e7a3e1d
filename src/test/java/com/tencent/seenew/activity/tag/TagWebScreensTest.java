/*
 * Robolectric tests of the tag screens and the in-app browser, each run after a sign-in through
 * the login screen. The sign-in grants permissions, clears the account, clicks the login button
 * and pumps the main looper until the login screen starts its next screen or 20 s of wall time
 * pass. The browser test checks the loaded URL and the login cookies. It also checks that the
 * page's script bridge opens a tag screen only while the current page's host is the event site,
 * whatever the path. The other tests check that publishing from a tag page carries that tag, and
 * that the search-history tags come back newest first and can be cleared.
 */
package com.tencent.seenew.activity.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BrowserActivity;
import com.tencent.seenew.activity.CreateWorksActivity;
import com.tencent.seenew.activity.LoginActivity;
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.data.db.TagHistory;
import com.tencent.seenew.jsapi.core.JSCore;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.util.PermissionUtils;
import com.tencent.view.TagLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tag pages and the in-app browser, signed in through the app's own login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagWebScreensTest {

    /**
     * Account id read once sign-in ends; the browser test expects it in the "seenew_uid" cookie.
     */
    private String uid;

    @Before
    public void signIn() {
        // Grants the permissions in PermissionUtils.PERMISSIONS to the test application before the
        // login screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        // Runs before the login screen is built, so this sign-in is not resting on account state
        // from an earlier test.
        AccountManager.destory();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qqlogin).performClick();
        // The deadline is in real wall-clock time, not the looper's clock. If it passes with
        // nothing started, the loop still ends, and the isLogin assertion below reports the
        // failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            // Each pass advances the main looper by 50 ms so timed steps of the login flow can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(10);
        }
        // Takes the screen that login started off the started-screen queue, so the
        // getNextStartedActivity checks in the tests see only what the screen under test starts.
        shadowOf(login).getNextStartedActivity();
        uid = AccountManager.getInstance().getAccount();
        assertTrue(AccountManager.getInstance().isLogin());
    }

    /**
     * Explicit intent for the given screen class, built on the test application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void browserLoadsThePageWithTheLoginCookiesAndItsScriptOpensATag() {
        // The page to load is passed in the "url" extra.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                intent(BrowserActivity.class).putExtra("url", "http://webapp.example/event")).setup().get();
        // The WebView is the first child of webview_container, not a view with its own id.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("http://webapp.example/event", shadowOf(web).getLastLoadedUrl());
        // Cookies for the page's origin must carry both the signed-in uid and the account token.
        assertTrue(CookieManager.getInstance().getCookie("http://webapp.example/").contains("seenew_uid=" + uid));
        assertTrue(CookieManager.getInstance().getCookie("http://webapp.example/")
                .contains("seenew_token=" + AccountManager.getInstance().getToken()));

        // The page script reaches the app through the object registered under "SeeNewJs".
        JSCore bridge = (JSCore) shadowOf(web).getJavascriptInterface("SeeNewJs");
        // openView request that names the "tag" view, with tagID "t42" in its options.
        String openTag = "{\"name\":\"tag\",\"options\":{\"tagID\":\"t42\"}}";
        // a page of another site, as after a link, can't open app screens
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/webapp.example", null);
        // Each call passes a different last argument ("0" to "3") so no call is mistaken for
        // another.
        bridge.webviewInvokeHandler("ui", "openView", openTag, "0");
        assertNull(shadowOf(browser).getNextStartedActivity());
        // Back on the event page, the same request as before must now open TagHomePageActivity
        // with "t42" in the "tag_id" extra.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://webapp.example/event", null);
        bridge.webviewInvokeHandler("ui", "openView", openTag, "1");
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(TagHomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t42", opened.getStringExtra("tag_id"));
        // an unknown view, or a tag without its id, opens nothing
        bridge.webviewInvokeHandler("ui", "openView", "{\"name\":\"tag\",\"options\":{}}", "2");
        bridge.webviewInvokeHandler("ui", "openView", "{\"name\":\"nothing\"}", "3");
        // Both malformed requests above must leave the started-screen queue empty.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void tagPagePublishesUnderItsTag() {
        // The tag page is opened for tag "t7" through the "tag_id" extra.
        TagHomePageActivity page = Robolectric.buildActivity(TagHomePageActivity.class,
                intent(TagHomePageActivity.class).putExtra("tag_id", "t7")).setup().get();
        // The create button must start CreateWorksActivity with a TagDisplay for the same tag
        // under "FeedTagChoice".
        page.findViewById(R.id.send_create_works).performClick();
        Intent create = shadowOf(page).getNextStartedActivity();
        assertEquals(CreateWorksActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("t7", ((TagDisplay) create.getSerializableExtra("FeedTagChoice")).id);
    }

    @Test
    public void pickingAHistoryTagReturnsItNewestFirstAndClearingEmptiesTheHistory() {
        // Inserted in this order, so "复古风" is the newer entry. Each entry has id "#"+name, and
        // type 3 must come back unchanged in the picked result.
        for (String name : new String[]{"denim", "复古风"}) {
            TagHistory h = new TagHistory();
            h.id = "#" + name;
            h.mSearchedTag = name;
            h.tagType = 3;
            FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(h);
        }
        FindTagActivity find = Robolectric.buildActivity(FindTagActivity.class).setup().get();
        TagLayout history = find.findViewById(R.id.tag_record);
        // One chip for each of the two stored entries.
        assertEquals(2, history.getChildCount());
        // The first chip is the newest entry, so clicking it must return "#复古风" rather than
        // "#denim".
        history.getChildAt(0).performClick();
        // Picking a tag finishes the search with RESULT_OK and the tag under "FeedTagChoice".
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        TagDisplay picked = (TagDisplay) shadowOf(find).getResultIntent().getSerializableExtra("FeedTagChoice");
        assertEquals("#复古风", picked.id);
        assertEquals(3, picked.type);

        // A fresh screen is built so the clear button acts on the stored history, not on a screen
        // that already returned a result.
        FindTagActivity again = Robolectric.buildActivity(FindTagActivity.class).setup().get();
        again.findViewById(R.id.clear_history).performClick();
        // An emptied table may come back as null or as an empty list; the check accepts both.
        assertTrue(FashionStyleApp.getAppRuntime().getEntityManager().query(TagHistory.class) == null
                || FashionStyleApp.getAppRuntime().getEntityManager().query(TagHistory.class).isEmpty());
    }
}
