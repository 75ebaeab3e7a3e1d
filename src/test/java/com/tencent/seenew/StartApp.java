package com.tencent.seenew;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.seenew.camera.PhoneCamera;
import com.tencent.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. It launches the launcher activity that the manifest
 * names and lets the app's own code go: the splash and its first-run guide, the login screen and a
 * QQ login through the QQ stand-in and the backend replacement, the main screen. Where the app
 * waits for the user it does what the user would (leave the guide from its last page, tap the QQ
 * button), and it starts each activity the app asks for. Every screen reached is saved as
 * target/screens/N-name.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneCamera.class, PhoneCamera.Profile.class})
public class StartApp {
    private static final long WAIT_MS = 30000;
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for on its login screen
        shadowOf((Application) app).grantPermissions(PermissionUtils.PERMISSIONS);
        // the phone's cameras, for the main screen's camera tab
        PhoneCamera.install();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View animation = splash.findViewById(R.id.lottie_anim);
        // the animation plays, then on a first start the guide shows
        runUntil(() -> animation.getVisibility() == View.GONE);
        run(300);
        save(splash, "splash");
        ViewPager guide = splash.findViewById(R.id.viewPager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        run(300);
        save(splash, "guide-last");
        long t = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));

        Activity login = launch(next(splash));
        run(500);
        save(login, "login");
        login.findViewById(R.id.btn_qqlogin).performClick();

        Activity main = launch(next(login));
        run(1500);
        save(main, "main");
        System.out.println("StartApp: reached " + main.getClass().getSimpleName() + ", screens in "
                + screens.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until done holds, while the app's work on other threads goes on. */
    private static void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app stopped before the main screen");
            }
            run(50);
            SystemClock.sleep(10);
        }
    }

    /** The activity the screen asks to start next. */
    private static Intent next(Activity screen) {
        runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, (++shot) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
