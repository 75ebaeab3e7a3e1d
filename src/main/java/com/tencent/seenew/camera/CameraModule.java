/*
 * Contract for a camera screen component. It is set up through init with a context, a root view
 * and an AblumListInterface. It then receives activity-style lifecycle, configuration, key, touch
 * and back-press callbacks, and it exposes capture as a boolean-returning action.
 */
package com.tencent.seenew.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.seenew.activity.photo.AblumListInterface;

public interface CameraModule {
    void init(Context context, View rootView, AblumListInterface Ablumlist);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onConfigurationChanged(Configuration newConfig);

    void onUserInteraction();

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    boolean capture();
}
