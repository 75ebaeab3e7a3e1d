/*
 * Draws an oval outline over each detected camera face on top of the preview. Face arrays arrive
 * through setFaces. A change between no faces and some faces is held back by SWITCH_DELAY through
 * mHandler, while any other update is applied and redrawn at once. onDraw maps each face rect with
 * a matrix from CameraUtil.prepareMatrix, built from the mirror flag, the display orientation and
 * the preview size given to the size listener, then centres the result in the view. The
 * FocusIndicator methods only switch the stroke colour and redraw.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.seenew.R;
import com.tencent.seenew.camera.PhotoUI;
import com.tencent.seenew.camera.utils.CameraUtil;

public class FaceView extends View implements PhotoUI.SurfaceTextureSizeChangedListener, FocusIndicator {

    private static final String TAG = FaceView.class.getSimpleName();

    private static final int MSG_SWITCH_FACES = 1;
    /**
     * Delay in milliseconds before a switch between face and no-face is applied.
     */
    private static final int SWITCH_DELAY = 70;
    private final int mFocusingColor;
    private final int mFocusedColor;
    private final int mFailColor;

    private Camera.Face[] mFaces;
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();
    private Paint mPaint;
    private int mColor;
    private boolean mMirror;
    private int mDisplayOrientation;
    private int mOrientation;
    private int mUncroppedWidth;
    private int mUncroppedHeight;
    /**
     * True while a MSG_SWITCH_FACES message is queued; mPendingFaces holds the newest array that
     * message will apply.
     */
    private boolean mStateSwitchPending = false;
    private Camera.Face[] mPendingFaces;
    private boolean mPause;
    private volatile boolean mBlocked;

    /**
     * Created without a Looper, so the delayed switch runs on the looper of the thread that builds
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_FACES:
                    mStateSwitchPending = false;
                    // Applies the newest pending array, which later frames may have replaced
                    // during the delay.
                    mFaces = mPendingFaces;
                    invalidate();
                    break;
            }
        }
    };

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        mFocusingColor = resources.getColor(R.color.camera_face_detect_start);
        mFocusedColor = resources.getColor(R.color.camera_face_detect_success);
        mFailColor = resources.getColor(R.color.camera_face_detect_fail);
        mColor = mFocusingColor;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(resources.getDimension(R.dimen.camera_face_circle_stroke));
    }

    // 监听预览尺寸
    public void onSurfaceTextureSizeChanged(int uncroppedwidth, int uncroppedheight) {
        mUncroppedWidth = uncroppedwidth;
        mUncroppedHeight = uncroppedheight;
    }

    // 监听人脸检测实时数据更新
    public void setFaces(Camera.Face[] faces) {
        Log.v(TAG, "[setFaces] faces = " + faces + ", length = " + faces.length);
        if (mPause)
            return;
        // A switch between face and non-face is applied with a delay, so a single noisy frame
        // does not cause a rapid state switch.
        if (mFaces != null
                && ((faces.length > 0 && mFaces.length == 0) || (faces.length == 0 && mFaces.length > 0))) {
            mPendingFaces = faces;
            // If a switch isn't pending, then submit a switch event for SWITCH_DELAY milliseconds from now.
            if (!mStateSwitchPending) {
                mStateSwitchPending = true;
                // 70毫秒后更新人脸检测状态
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_FACES, SWITCH_DELAY);
            }
        } else {
            // A frame that matches the shown state cancels a queued switch. For example, with an
            // empty array shown, faces arrive at 0 ms and an empty array at 30 ms, so the switch
            // never fires and the single noisy frame is never drawn.
            if (mStateSwitchPending) {
                mStateSwitchPending = false;
                mHandler.removeMessages(MSG_SWITCH_FACES);
            }
            mFaces = faces;
            Log.v(TAG, "[setFaces] mFaces = " + mFaces + ", length = " + mFaces.length);
            invalidate();
        }
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        Log.v(TAG, "mDisplayOrientation=" + orientation);
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        Log.v(TAG, "mMirror=" + mirror);
    }

    /**
     * Only the shown array counts; faces still waiting in mPendingFaces do not.
     */
    public boolean faceExists() {
        return (mFaces != null && mFaces.length > 0);
    }

    @Override
    public void showStart() {
        mColor = mFocusingColor;
        invalidate();
    }

    @Override
    public void showSuccess(boolean timeout) {
        mColor = mFocusedColor;
        invalidate();
    }

    @Override
    public void showFail(boolean timeout) {
        mColor = mFailColor;
        invalidate();
    }

    /**
     * Dropping mFaces makes the next setFaces apply immediately instead of being delayed.
     */
    @Override
    public void clear() {
        mColor = mFocusingColor;
        mFaces = null;
        invalidate();
    }

    /**
     * Only stops setFaces from taking new arrays; faces already shown keep being drawn.
     */
    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    public void setBlockDraw(boolean block) {
        mBlocked = block;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mBlocked && mFaces != null && mFaces.length > 0) {
            boolean isMirror = mMirror;
            int ww = mUncroppedWidth, hh = mUncroppedHeight;
            // Swaps the size so it is wider than tall for display orientation 0 or 180 and taller
            // than wide for 90 or 270; for example, 1920x1080 at 90 becomes 1080x1920.
            if (hh > ww && (mDisplayOrientation == 0 || mDisplayOrientation == 180)
                    || ww > hh && (mDisplayOrientation == 90 || mDisplayOrientation == 270)) {
                ww = mUncroppedHeight;
                hh = mUncroppedWidth;
            }
            CameraUtil.prepareMatrix(mMatrix, isMirror, mDisplayOrientation, ww, hh);
            canvas.save();
            mMatrix.postRotate(mOrientation);
            canvas.rotate(-mOrientation);
            // Centres the preview-sized area in the view; for example, a 1080x2160 view with a
            // 1080x1920 size gives offsetY 120.
            int offsetX = (getWidth() - ww) / 2;
            int offsetY = (getHeight() - hh) / 2;
            for (int i = 0; i < mFaces.length; i++) {
                if (mFaces[i].score < 50)
                    continue;
                mRect.set(mFaces[i].rect);
                CameraUtil.dumpRect(mRect, "Original rect");
                mMatrix.mapRect(mRect);
                CameraUtil.dumpRect(mRect, "Transformed rect");
                mPaint.setColor(mColor);
                mRect.offset(offsetX, offsetY);
                canvas.drawOval(mRect, mPaint);
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
