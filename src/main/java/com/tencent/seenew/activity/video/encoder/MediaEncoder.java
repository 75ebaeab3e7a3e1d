package com.tencent.seenew.activity.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec whose output a thread of its own drains into the shared
 * muxer, from startRecording until the end of stream that follows stopRecording.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    private static final long TIMEOUT_US = 10000;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mRequestStop;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;
    private Thread mThread;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    /** Configures and starts the codec, then tells the listener. */
    abstract void prepare() throws IOException;

    /** Called on the encoder's thread between two drains, while recording. */
    protected void onLoop() {
    }

    /** Tells the codec that no more input comes. */
    protected abstract void signalEndOfInput();

    /** Called on the encoder's thread once the codec is released. */
    protected void onRelease() {
    }

    void startRecording() {
        mRequestStop = false;
        mThread = new Thread(this, getClass().getSimpleName());
        mThread.start();
    }

    void stopRecording() {
        mRequestStop = true;
    }

    @Override
    public void run() {
        try {
            while (!mRequestStop) {
                onLoop();
                drain(false);
            }
            signalEndOfInput();
            drain(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "encoding failed", e);
        }
        try {
            mMediaCodec.stop();
        } catch (RuntimeException ignored) {
        }
        mMediaCodec.release();
        onRelease();
        mMuxer.onEncoderStopped();
        if (mListener != null) {
            mListener.onStopped(this);
        }
    }

    /** Writes what the codec has encoded; at the end, until it reports the end of stream. */
    private void drain(boolean endOfStream) {
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = mMuxer.addTrack(format);
            } else if (index >= 0) {
                ByteBuffer data = mMediaCodec.getOutputBuffer(index);
                boolean config = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && mBufferInfo.size > 0 && mTrackIndex >= 0 && mMuxer.waitStarted(this)) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Microseconds on the monotonic clock the camera frames use too. */
    protected static long nowUs() {
        return System.nanoTime() / 1000;
    }
}
