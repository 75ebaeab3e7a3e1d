/*
 * Adjusts how views are exposed to the platform accessibility framework. It can hide a search bar
 * container's node from accessibility services, toggle accessibility importance for a whole view
 * subtree, post a delayed accessibility event, and override a view's reported class name and
 * description. handleSearchBarContainer and requestFocus first check that accessibility is enabled
 * and do nothing otherwise, while the subtree toggle and the delegate override always apply. All
 * methods are static and keep no state; the delegates they install capture their arguments and
 * take effect whenever the framework next builds the view's node info.
 */
package com.tencent.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityUtil {
    /**
     * Delay in milliseconds used by requestFocus, so the event fires about 200 ms after the call,
     * from the view's message queue.
     */
    public static final int ACCESSIBLITY_DELAY_TIME = 200;
    public static final String TAG = "AccessibilityUtil";

    @TargetApi(16)
    public static void handleSearchBarContainer(View view) {
        // Acts only when a manager exists and is enabled; the view becomes focusable but its node
        // is reported as not visible to the user, and any delegate already on the view is
        // replaced.
        final AccessibilityManager manager = (AccessibilityManager) view.getContext().
                getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 14 && manager.isEnabled()) {
            view.setFocusable(true);
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setVisibleToUser(false);
                }
            });
        }
    }

    /**
     * Recurses depth-first, so every descendant gets its flag before the root does; a plain View
     * just gets its own flag. Example: a layout holding two TextViews, called with false, ends
     * with all three views marked IMPORTANT_FOR_ACCESSIBILITY_NO.
     */
    public static void changeAllChildAccessiblity(View root, boolean focusable) {
        if (root instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) root;
            int count = v.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = v.getChildAt(i);
                changeAllChildAccessiblity(child, focusable);
            }
        }
        if (focusable) {
            ViewCompat.setImportantForAccessibility(root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            ViewCompat.setImportantForAccessibility(root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public static void requestFocus(Context context, final View v) {
        // The event is sent only while accessibility is enabled, and postDelayed runs it on the
        // view's thread after ACCESSIBLITY_DELAY_TIME.
        if (((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.sendAccessibilityEvent(8);
                }
            }, ACCESSIBLITY_DELAY_TIME);
        }
    }

    public static void changeAccessibilityForView(View v, String className) {
        // Passes a null description, so only the class name is overridden and the description
        // computed by the default delegate stays.
        changeAccessibilityForView(v, null, className);
    }

    @TargetApi(14)
    public static void changeAccessibilityForView(View view, final CharSequence contentDesc, final String className) {
        if (Build.VERSION.SDK_INT >= 14) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // A null description keeps whatever super filled in, while the class name is
                    // always set from the captured argument.
                    if (contentDesc != null) {
                        info.setContentDescription(contentDesc);
                    }
                    info.setClassName(className);
                }
            });
        }
    }

    public static boolean isAccessibilityEnable(Context context) {
        // Reads the enabled state afresh on each call; nothing is cached.
        return ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
    }
}
