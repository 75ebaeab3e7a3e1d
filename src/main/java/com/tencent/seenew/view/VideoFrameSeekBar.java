/*
 * Replaces SeekBar's own look with painted frames: setFrames supplies the list, and onDraw splits
 * the width into one equal cell per frame and outlines one cell as the thumb, placed by
 * getProgress() over getMax(). Touch handling is left to SeekBar.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.tencent.seenew.activity.VideoCoverActivity;

import java.util.ArrayList;

/**
 * The cover screen's seek bar: the video's key frames side by side as its track, and a white
 * frame around the chosen moment as its thumb.
 */
public class VideoFrameSeekBar extends SeekBar {
    private ArrayList<VideoCoverActivity.FrameInfo> mFrames;
    private final Paint mFramePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();

    public VideoFrameSeekBar(Context context) {
        this(context, null);
    }

    public VideoFrameSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(0xffffffff);
        mThumbPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        // With no progress drawable and no thumb SeekBar paints nothing of its own, leaving the
        // whole look to onDraw.
        setProgressDrawable(null);
        setThumb(null);
        setBackgroundColor(0);
    }

    public void setFrames(ArrayList<VideoCoverActivity.FrameInfo> frames) {
        mFrames = frames;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int count = mFrames == null ? 0 : mFrames.size();
        int width = getWidth(), height = getHeight();
        if (count == 0 || width == 0) {
            return;
        }
        float cell = (float) width / count;
        for (int i = 0; i < count; i++) {
            Bitmap frame = mFrames.get(i).frame;
            // A missing or recycled bitmap leaves its cell empty, since a recycled bitmap cannot
            // be drawn.
            if (frame == null || frame.isRecycled()) {
                continue;
            }
            // centre-crop each frame into its cell
            float scale = Math.max(cell / frame.getWidth(), (float) height / frame.getHeight());
            // Example: cell 80 and height 100 with a 320x180 frame give scale 100/180, a source of
            // about 144x180 and left about 88, so the frame's middle fills the cell.
            int srcW = (int) (cell / scale), srcH = (int) (height / scale);
            int left = (frame.getWidth() - srcW) / 2, top = (frame.getHeight() - srcH) / 2;
            mSrc.set(left, top, left + srcW, top + srcH);
            mDst.set(i * cell, 0, (i + 1) * cell, height);
            canvas.drawBitmap(frame, mSrc, mDst, mFramePaint);
        }
        float half = mThumbPaint.getStrokeWidth() / 2;
        // The thumb moves over width - cell, so at full progress it covers the last cell; width
        // 800, 10 frames and progress 50 of 100 put it at x 360.
        float x = getMax() > 0 ? (float) getProgress() / getMax() * (width - cell) : 0;
        // Inset by half the stroke so the whole outline stays inside the cell.
        canvas.drawRect(x + half, half, x + cell - half, height - half, mThumbPaint);
    }
}
