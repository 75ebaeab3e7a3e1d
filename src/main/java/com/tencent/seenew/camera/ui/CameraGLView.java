/*
 * Draws the camera preview with OpenGL ES 2 on the GLSurfaceView's render thread. Each camera
 * frame that reaches the SurfaceTexture requests a render. onDrawFrame then latches the frame into
 * the external OES texture and draws it over the whole surface with the texture's transform
 * matrix. While an encoder is set, it draws the same frame again into a window surface made on the
 * encoder's input surface. The encoder and its EGL surface are changed only on the GL thread:
 * setVideoEncoder and onPause queue their work there, and onPause also detaches the texture so the
 * next onSurfaceCreated can attach a new one.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.seenew.activity.video.encoder.MediaVideoEncoder;
import com.tencent.seenew.camera.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview: the camera writes into this view's SurfaceTexture (an external OES
 * texture), and each frame is drawn to the screen and, while a video encoder is set, into the
 * encoder's input surface as well.
 */
public class CameraGLView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = CameraGLView.class.getSimpleName();

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Two triangles as a strip, in x,y pairs, covering clip space from corner (-1,-1) to (1,1).
     */
    private static final float[] VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1};
    /**
     * One texture coordinate for each vertex, in the same order; the shader passes them through
     * the SurfaceTexture matrix before sampling.
     */
    private static final float[] TEX_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    private final FloatBuffer mVertices = floatBuffer(VERTICES);
    private final FloatBuffer mTexCoords = floatBuffer(TEX_COORDS);
    /**
     * Refreshed from the SurfaceTexture on every frame before drawing; the encoder pass reuses the
     * same matrix.
     */
    private final float[] mTexMatrix = new float[16];
    private SurfaceTexture mSurfaceTexture;
    private int mProgram;
    private int mTexture;
    /**
     * The screen surface size from onSurfaceChanged; the encoder pass uses the encoder's own size
     * instead.
     */
    private int mWidth, mHeight;

    private MediaVideoEncoder mVideoEncoder;
    /**
     * Created lazily on the first frame drawn while an encoder is set, and destroyed when the
     * encoder changes or the view pauses.
     */
    private EGLSurface mEncoderSurface = EGL14.EGL_NO_SURFACE;

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        // A recordable config, so that the encoder's surface can share the context.
        setEGLConfigChooser(new RecordableConfigChooser());
        setRenderer(this);
        // Draws only on requestRender, which onFrameAvailable calls for each camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        if (Build.VERSION.SDK_INT >= 26) {
            // Ready before the GL thread runs, so that the preview can start as soon as the
            // camera is open; attached to the GL context in onSurfaceCreated.
            mSurfaceTexture = new SurfaceTexture(false);
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /** Starts (or, with null, stops) drawing the frames into the encoder. */
    public void setVideoEncoder(final MediaVideoEncoder encoder) {
        // Queued so the old surface is destroyed on the GL thread, where its display is current,
        // before the new encoder is stored; the next frame then makes a surface for it.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseEncoderSurface();
                mVideoEncoder = encoder;
            }
        });
    }

    @Override
    public void onPause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseEncoderSurface();
                // mTexture is 0 when no texture was made or it is already detached, so this never
                // detaches twice.
                if (mSurfaceTexture != null && mTexture != 0) {
                    mSurfaceTexture.detachFromGLContext();
                    mTexture = 0;
                }
            }
        });
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        // Runs each time a new GL context is made, so a new texture name is generated every time.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        mTexture = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Before API 26 the SurfaceTexture is first made here, bound to the new texture, and
        // getSurfaceTexture returns null until then; from 26 on, the one made in the constructor
        // is attached instead.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mTexture);
            mSurfaceTexture.setOnFrameAvailableListener(this);
        } else {
            mSurfaceTexture.attachToGLContext(mTexture);
        }
        mProgram = createProgram();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Skips frames while no texture is attached, e.g. between onPause's detach and the next
        // onSurfaceCreated.
        if (mSurfaceTexture == null || mTexture == 0) {
            return;
        }
        // Latches the newest camera frame into the texture; this must run on the thread whose
        // context owns the texture.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        draw(mWidth, mHeight);
        if (mVideoEncoder != null) {
            drawToEncoder();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private void drawToEncoder() {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        // The encoder surface must use the same EGL config as the current context to be made
        // current with it, so the config is looked up by the context's config id.
        if (mEncoderSurface == EGL14.EGL_NO_SURFACE) {
            int[] configId = new int[1];
            EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                    configs, 0, 1, count, 0);
            mEncoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], mVideoEncoder.getInputSurface(),
                    new int[]{EGL14.EGL_NONE}, 0);
            // On failure the encoder is dropped, so later frames draw only to the screen and stop
            // retrying.
            if (mEncoderSurface == EGL14.EGL_NO_SURFACE) {
                LogUtil.e(TAG, "eglCreateWindowSurface failed: " + EGL14.eglGetError());
                mVideoEncoder = null;
                return;
            }
        }
        // Switches drawing to the encoder surface with the same context, so the texture and
        // program stay usable. The screen surfaces saved above are restored afterwards; without
        // that, the next frame would draw into the encoder.
        EGL14.eglMakeCurrent(display, mEncoderSurface, mEncoderSurface, context);
        draw(mVideoEncoder.getWidth(), mVideoEncoder.getHeight());
        // Stamps the frame with the camera timestamp in nanoseconds, so the encoded timing follows
        // capture, not drawing.
        EGLExt.eglPresentationTimeANDROID(display, mEncoderSurface, mSurfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(display, mEncoderSurface);
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
        mVideoEncoder.frameAvailableSoon();
    }

    private void releaseEncoderSurface() {
        if (mEncoderSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), mEncoderSurface);
            mEncoderSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Both the screen pass and the encoder pass come through here, each with its own viewport
     * size; attribute and uniform locations are looked up on each call.
     */
    private void draw(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, as GL reads vertex data from
        // it; the position is reset to 0 so GL starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** RGB888 with ES 2 that an encoder surface can use too; without such a config, any RGB888. */
    private static class RecordableConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private static final int EGL_RECORDABLE_ANDROID = 0x3142;

        @Override
        public javax.microedition.khronos.egl.EGLConfig chooseConfig(javax.microedition.khronos.egl.EGL10 egl,
                javax.microedition.khronos.egl.EGLDisplay display) {
            javax.microedition.khronos.egl.EGLConfig config = choose(egl, display, true);
            return config != null ? config : choose(egl, display, false);
        }

        private javax.microedition.khronos.egl.EGLConfig choose(javax.microedition.khronos.egl.EGL10 egl,
                javax.microedition.khronos.egl.EGLDisplay display, boolean recordable) {
            // When not recordable, the slot holds EGL_NONE, which ends the list there, so the 1
            // after it is never read.
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                    EGL14.EGL_NONE};
            javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one matching config and returns null when none matches, which lets
            // the caller retry without the recordable attribute.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                return null;
            }
            return configs[0];
        }
    }
}
