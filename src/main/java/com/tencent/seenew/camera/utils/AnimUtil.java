package com.tencent.seenew.camera.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The white flash laid over the preview when the shutter fires.
 */
public class AnimUtil {
    private static final int FLASH_DURATION = 300;

    public static void startFlashAnimation(View flashOverlay) {
        flashOverlay.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(flashOverlay, "alpha", 0.8f, 0f);
        anim.setDuration(FLASH_DURATION);
        anim.start();
    }
}
