/*
 * Runs the focus state machine for a camera preview: it decides when to ask the Listener to start
 * or cancel autofocus and when to capture, records progress in mFocusState, and mirrors each state
 * onto the FocusUI. Taps arrive through onSingleTapUp, which builds focus and metering areas and
 * maps them into driver coordinates with an inverse matrix derived from preview size, mirroring
 * and display orientation. Shutter input arrives through onShutterDown, onShutterUp and doSnap,
 * and focus results arrive through onAutoFocus and onAutoFocusMoving. A tap clears mFocusDefault,
 * which forces auto mode in getFocusMode until resetTouchFocus restores it, either on cancel or
 * when a delayed reset message fires on the supplied Looper. Most input handlers return early
 * until a non-empty preview rect has been set, because only setMatrix marks the manager
 * initialized.
 */
package com.tencent.seenew.camera;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.seenew.camera.adpater.CameraWrapper;
import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusOverlayManager {

    private static final String TAG = FocusOverlayManager.class.getSimpleName();

    /**
     * FOCUSING_SNAP_ON_FINISH means a capture is owed as soon as the running autofocus reports
     * back. SUCCESS and FAIL both count as completed focus.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;
    private int mFocusState = STATE_IDLE;

    /**
     * MainHandler turns this message into cancelAutoFocus plus a face-detection restart, 3000 ms
     * after the message is posted.
     */
    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    private FocusUI mUI;
    Listener mListener;
    private Handler mHandler;
    private Camera.Parameters mParameters;
    private CameraSettings mCameraSettings;

    private boolean mInitialized;
    private boolean mMirror;

    /**
     * Preview bounds in view coordinates. While this rect is empty the manager stays
     * uninitialized.
     */
    private final Rect mPreviewRect = new Rect(0, 0, 0, 0);

    private int mDisplayOrientation;
    private String mFocusMode;
    private String mOverrideFocusMode;
    private List<Object> mFocusArea; // focus area in driver format
    private List<Object> mMeteringArea; // metering area in driver format
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    /**
     * True when the parameters support either auto-exposure lock or auto-white-balance lock;
     * mAeAwbLock is the requested lock state.
     */
    private boolean mLockAeAwbNeeded;
    private boolean mAeAwbLock;
    /**
     * Inverse of the preview matrix, used to map view rects into the area coordinates handed to
     * the driver.
     */
    private Matrix mMatrix;

    /**
     * True while no tap focus is active; it changes what getFocusMode returns and what
     * updateFocusUI shows.
     */
    private boolean mFocusDefault;

    /**
     * Last moving flag seen while idle, so that onFocusStarted fires only on a change from not
     * moving to moving.
     */
    private boolean mPreviousMoving;

    public interface Listener {
        void autoFocus();

        void setFocusParameters();

        void cancelAutoFocus();

        void stopFaceDetection();

        void startFaceDetection();

        boolean capture();
    }

    public interface FocusUI {
        boolean hasFaces();

        void clearFocus();

        void setFocusPosition(int x, int y);

        void onFocusStarted();

        void onFocusSucceeded(boolean timeout);

        void onFocusFailed(boolean timeout);

        void pauseFaceDetection();

        void resumeFaceDetection();
    }

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_TOUCH_FOCUS:
                    cancelAutoFocus();
                    // Face detection is stopped on tap, so it is restarted here once the tap focus
                    // expires.
                    mListener.startFaceDetection();
                    break;
            }
        }
    }

    public FocusOverlayManager(CameraSettings settings, Camera.Parameters parameters,
                               Listener listener, boolean mirror, Looper looper, FocusUI ui) {
        // The handler is bound to the supplied looper, so the delayed reset runs on that looper's
        // thread.
        mHandler = new MainHandler(looper);
        mMatrix = new Matrix();
        mCameraSettings = settings;
        // A null argument is ignored and leaves mParameters null, so getFocusMode then falls back
        // to auto.
        setParameters(parameters);
        mListener = listener;
        setMirror(mirror);
        // The preview rect is still empty when setMirror builds the matrix, so mInitialized stays
        // false here.
        mFocusDefault = true;
        mUI = ui;
    }

    public void setParameters(Camera.Parameters parameters) {

        if (parameters == null) {
            return ;
        }
        mParameters = parameters;
        // With mirroring both area flags are forced off, so a tap only moves the indicator and
        // schedules a reset.
        if (mMirror) {
            mFocusAreaSupported = false;
            mMeteringAreaSupported = false;
        } else {
            mFocusAreaSupported = CameraUtil.isFocusAreaSupported(parameters);
            mMeteringAreaSupported = CameraUtil.isMeteringAreaSupported(parameters);
        }

        mLockAeAwbNeeded = (CameraUtil.isAutoExposureLockSupported(mParameters) ||
                CameraUtil.isAutoWhiteBalanceLockSupported(mParameters));
    }

    public void setPreviewSize(int width, int height) {
        // The matrix is rebuilt only when the size changes, and the rect is always anchored at the
        // origin.
        if (mPreviewRect.width() != width || mPreviewRect.height() != height) {
            setPreviewRect(new Rect(0, 0, width, height));
        }
    }

    public void setPreviewRect(Rect r) {
        if (!mPreviewRect.equals(r)) {
            mPreviewRect.set(r);
            setMatrix();
        }
    }

    public Rect getPreviewRect() {
        // Returns a copy, so callers cannot alter the stored bounds.
        return new Rect(mPreviewRect);
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        setMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    private void setMatrix() {
        // This early return on an empty preview is why mInitialized cannot become true before a
        // real size arrives.
        if (mPreviewRect.width() == 0 || mPreviewRect.height() == 0) return;

        Matrix matrix = new Matrix();
        Rect previewRect = getPreviewRect();
        // prepareMatrix builds a transform from mirror, orientation and preview rect, and its
        // inverse is what calculateTapArea uses.
        CameraUtil.prepareMatrix(matrix, mMirror, mDisplayOrientation, previewRect);
        matrix.invert(mMatrix);
        mInitialized = true;
    }

    private void lockAeAwbIfNeeded() {
        if (mLockAeAwbNeeded && !mAeAwbLock) {
            // The flag is set before setFocusParameters is called, so anything reading
            // getAeAwbLock during that call sees the lock.
            mAeAwbLock = true;
            mListener.setFocusParameters();
        }
    }

    private void unlockAeAwbIfNeeded() {
        // The lock is kept while a snap is pending, so it is not released before the owed capture.
        if (mLockAeAwbNeeded && mAeAwbLock && mFocusState != STATE_FOCUSING_SNAP_ON_FINISH) {
            mAeAwbLock = false;
            mListener.setFocusParameters();
        }
    }

    public void onShutterDown() {
        if (!mInitialized) {
            return;
        }

        boolean autoFocusCalled = false;
        if (needAutoFocusCall()) {
            // Do not focus if touch focus has been triggered.
            if (mFocusState != STATE_SUCCESS && mFocusState != STATE_FAIL) {
                autoFocus();
                autoFocusCalled = true;
            }
        }
        // When no autofocus starts (because of the mode, mirroring, or focus that has already
        // completed), AE/AWB are locked directly instead.
        if (!autoFocusCalled) {
            lockAeAwbIfNeeded();
        }
    }

    public void onShutterUp() {
        if (!mInitialized) {
            return;
        }

        if (needAutoFocusCall()) {
            // User releases half-pressed focus key.
            if (mFocusState == STATE_FOCUSING || mFocusState == STATE_SUCCESS
                    || mFocusState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }
        // Unlock AE and AWB after cancelAutoFocus.
        unlockAeAwbIfNeeded();
    }

    public void doSnap() {
        LogUtil.i(TAG, "[doSnap] + BEGIN");
        if (!mInitialized) {
            LogUtil.e(TAG, "mInitialized == false, return");
            return;
        }
        LogUtil.e(TAG, "mFocusState = " + mFocusState);
        // If focus is completed, we can take the photo right away. If the
        // focus mode needs no autofocus call, we can also take the photo.
        if (!needAutoFocusCall() || (mFocusState == STATE_SUCCESS
                || mFocusState == STATE_FAIL)) {
            // If the listener's capture returns false, the state is left unchanged.
            capture();
        } else if (mFocusState == STATE_FOCUSING) {
            // Autofocus is already running, so just request capture on
            // focus here.
            mFocusState = STATE_FOCUSING_SNAP_ON_FINISH;

        } else if (mFocusState == STATE_IDLE) {
            // No focus is in progress, so take the snapshot without
            // focusing again.
            capture();
        }
        // A call while a snap is already pending falls through every branch and only logs.
        LogUtil.i(TAG, "[doSnap] + END");
    }

    /**
     * Only FOCUSING and FOCUSING_SNAP_ON_FINISH react. A result that arrives in IDLE, SUCCESS or
     * FAIL is ignored.
     */
    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        if (mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            // Take the picture no matter focus succeeds or fails.
            if (focused) {
                mFocusState = STATE_SUCCESS;
            } else {
                mFocusState = STATE_FAIL;
            }
            updateFocusUI();
            // If capture fails, the state stays SUCCESS or FAIL, so a later doSnap captures
            // without focusing again.
            capture();
        } else if (mFocusState == STATE_FOCUSING) {
            // This happens when (1) user is half-pressing the focus key or
            // (2) touch focus is triggered. Do not take the picture now.
            if (focused) {
                mFocusState = STATE_SUCCESS;
            } else {
                mFocusState = STATE_FAIL;
            }
            updateFocusUI();
            // If this is triggered by touch focus, cancel focus after a
            // while.
            if (!mFocusDefault) {
                // Only a tap-driven focus, where mFocusDefault is false, schedules the 3 s return
                // to default focus.
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
            if (shutterButtonPressed) {
                // Lock AE & AWB so users can half-press shutter and take
                // pictures using the same lock.
                lockAeAwbIfNeeded();
            }
        } else if (mFocusState == STATE_IDLE) {
            // User has released the focus key before focus completes.
            // Do nothing.
        }
    }

    public void onAutoFocusMoving(boolean moving) {
        if (!mInitialized) return;

        // Ignore if we have requested autofocus. This method only handles
        // continuous autofocusing.
        if (mUI.hasFaces()) {
            mUI.clearFocus();
            return;
        } else {
            if (mFocusState == STATE_IDLE) {
                if (moving && !mPreviousMoving) {
                    mUI.onFocusStarted();
                } else if (!moving) {
                    // Every not-moving report while idle shows success with timeout=true, even
                    // repeated ones; only the start of movement is edge-triggered.
                    mUI.onFocusSucceeded(true);
                }
                mPreviousMoving = moving;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeFocusAreas(int x, int y) {
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Object>();
            mFocusArea.add(new Camera.Area(new Rect(), 1));
        }

        // The single Camera.Area is reused across taps and its rect is rewritten in place, so the
        // list returned by getFocusAreas changes too.
        calculateTapArea(x, y, 1f, ((Camera.Area) mFocusArea.get(0)).rect);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeMeteringAreas(int x, int y) {
        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Object>();
            mMeteringArea.add(new Camera.Area(new Rect(), 1));
        }

        // Metering uses a larger area than focus.
        calculateTapArea(x, y, 1.5f, ((Camera.Area) mMeteringArea.get(0)).rect);
    }

    private void resetMeteringAreas() {
        // Metering areas are dropped rather than recentered, so getMeteringAreas returns null
        // until the next tap.
        mMeteringArea = null;
    }

    public void onSingleTapUp(int x, int y) {
        // Taps are ignored while a capture is owed, so the pending snap is not cancelled.
        if (!mInitialized || mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
            return;
        }

        if (!mFocusDefault
                && (mFocusState == STATE_FOCUSING
                || mFocusState == STATE_SUCCESS
                || mFocusState == STATE_FAIL)) {
            // A new tap replaces an active tap focus. The cancel also recenters the areas and sets
            // mFocusDefault back to true, before it is cleared again below.
            cancelAutoFocus();
        }

        if (mPreviewRect.width() == 0 || mPreviewRect.height() == 0) {
            return;
        }

        // Cleared before setFocusParameters, so from here on getFocusMode returns FOCUS_MODE_AUTO
        // whenever focus areas are supported.
        mFocusDefault = false;

        // Initialize variables.
        if (mFocusAreaSupported) {
            initializeFocusAreas(x, y);
        }
        if (mMeteringAreaSupported) {
            initializeMeteringAreas(x, y);
        }
        mUI.setFocusPosition(x, y);
        mListener.stopFaceDetection();
        // Set parameters and autofocus.
        mListener.setFocusParameters();

        // Without focus-area support no autofocus runs. In IDLE with mFocusDefault false,
        // updateFocusUI shows the started indicator until the reset fires.
        if (mFocusAreaSupported) {
            autoFocus();
        } else { // Just show the indicator in all other cases.
            updateFocusUI();
            // Reset the metering area in 3 seconds.
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    public void onPreviewStarted() {
        // Only the state is reset; the areas and any tap focus are left in place.
        mFocusState = STATE_IDLE;
    }

    public void onPreviewStopped() {
        mFocusState = STATE_IDLE;
        // Stopping also drops any tap focus, and the refresh that follows clears the indicator to
        // its default state.
        resetTouchFocus();
        updateFocusUI();
    }

    public void onCameraReleased() {
        onPreviewStopped();
    }

    private void autoFocus() {
        Log.v(TAG, "Start autofocus.");
        mListener.autoFocus();
        mFocusState = STATE_FOCUSING;
        mUI.pauseFaceDetection();
        updateFocusUI();
        // Removes any pending reset so that an older tap timer cannot cancel this focus.
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void cancelAutoFocus() {
        Log.v(TAG, "Cancel autofocus.");

        // Reset the tap area before calling mListener.cancelAutofocus.
        resetTouchFocus();
        mListener.cancelAutoFocus();
        mUI.resumeFaceDetection();
        mFocusState = STATE_IDLE;
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void capture() {
        // A false return leaves the state and any pending reset untouched.
        if (mListener.capture()) {
            mFocusState = STATE_IDLE;
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }
    }

    public String getFocusMode() {
        // An override wins over everything, including the supported-mode check, and it does not
        // update mFocusMode.
        if (mOverrideFocusMode != null) return mOverrideFocusMode;
        if (mParameters == null) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        List<String> supportedFocusModes = CameraWrapper.getSupportedFocusMode(mParameters);

        if (mFocusAreaSupported && !mFocusDefault) {
            // Always use autofocus in tap-to-focus.
            mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else {
            mFocusMode = mCameraSettings.getCurrentFocusMode();
        }
        if (!CameraUtil.isSupported(mFocusMode, supportedFocusModes)) {
            // The driver does not support the current focus mode.
            // Fall back to auto.
            if (CameraUtil.isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
                    CameraWrapper.getSupportedFocusMode(mParameters))) {
                mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                // If auto is unsupported too, whatever mode the parameters already carry is
                // returned.
                mFocusMode = mParameters.getFocusMode();
            }
        }
        // updateFocusUI also reads mFocusMode, so each call here changes how completed focus is
        // shown.
        return mFocusMode;
    }

    public List getFocusAreas() {
        // Returns the internal list itself. It is null until a tap or resetTouchFocus with area
        // support creates it.
        return mFocusArea;
    }

    public List getMeteringAreas() {
        return mMeteringArea;
    }

    public void updateFocusUI() {
        if (!mInitialized) return;
        if (mFocusState == STATE_IDLE) {
            // In IDLE the indicator is cleared for default focus, but shown as started for a tap
            // that ran no autofocus.
            if (mFocusDefault) {
                mUI.clearFocus();
            } else {
                mUI.onFocusStarted();
            }
        } else {
            if (mFocusState == STATE_FOCUSING ||
                    mFocusState == STATE_FOCUSING_SNAP_ON_FINISH) {
                mUI.onFocusStarted();
            } else {
                // Focusing has completed.
                if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusMode)) {
                    mUI.onFocusSucceeded(false);
                } else if (mFocusState == STATE_SUCCESS) {
                    mUI.onFocusSucceeded(false);
                } else if (mFocusState == STATE_FAIL) {
                    mUI.onFocusFailed(false);
                }
            }
        }
    }

    public void resetTouchFocus() {
        if (!mInitialized) return;

        // Put focus indicator to the center.
        mUI.clearFocus();

        // Initialize variables.
        if (mFocusAreaSupported) {
            // Focus areas are recentered rather than dropped, so once created the list stays
            // non-null.
            initializeFocusAreas(mPreviewRect.centerX(), mPreviewRect.centerY());
        }

        if (mMeteringAreaSupported) {
            resetMeteringAreas();
        }

        mFocusDefault = true;
    }

    /**
     * Builds a square of side areaSize around (x, y), with clamp bounds chosen so the square lies
     * inside mPreviewRect, then maps it through mMatrix into rect. Example: a 1080x1920 preview
     * gives areaSize 1920/8 = 240 for focus and 360 for metering. A focus tap at (50, 1000) gives
     * left -70, which is raised to the bound 0, and top 880, so the view square is (0, 880, 240,
     * 1120) before mapping.
     */
    private void calculateTapArea(int x, int y, float areaMultiple, Rect rect) {
        int areaSize = (int) (getAreaSize() * areaMultiple);
        int left = CameraUtil.clamp(x - areaSize / 2,
                mPreviewRect.left, mPreviewRect.right - areaSize);
        int top = CameraUtil.clamp(y - areaSize / 2, mPreviewRect.top, mPreviewRect.bottom -
                areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        mMatrix.mapRect(rectF);
        CameraUtil.rectFToRect(rectF, rect);
    }

    private int getAreaSize() {
        // Integer division gives one eighth of the longer preview edge, rounded down.
        return Math.max(mPreviewRect.width(), mPreviewRect.height()) / 8;
    }

    int getFocusState() {
        return mFocusState;
    }

    public boolean isFocusCompleted() {
        return mFocusState == STATE_SUCCESS || mFocusState == STATE_FAIL;
    }

    public boolean isFocusingSnapOnFinish() {
        return mFocusState == STATE_FOCUSING_SNAP_ON_FINISH;
    }

    public void removeMessages() {
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    public void overrideFocusMode(String focusMode) {
        // Passing null restores the computed mode in getFocusMode.
        mOverrideFocusMode = focusMode;
    }


    /**
     * Changes the flag only; unlike the lock helpers, it does not call setFocusParameters.
     */
    public void setAeAwbLock(boolean lock) {
        mAeAwbLock = lock;
    }

    public boolean getAeAwbLock() {
        return mAeAwbLock;
    }

    private boolean needAutoFocusCall() {
        // getFocusMode also rewrites mFocusMode, so this check refreshes the value that
        // updateFocusUI compares against.
        String focusMode = getFocusMode();
        // Mirroring, or a mode that focuses without an explicit call, means autofocus is skipped,
        // and doSnap then captures at once.
        return !(mMirror
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                || focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));
    }
}
