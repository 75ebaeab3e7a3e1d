/*
 * A transparent view over the camera preview that holds a list of renderers. Each renderer gets
 * this view when added, is laid out over the view's full size on every layout, and draws in the
 * order added. Touches go first to the preview gestures, and reach the default view handling only
 * when those decline them.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.seenew.camera.PreviewGestures;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view over the preview: its renderers draw on it, and its touches go to the
 * preview gestures.
 */
public class RenderOverlay extends View {

    /** Something drawn over the preview. */
    public interface Renderer {
        void setOverlay(RenderOverlay overlay);

        void layout(int left, int top, int right, int bottom);

        void draw(Canvas canvas);
    }

    private final List<Renderer> mRenderers = new ArrayList<>();
    private PreviewGestures mGestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain view is marked to skip drawing by default; this turns drawing on so onDraw runs
        // and calls the renderers.
        setWillNotDraw(false);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
        renderer.setOverlay(this);
        // A renderer added after the view already has a size is laid out at once, instead of
        // waiting for the next layout.
        if (getWidth() > 0) {
            renderer.layout(0, 0, getWidth(), getHeight());
        }
    }

    public void setGestures(PreviewGestures gestures) {
        mGestures = gestures;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Renderer renderer : mRenderers) {
            renderer.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Renderer renderer : mRenderers) {
            renderer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (mGestures != null && mGestures.dispatchTouch(event)) || super.onTouchEvent(event);
    }
}
