/*
 * Sets up an H.264 MediaCodec whose input is a Surface rather than buffers, so frames arrive by
 * drawing into getInputSurface and the base class thread only drains output. prepare must run
 * before the surface exists; signalEndOfInput ends the stream on the codec side, and onRelease
 * frees the surface once the codec is released.
 */
package com.tencent.seenew.activity.video.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 video from an input surface that the camera preview draws each frame into.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    /**
     * Bits per pixel per frame used for the bit rate: 1280×720 at 25 fps gives 0.25 × 25 × 921600
     * = 5,760,000 bit/s.
     */
    private static final float BPP = 0.25f;

    private final int mWidth;
    private final int mHeight;
    private Surface mSurface;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        // Encoders want even sizes.
        mWidth = width & ~1;
        // Clearing the low bit rounds an odd size down by one, e.g. 721 to 720; even sizes are
        // unchanged.
        mHeight = height & ~1;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Surface getInputSurface() {
        return mSurface;
    }

    /** A new frame was drawn into the input surface; the drain loop picks it up. */
    public void frameAvailableSoon() {
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    @Override
    protected void signalEndOfInput() {
        mMediaCodec.signalEndOfInputStream();
    }

    @Override
    protected void onRelease() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
