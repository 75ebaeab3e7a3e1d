package com.tencent.seenew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.seenew.activity.LoginActivity;
import com.tencent.seenew.activity.MainActivity;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.util.PermissionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
    }

    /** The next activity the screen starts, once it does. */
    public static Intent next(Activity screen) {
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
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
        assertEquals(MainActivity.class.getName(), main == null ? null : main.getComponent().getClassName());
        return AccountManager.getInstance().getAccount();
    }
}
