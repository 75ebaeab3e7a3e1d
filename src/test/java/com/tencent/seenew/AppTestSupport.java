package com.tencent.seenew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.seenew.activity.LoginActivity;
import com.tencent.seenew.activity.LogoutTipsActivity;
import com.tencent.seenew.activity.MainActivity;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.util.PermissionUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests that drive the app's screens share: running the main looper, and signing in as a user. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until done holds (at most 20 s), while work on other threads (loading, backend) goes on. */
    public static void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            run(50);
            SystemClock.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still waiting after 20 s");
        }
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or "" when none has shown. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** The next activity the screen starts, once it does. */
    public static Intent next(Activity screen) {
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Opens the main screen and waits until the home feed's start-up refresh has ended: its request
     * leaves 500 ms later on a timer thread, so one still out would reach the next test without a ticket.
     */
    public static ActivityController<MainActivity> mainScreen(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        PtrFrameLayout feed = main.get().findViewById(R.id.ptr);
        runUntil(() -> !feed.isRefreshing());
        return main;
    }

    /**
     * Shows a tab of the main screen, waits until the refresh its list starts with has ended (the
     * home feed and the news refresh from a timer thread) and returns the list.
     */
    public static RecyclerView showTab(MainActivity main, int tab) {
        main.switchTab(tab);
        View page = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + tab).getView();
        PtrFrameLayout pull = page.findViewById(R.id.ptr);
        runUntil(() -> !pull.isRefreshing());
        return page.findViewById(R.id.content_list);
    }

    /**
     * Signs in through the login screen as the QQ user {@code openid} (the backend replacement keeps
     * its users for the whole run, so the same openid is the same user) and returns the uid.
     */
    public static String loginAs(String openid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        System.setProperty("qq.openid", openid);
        AccountManager.destory();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qqlogin).performClick();
        Intent main = next(login);
        // an answer to an earlier test's request, sent with a ticket logged out since, opens the logout tips
        while (main != null && LogoutTipsActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = next(login);
        }
        assertEquals(MainActivity.class.getName(), main == null ? null : main.getComponent().getClassName());
        return AccountManager.getInstance().getAccount();
    }

    /** A small JPEG (w × h, one colour) written to the app's cache folder, as a photo in the album. */
    public static File jpeg(String name, int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try {
            ImageIO.write(image, "jpg", f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return f;
    }

    /**
     * Publishes a work of the signed-in user through CreateWorksManager, as the compose screen's
     * publishWork does: {@code images} small JPEGs, the description followed by each tag's "#id"
     * marker, the tags (known ids, or "#" + name for a tag to create), category 1. Returns the new
     * work's id once the manager reports it published.
     */
    public static String publish(String description, int images, TagDisplay... tags) {
        LocalWorksInfo info = new LocalWorksInfo();
        StringBuilder text = new StringBuilder(description);
        for (TagDisplay t : tags) {
            text.append(" #").append(t.id);
        }
        info.description = text.toString();
        info.mTags = new ArrayList<>(Arrays.asList(tags));
        info.categoryId = 1;
        for (int i = 0; i < images; i++) {
            FeedRes res = new FeedRes();
            res.type = 2;
            res.resFilePath = jpeg("work-" + System.nanoTime(), 40, 30, 0x3366cc + i * 0x101010).getPath();
            res.width = 40;
            res.height = 30;
            info.mFeeds.add(res);
        }
        Published published = new Published();
        EventBus.getDefault().register(published);
        try {
            CreateWorksManager.getInstance().commitWorks(info);
            runUntil(() -> published.id != null);
        } finally {
            EventBus.getDefault().unregister(published);
        }
        assertNotNull("published", published.id);
        return published.id;
    }

    /** Takes the id that the manager's PUBLISH event carries. */
    public static final class Published {
        volatile String id;

        @Subscribe
        public void onWork(WorkEvent event) {
            if (event.type == WorkEvent.PUBLISH) {
                id = event.workId;
            }
        }
    }
}
