/*
 * Letterboxes a SurfaceView by computing a size that keeps the video's aspect ratio and fits
 * inside the given box, then writing that size and centring margins into the view's layout params.
 */
package com.tencent.util;

import android.view.SurfaceView;
import android.view.ViewGroup;

public class SurfaceViewUtil {

    /**
     * Sizes the surface to the largest box of the video's aspect ratio inside width x height,
     * centred by margins.
     */
    public static void resetLayoutParams(SurfaceView surfaceView, int width, int height, int videoWidth, int videoHeight) {
        // A zero or negative size would divide by zero or give an empty box, so the view is left
        // untouched.
        if (surfaceView == null || width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int viewWidth = width;
        // Fits to the width first; the long cast stops width * videoHeight from overflowing int.
        // For example, a 1080x1920 box with a 1920x1080 video gives a height of 607, which fits.
        int viewHeight = (int) ((long) width * videoHeight / videoWidth);
        // If the result is too tall, it fits to the height instead: a 1080x500 box with the same
        // video gives 888x500.
        if (viewHeight > height) {
            viewHeight = height;
            viewWidth = (int) ((long) height * videoWidth / videoHeight);
        }
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Any odd leftover pixel goes to the right or bottom margin.
            int left = (width - viewWidth) / 2;
            int top = (height - viewHeight) / 2;
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, width - viewWidth - left, height - viewHeight - top);
        }
        surfaceView.setLayoutParams(params);
    }
}
