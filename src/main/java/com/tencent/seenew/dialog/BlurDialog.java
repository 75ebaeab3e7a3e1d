/*
 * Builds a blurred backdrop for dialogs from a picture of the screen. When the dialog starts,
 * BaseSupportBlurDialog draws the Activity's window into a bitmap a quarter of its size each way.
 * It then blurs that bitmap and sets the result as the dialog window's background. The blur works
 * on an int pixel array, alternating horizontal and vertical box passes.
 */
package com.tencent.seenew.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Dialogs that show a blurred picture of the screen behind them as their background.
 */
public class BlurDialog {
    /** The screen is shrunk by this factor before blurring. */
    static final int DOWN_SCALE = 4;

    private BlurDialog() {
    }

    /** Blurs a copy of the bitmap: a box blur of the given radius, run twice each way. */
    static Bitmap blur(Bitmap src, int radius) {
        // A mutable copy is needed for setPixels, and it leaves src unchanged.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // Repeating the box passes gives a smoother, near-Gaussian result compared with a single
        // box pass.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, radius, true);
            boxBlur(pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Each row or column is copied out first, so the averages read original values rather than
        // ones already written back during this pass.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and averaged over what remains; for example,
                // radius 2 at i = 0 averages indices 0 to 2 with n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha from sign-extending when its top bit is set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                px[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    public abstract static class BaseSupportBlurDialog extends BaseDialog {

        public BaseSupportBlurDialog(Context context) {
            super(context);
        }

        public BaseSupportBlurDialog(Context context, int theme) {
            super(context, theme);
        }

        /** Blur radius in pixels of the shrunk screen picture. */
        protected abstract int getBlurRadius();

        @Override
        protected void onStart() {
            super.onStart();
            if (!(mContext instanceof Activity)) {
                return;
            }
            View screen = ((Activity) mContext).getWindow().getDecorView();
            // For example, a 1080 by 1920 window gives a 270 by 480 bitmap, and the canvas scale
            // lets the full-size view draw into it.
            int w = screen.getWidth() / DOWN_SCALE;
            int h = screen.getHeight() / DOWN_SCALE;
            // Before layout the window has zero size, so no backdrop is made.
            if (w <= 0 || h <= 0) {
                return;
            }
            Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            canvas.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE);
            screen.draw(canvas);
            getWindow().setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur(shot, getBlurRadius())));
        }
    }
}
