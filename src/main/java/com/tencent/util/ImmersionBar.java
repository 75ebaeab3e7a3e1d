package com.tencent.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Immersive status bar of one activity: its colour, a dark or light font, and full screen (the
 * content drawn under a transparent status bar).
 */
public class ImmersionBar {

    private final Activity mActivity;
    private final Window mWindow;

    public ImmersionBar(Activity activity, int color) {
        mActivity = activity;
        mWindow = activity.getWindow();
        setStateBarColor(color);
    }

    /** 1 when the status bar can be coloured or made translucent (KitKat and later), else 0. */
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }

    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || OSUtils.isMIUI6More() || OSUtils.isFlymeOS4More();
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : (int) (25 * res.getDisplayMetrics().density + 0.5f);
    }

    /** Whether the screen has a notch (a display cutout) beside the status bar. */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean ishasNotchInScrreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public void setStateBarColor(int color) {
        if (isSupporImmersive() != 1) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OSUtils.isEMUI3_1()) {
            int vis = mWindow.getDecorView().getSystemUiVisibility();
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(color);
            mWindow.getDecorView().setSystemUiVisibility(vis);
        } else {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * For screens drawn under a transparent status bar: statusBarView, a view at the top of the
     * layout, takes the status bar's height and colour.
     */
    public void setStateBarColor(View statusBarView, int color) {
        setFullScreen();
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = isSupporImmersive() == 1 ? getStatusBarHeight(mActivity) : 0;
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(color);
        }
    }

    public void statusBarDarkFont(boolean dark) {
        if (!isSupportStatusBarDarkFont()) {
            return;
        }
        if (OSUtils.isMIUI6More()) {
            setMIUIStatusBarDarkFont(mWindow, dark);
        } else if (OSUtils.isFlymeOS4More()) {
            FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(mActivity, dark);
        }
        setStatusBarDarkFont(mWindow, dark);
    }

    /** The layout goes under the status bar, which turns transparent; the bar stays visible. */
    public void setFullScreen() {
        if (isSupporImmersive() != 1) {
            return;
        }
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** MIUI 6+ sets a dark status bar font through its own extra window flag. */
    public static void setMIUIStatusBarDarkFont(Window window, boolean dark) {
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int bit = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? bit : 0, bit);
        } catch (Throwable e) {
            // not MIUI
        }
    }

    public static void setStatusBarDarkFont(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int vis = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
