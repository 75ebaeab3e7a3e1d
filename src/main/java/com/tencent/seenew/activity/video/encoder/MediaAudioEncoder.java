/*
 * Feeds microphone PCM into an AAC MediaCodec for the MediaEncoder base, whose thread drains the
 * encoded output to the muxer. prepare starts the codec and builds the AudioRecord. startRecording
 * starts capture before the base thread begins, and each onLoop turn copies one read into an input
 * buffer stamped with the current monotonic time. At stop an empty end-of-stream buffer is queued,
 * and onRelease stops and frees the recorder.
 */
package com.tencent.seenew.activity.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC audio from the microphone (mono, 44.1 kHz), read on the encoder's thread.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final long TIMEOUT_US = 10000;

    private AudioRecord mAudioRecord;
    private byte[] mBuffer;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // One read per loop turn: at least 2048 bytes, or the recorder's minimum if that is
        // larger.
        mBuffer = new byte[Math.max(minSize, 2048)];
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBuffer.length * 2);
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    @Override
    void startRecording() {
        mAudioRecord.startRecording();
        super.startRecording();
    }

    @Override
    protected void onLoop() {
        int read = mAudioRecord.read(mBuffer, 0, mBuffer.length);
        if (read > 0) {
            queue(read, 0);
        }
    }

    @Override
    protected void signalEndOfInput() {
        queue(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private void queue(int length, int flags) {
        // Audio waits up to 10 ms for an input buffer; the end-of-stream marker waits without
        // limit (-1), since drain(true) loops until the codec reports end of stream.
        int index = mMediaCodec.dequeueInputBuffer(flags == 0 ? TIMEOUT_US : -1);
        if (index < 0) {
            return; // the codec is busy: this chunk is dropped
        }
        ByteBuffer input = mMediaCodec.getInputBuffer(index);
        input.clear();
        input.put(mBuffer, 0, length);
        // Stamped when queued, on the same clock as the video frames.
        mMediaCodec.queueInputBuffer(index, 0, length, nowUs(), flags);
    }

    @Override
    protected void onRelease() {
        mAudioRecord.stop();
        mAudioRecord.release();
    }
}
