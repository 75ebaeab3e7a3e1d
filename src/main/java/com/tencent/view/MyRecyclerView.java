/*
 * RecyclerView that logs the Y coordinate of touch events through QLog under the tag "tester". A
 * GestureDetector built in every constructor wraps a listener that logs the vertical distance of a
 * scroll.
 */
package com.tencent.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.common.log.QLog;

public class MyRecyclerView extends RecyclerView {

    private GestureDetector mGestureDetector;

    GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            QLog.i("tester", 2, "y : "+ (e2.getY() - e1.getY()) );
            // Returning false leaves the scroll unconsumed by this listener.
            return false;
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // getAction() includes the pointer index bits, so secondary-pointer actions match no case
        // and are not logged.
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                QLog.i("tester", 2, "currentY : " + (int)e.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                QLog.i("tester", 2, "y2 : "+ (int)e.getY());
                break;
            case MotionEvent.ACTION_UP:
                QLog.i("tester", 2, "y3 : "+ (int)e.getY());
                break;

        }

        // This always returns false and never calls super, so the view never intercepts touches
        // and the base class's own interception logic does not run. Events go on to the children.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
