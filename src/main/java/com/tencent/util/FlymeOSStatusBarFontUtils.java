package com.tencent.util;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Flyme 4+ sets a dark status bar font through its own window flag, MEIZU_FLAG_DARK_STATUS_BAR_ICON
 * in WindowManager.LayoutParams.meizuFlags.
 */
public class FlymeOSStatusBarFontUtils {

    /** False when the ROM has no such flag. */
    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field flagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flagField.setAccessible(true);
            flagsField.setAccessible(true);
            int bit = flagField.getInt(null);
            int flags = flagsField.getInt(lp);
            flagsField.setInt(lp, dark ? flags | bit : flags & ~bit);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
