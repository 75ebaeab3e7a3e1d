package com.tencent.seenew.activity.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One recording: an MP4 file under DCIM/Camera fed by its encoders (video and audio). The muxer
 * starts once every encoder has added its track and stops when the last one has stopped.
 */
public class MediaMuxerWrapper {
    private final String mOutputPath;
    private final MediaMuxer mMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private int mTrackCount;
    private int mStoppedCount;
    private boolean mStarted;

    public MediaMuxerWrapper(String ext) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String name = new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss", Locale.US).format(new Date());
        mOutputPath = new File(dir, name + ext).getAbsolutePath();
        mMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.stopRecording();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        int track = mMuxer.addTrack(format);
        if (++mTrackCount == mEncoders.size()) {
            mMuxer.start();
            mStarted = true;
            notifyAll();
        }
        return track;
    }

    /** Waits until every track is in and the muxer runs; false if the encoder stops before. */
    synchronized boolean waitStarted(MediaEncoder encoder) {
        while (!mStarted && !encoder.mRequestStop) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return mStarted;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        mMuxer.writeSampleData(track, data, info);
    }

    synchronized void onEncoderStopped() {
        if (++mStoppedCount == mEncoders.size()) {
            try {
                if (mStarted) {
                    mMuxer.stop();
                }
            } catch (IllegalStateException e) {
                // nothing was written: the file stays empty, and the caller reports the failure
            }
            mMuxer.release();
        }
    }
}
