package com.tencent.util;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.common.BaseApplication;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen size and the vendor ROM the app runs on (MIUI, Flyme and EMUI each set status bar fonts
 * their own way).
 */
public class OSUtils {

    /** Screen width in pixels. */
    public static long getWidth() {
        return metrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static long getHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    /** EMUI 3.1 draws its own status bar colour, so the LOLLIPOP colour API is left alone there. */
    public static boolean isEMUI3_1() {
        String emui = getProp("ro.build.version.emui");
        return "EmotionUI 3".equals(emui) || emui.contains("EmotionUI_3.1");
    }

    public static boolean isMIUI6More() {
        // "V6", "V7", ... "V12"
        return versionOf(getProp("ro.miui.ui.version.name")) >= 6;
    }

    public static boolean isFlymeOS4More() {
        String display = getProp("ro.build.display.id");
        return display.toLowerCase().contains("flyme") && versionOf(display) >= 4;
    }

    /** The first number in the text, or 0. */
    private static int versionOf(String text) {
        Matcher m = Pattern.compile("(\\d+)").matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static String getProp(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
