/*
 * Provides a plain View whose onDraw only defers to the superclass, so it draws just what View
 * itself draws, and whose constructors forward to View's.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MatchRotateView extends View {

    public MatchRotateView(Context context) {
        super(context);
    }

    public MatchRotateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
