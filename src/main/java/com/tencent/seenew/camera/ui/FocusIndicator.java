package com.tencent.seenew.camera.ui;

/**
 * Focus-state callbacks. FaceView recolors its face ovals for each state.
 */
public interface FocusIndicator {

    // Clears the indicator.
    void clear();

    // The focus is in progress.
    // 触摸对焦
    void showStart();

    // The focus is succeeded.
    void showSuccess(boolean timeout);

    // The focus is failed.
    void showFail(boolean timeout);

}
