/*
 * Builds and drives the camera screen's view layer: it inflates the preview layout, routes taps,
 * zoom and surface events to a PhotoController, and shows each capture for confirmation. A photo
 * arrives as JPEG bytes through animateCapture, is decoded and rotated off the UI thread by
 * DecodeTask, and is then shown by showPreviewIamge. A video is recorded through a
 * MediaMuxerWrapper, and the encoder listener plays the file back once it stops. In select mode
 * the close tab returns to live preview and the done tab hands the media on, reading flags that
 * the capture-button callbacks set beforehand.
 */
package com.tencent.seenew.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.CreateWorksActivity;
import com.tencent.seenew.activity.photo.AblumListInterface;
import com.tencent.seenew.activity.photo.AlbumUtil;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.activity.photo.LocalVideo.IMediaPlayer;
import com.tencent.seenew.activity.photo.LocalVideo.LocalVideoMediaPlayer;
import com.tencent.seenew.activity.photo.PhotoCropActivity;
import com.tencent.seenew.activity.video.encoder.MediaAudioEncoder;
import com.tencent.seenew.activity.video.encoder.MediaEncoder;
import com.tencent.seenew.activity.video.encoder.MediaMuxerWrapper;
import com.tencent.seenew.activity.video.encoder.MediaVideoEncoder;
import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.ui.CameraGLView;
import com.tencent.seenew.camera.ui.FaceView;
import com.tencent.seenew.camera.ui.FocusIndicator;
import com.tencent.seenew.camera.ui.PhotoMenu;
import com.tencent.seenew.camera.ui.PieRenderer;
import com.tencent.seenew.camera.ui.PreviewFrameLayout;
import com.tencent.seenew.camera.ui.RenderOverlay;
import com.tencent.seenew.camera.ui.ZoomRenderer;
import com.tencent.seenew.camera.utils.AnimUtil;
import com.tencent.seenew.camera.utils.ApiHelper;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.view.CameraCaptureButtonLayout;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the preview features and UI.
 */
@TargetApi(14)
public class PhotoUI implements
        CameraInterface.CameraFaceDetectionCallback, CameraInterface.CameraPreviewDataCallback,
        FocusOverlayManager.FocusUI, PreviewGestures.SingleTapListener {
    private static final String TAG = PhotoUI.class.getSimpleName();

    public interface SurfaceTextureSizeChangedListener {
        void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight);
    }

    /**
     * Album host supplied by the constructor. It may be null, so every call on it is guarded. It
     * is told to stop or allow page swiping while a preview or recording is on screen.
     */
    protected AblumListInterface mAblumListInterface;
    /**
     * These two focus-ring images are placed and animated by setFocusPosition. They are hidden
     * again by clearFocus or when their animations end.
     */
    protected ImageView mFocusBigCircle;
    protected ImageView mFocusSmallCircle;
    // our subviews
    private Activity mActivity;
    private PhotoController mController;
    private View mRootView;
    private FrameLayout mLayoutPreview;
    private PreviewFrameLayout mPreviewFrameLayout;
    private CameraGLView mGLSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private PreviewSurfaceHolderCallback mPreviewSurfaceHolderCallback;
    private RenderOverlay mRenderOverlay;
    private View mFlashOverlay;
    private FaceView mFaceView;
    protected View mBtnFlash;
    protected View mBtnSwitch;
    protected ImageView mImagePreview;
    protected SurfaceView mSurfaceView;
    protected ImageView mTabPicture;
    protected ImageView mTabCamera;
    protected ImageView mTabClose;
    protected ImageView mTabDone;
    /* mirror shoot video start */
    protected LocalVideoMediaPlayer mMediaPlayer = new LocalVideoMediaPlayer();
    /**
     * Set only by a successful start in onCaptureButtonVideoStart, and cleared by the matching
     * stop or a failed startRecording. It keeps onCaptureButtonVideoStop from stopping a recording
     * twice.
     */
    private boolean mIsStartedCaptureVideo;
    /**
     * Tells the close and done tabs whether the pending result is a video or a photo. It is set at
     * each capture button press.
     */
    protected boolean mIsCaptureVideo;
    /**
     * mPhotoUri and mIsSaveImageFinished are reset by onCaptureButtonPhoto and set by
     * onImageSaved. The done tab ignores a photo until both are set.
     */
    protected Uri mPhotoUri;
    protected boolean mIsSaveImageFinished;
    /**
     * These two flags record whether the flash and switch buttons were visible when
     * hideCtrlButtons ran, so showCtrlButtons restores only those.
     */
    protected boolean mIsFlashBtnShowed;
    protected boolean mIsSwitchBtnShowed;
    /**
     * Output path of the last recording, taken from the muxer in stopRecording. It is cleared to
     * null when a new recording starts.
     */
    protected String mVideoPath;
    /**
     * Size of the playback SurfaceView, measured once on its first global layout.
     */
    protected int mSurfaceViewWidth;
    protected int mSurfaceViewHeight;
    /**
     * Wall-clock stop and start times of the last recording. Both onCaptureButtonVideoStop and the
     * encoder's onStopped treat the clip as usable only when stop minus start is at least 1500 ms.
     */
    private long mCaputreVideoStartEnd, mCaputreVideoStartTime;
    /**
     * Handler bound to the thread that builds this object, used to delay UI work after taps and
     * encoder callbacks.
     */
    protected Handler mUiHandler = new Handler();
    //for mirror shoot
    private ImageView mCloseBtn;
    protected CameraCaptureButtonLayout mCaptureLayout;
    //mirror shoot end

    // zoom related
    private int mZoomMax;
    private List<Integer> mZoomRatios;

    // Preview frame layout size.
    private int mPreviewWidth = 0;
    /**
     * Current preview frame size, 0 until a size callback arrives. It sets the JPEG sample size in
     * DecodeTask and the encoder size in startRecording.
     */
    private int mPreviewHeight = 0;

    private Matrix mMatrix = null;
    /**
     * Landscape form of the preview ratio. It starts at 4:3, and updatePreviewAspectRatio only
     * ever stores values of 1 or more.
     */
    private float mAspectRatio = 4f / 3f;
    private ZoomRenderer mZoomRenderer;
    private PieRenderer mPieRenderer;
    private PhotoMenu mMenu;
    private PreviewGestures mGestures;

    /**
     * Set by startRecording and cleared by stopRecording.
     */
    private MediaMuxerWrapper mMuxer;
    /**
     * Guards mSurfaceHolder and the controller's ready and destroyed notifications in
     * PreviewSurfaceHolderCallback.
     */
    private final Object mSurfaceLock = new Object();
    /**
     * Forwards preview frame size changes to the controller only when the width or height actually
     * differs, so repeated layouts at the same size cause no work.
     */
    private PreviewFrameLayout.OnSizeChangedListener mLayoutSizeChangedListener
            = new PreviewFrameLayout.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            LogUtil.d(TAG, "[onSizeChanged] width = " + width + ", height = " + height);
            if (mPreviewWidth != width || mPreviewHeight != height) {
                mPreviewWidth = width;
                mPreviewHeight = height;
                mController.onPreviewSizeChanged(mPreviewWidth, mPreviewHeight);
            }
        }
    };

    /**
     * Attaches the playback display only while select mode is showing, that is while the close tab
     * is visible. It then swaps the live preview frame for the video surface, or shows a failure
     * toast when that surface is missing or not valid.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "mMediaPlayer onPrepared: ");
            }
            if (mTabClose.getVisibility() == View.VISIBLE) {
                SurfaceHolder sfhTrackHolder = mSurfaceView.getHolder();
                if (sfhTrackHolder != null && sfhTrackHolder.getSurface().isValid()) {
                    mp.setDisplay(sfhTrackHolder);
                    mPreviewFrameLayout.setVisibility(View.INVISIBLE);
                    mSurfaceView.setVisibility(View.VISIBLE);
                } else {
                    QQToast.makeText(mActivity, R.string.photo_preview_create_video_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {

        public void onCompletion(IMediaPlayer mp) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "mMediaPlayer onCompletion: ");
            }
        }
    };

    /**
     * Callbacks for the playback surface only log. Display attachment happens in playVideo and
     * mPreparedListener.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {

        }

        public void surfaceCreated(SurfaceHolder holder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceCreated ");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceDestroyed ");
            }
        }
    };

    /**
     * Constructor of PhotoUI.
     */
    @TargetApi(14)
    public PhotoUI(Activity activity, PhotoController controller, View parent,AblumListInterface ablumListInterface) {
        mActivity = activity;
        mController = controller;
        mRootView = parent;
        mAblumListInterface = ablumListInterface;
        // Inflates the module layout straight into the given parent, so every later findViewById
        // on mRootView resolves inside it.
        mActivity.getLayoutInflater().inflate(R.layout.activity_camera_photo_module,
                (ViewGroup) mRootView, true);
        mFocusBigCircle = (ImageView) mRootView.findViewById(R.id.camera_focus_circle_big);
        mFocusSmallCircle = (ImageView) mRootView.findViewById(R.id.camera_focus_circle_small);
        mLayoutPreview = (FrameLayout) mRootView.findViewById(R.id.layout_preview);
        mActivity.getWindowManager().getDefaultDisplay();
        Point ls = new Point();
        CameraUtil.getDefaultDisplaySize(mActivity, ls);
        // The preview container is the screen's short side times 4/3 tall, giving a 3:4 portrait
        // area. For example, a 1080 by 1920 display gives 1080 * 4 / 3 = 1440 pixels; the division
        // is integer.
        int surviceHeight = Math.min(ls.x, ls.y) * 4/3;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)mLayoutPreview.getLayoutParams();
        rl.height = surviceHeight;
        mLayoutPreview.setLayoutParams(rl);

        LogUtil.d(TAG, "[initUI] find SurfaceView");

        mPreviewFrameLayout = (PreviewFrameLayout) mRootView.findViewById(R.id.preview_frame);
        // Registered before any layout pass so the controller learns the very first preview size.
        mPreviewFrameLayout.setOnSizeChangedListener(mLayoutSizeChangedListener);
        mGLSurfaceView = (CameraGLView) mRootView.findViewById(R.id.preview_glsurface_view);
        mGLSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceHolder = mGLSurfaceView.getHolder();
        mPreviewSurfaceHolderCallback = new PreviewSurfaceHolderCallback();
        // This holder callback is how the controller learns when the GL preview surface can be
        // used or must be released.
        mSurfaceHolder.addCallback(mPreviewSurfaceHolderCallback);

        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);
        mFlashOverlay = mRootView.findViewById(R.id.flash_overlay);
        // Starts the flash overlay fully transparent, so it only becomes visible through
        // animateFlash.
        if (ApiHelper.hasHoneycomb()) {
            mFlashOverlay.setAlpha(0f);
        }

        // The face view stub is inflated once here. If the stub is absent, mFaceView stays null
        // and every face-related method does nothing.
        ViewStub faceViewStub = (ViewStub) mRootView.findViewById(R.id.face_view_stub);
        if (faceViewStub != null) {
            faceViewStub.inflate();
            mFaceView = (FaceView) mRootView.findViewById(R.id.face_view);
        }

        mBtnFlash = mRootView.findViewById(R.id.flash_btn);
        mBtnSwitch = mRootView.findViewById(R.id.switch_btn);
        mImagePreview = (ImageView) mRootView.findViewById(R.id.camera_image_preview);
        mCloseBtn = (ImageView) mRootView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCaptureLayout = (CameraCaptureButtonLayout) mRootView.findViewById(R.id.capture_button);
        // Maps the intent extra to the capture layout's function flag. A value of 1 selects flag
        // 2; any other value, or a missing extra, selects flag 1.
        int functionFlag = mActivity.getIntent().getIntExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 0) == 1 ? 2 : 1;
        mCaptureLayout.setFunctionFlag(functionFlag);

        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.video_surfaceView);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT); //translucent半透明 transparent透明
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(mCallback);
        // Records the playback surface size on its first global layout, then removes itself and
        // hides the view. The view has to be laid out once to get a size before it is set to GONE.
        mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                mSurfaceViewWidth = mSurfaceView.getWidth();
                mSurfaceViewHeight = mSurfaceView.getHeight();
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2,
                            "onGlobalLayout,mSurfaceViewWidth:" + mSurfaceViewWidth + ",mSurfaceViewHeight:" + mSurfaceViewHeight);
                }
                mSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSurfaceView.setVisibility(View.GONE);
            }
        });

        // The tab views are looked up on the activity, not on mRootView, so they must exist in the
        // activity's own layout.
        mTabPicture = (ImageView) mActivity.findViewById(R.id.tab_picture);
        mTabCamera = (ImageView) mActivity.findViewById(R.id.tab_camera);
        mTabClose = (ImageView) mActivity.findViewById(R.id.tab_close);
        // The close tab leaves select mode: it tears down whichever preview is shown, video or
        // photo, and restarts the live camera preview.
        mTabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCaptureVideo) {
                    hidePreviewVideo();
                    mController.startPreview();
                } else {
                    hidePreviewImage();
                    mController.startPreview();
                }
            }
        });

        mTabDone = (ImageView) mActivity.findViewById(R.id.tab_done);
        mTabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done tab builds a single LocalMediaInfo, either a video from mVideoPath or a
                // photo queried from mPhotoUri once saving has finished. When neither is ready it
                // returns at once, skipping the delayed hide as well.
                LocalMediaInfo mediaInfo = null;
                if (mIsCaptureVideo) {
                    if (TextUtils.isEmpty(mVideoPath)) {
                        return;
                    }
                    mediaInfo = new LocalMediaInfo();
                    mediaInfo.path = mVideoPath;
                    mediaInfo.isRecord = true;
                    mediaInfo.mMimeType = "video/mp4";
                } else {
                    if (!mIsSaveImageFinished || mPhotoUri == null) {
                        return;
                    }
                    mediaInfo = AlbumUtil.queryOneImage(BaseApplication.getContext(), mPhotoUri);
                }
                if (mediaInfo != null) {
                    // The selected list is put on the activity's own incoming intent. That same
                    // intent is then reused to start the next screen or returned as the result.
                    final Intent intent = mActivity.getIntent();
                    ArrayList<LocalMediaInfo> selectedMediaList = new ArrayList<>();
                    selectedMediaList.add(mediaInfo);
                    intent.putExtra("PhotoConst.SELECTED_PATHS", selectedMediaList);

                    // Chooses one of three routes from the incoming extras. It can forward to the
                    // creation screen and finish, open the crop screen for a result while staying
                    // alive, or return RESULT_OK to the caller and finish. The first flag found
                    // true wins.
                    if (mActivity.getIntent().getBooleanExtra("PhotoConst.IS_FORWARD_TO_CREAT",false)) {
                        intent.setClass(mActivity, CreateWorksActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else if (mActivity.getIntent().getBooleanExtra("PhotoConst.PhotoCropActivity", false)) {
                        intent.setClass(mActivity, PhotoCropActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", mediaInfo.path);
                        mActivity.startActivityForResult(intent, 0);
                    } else {
                        intent.putExtra("PhotoConst.IS_FROM_CAMERA", true);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                }

                // Hides the shown preview 300 ms later. This still runs when the image lookup
                // returned null and nothing was handed on.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsCaptureVideo) {
                            hidePreviewVideo();
                        } else {
                            hidePreviewImage();
                        }
                    }
                },300);

            }
        });
    }

    /**
     * Forwards the lifecycle to the GL preview view. onPause also clears any drawn face boxes.
     */
    public void onResume() {
        mGLSurfaceView.onResume();
    }

    public void onPause() {
        mGLSurfaceView.onPause();

        if (mFaceView != null) {
            mFaceView.clear();
        }
    }

    /**
     * Select mode swaps the picture and camera tabs for close and done, and stops album page
     * swiping. switchTabToNormalMode reverses each of these steps.
     */
    public void switchTabToSelectMode() {
        mTabPicture.setVisibility(View.GONE);
        mTabCamera.setVisibility(View.GONE);
        mTabClose.setVisibility(View.VISIBLE);
        mTabDone.setVisibility(View.VISIBLE);
        if (mAblumListInterface != null) {
            mAblumListInterface.enableViewPageSlide(false);
        }
    }

    public void switchTabToNormalMode() {
        mTabPicture.setVisibility(View.VISIBLE);
        mTabCamera.setVisibility(View.VISIBLE);
        mTabClose.setVisibility(View.GONE);
        mTabDone.setVisibility(View.GONE);
        if (mAblumListInterface != null) {
            mAblumListInterface.enableViewPageSlide(true);
        }
    }

    public void updatePreviewSize(int width, int height) {
    }

    /**
     * Normalizes the ratio to landscape form; for example, 0.75 becomes 1 / 0.75 ≈ 1.333. A zero
     * or negative value is logged and ignored.
     */
    public void updatePreviewAspectRatio(float aspectRatio) {
        if (aspectRatio <= 0) {
            Log.e(TAG, "Invalid aspect ratio: " + aspectRatio);
        } else {
            if (aspectRatio < 1.0f) {
                aspectRatio = 1.0f / aspectRatio;
            }

            if (mAspectRatio != aspectRatio) {
                mAspectRatio = aspectRatio;
            }
        }
    }

    /**
     * Stops the camera preview and shows the decoded still in mImagePreview. It then enters select
     * mode with every control hidden, the shutter included.
     */
    protected void showPreviewIamge(final Bitmap bitmap) {

        mController.stopPreview();

        mImagePreview.setImageBitmap(bitmap);
        mImagePreview.setVisibility(View.VISIBLE);
        switchTabToSelectMode();
        hideCtrlButtons(true);
    }

    /**
     * Detaches the bitmap from the view before recycling it, so the ImageView is never left
     * holding a recycled bitmap. It then restores the controls and normal mode.
     */
    protected void hidePreviewImage() {
        Drawable drawable = mImagePreview.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        mImagePreview.setVisibility(View.GONE);
        mImagePreview.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        showCtrlButtons();
        switchTabToNormalMode();
    }

    /**
     * Stops playback and puts the live preview frame back in front of the now-hidden video
     * surface.
     */
    protected void hidePreviewVideo() {

        mMediaPlayer.stop();
        mSurfaceView.setVisibility(View.INVISIBLE);
        mPreviewFrameLayout.setVisibility(View.VISIBLE);

        showCtrlButtons();
        switchTabToNormalMode();
    }


    /**
     * The shutter is hidden only when hideCapture is true, as for a photo preview; during
     * recording it stays visible. Flash and switch buttons are always hidden, and their earlier
     * visibility is remembered.
     */
    protected void hideCtrlButtons(boolean hideCapture) {
        if (hideCapture) {
            mCaptureLayout.setVisibility(View.INVISIBLE);
        }

        mCloseBtn.setVisibility(View.INVISIBLE);
        if (mBtnFlash.getVisibility() == View.VISIBLE) {
            mBtnFlash.setVisibility(View.INVISIBLE);
            mIsFlashBtnShowed = true;
        } else {
            mIsFlashBtnShowed = false;

        }

        if (mBtnSwitch.getVisibility() == View.VISIBLE) {
            mBtnSwitch.setVisibility(View.INVISIBLE);
            mIsSwitchBtnShowed = true;
        } else {
            mIsSwitchBtnShowed = false;
        }
    }

    /**
     * Always shows and resets the shutter and close button. Flash and switch come back only if
     * hideCtrlButtons found them visible.
     */
    protected void showCtrlButtons() {
        mCaptureLayout.setVisibility(View.VISIBLE);
        mCaptureLayout.reset();

        mCloseBtn.setVisibility(View.VISIBLE);
        if (mIsFlashBtnShowed) {
            mBtnFlash.setVisibility(View.VISIBLE);
        }

        if (mIsSwitchBtnShowed) {
            mBtnSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the previous photo state so the done tab waits for onImageSaved to report this new
     * shot.
     */
    public void onCaptureButtonPhoto() {
        mPhotoUri = null;
        mIsSaveImageFinished = false;
        mIsCaptureVideo = false;
    }

    /**
     * Camera states 3, 4 and 5 reject a new recording and only log. Otherwise the state becomes 3,
     * the old path is cleared, every control but the shutter is hidden, the muxer starts, paging
     * is disabled and the start time is stored.
     */
    public void onCaptureButtonVideoStart() {
        final int cameraState = mController.getCameraState();
        QLog.i(TAG, 2, "[captureVideo] + BEGIN");
        if (cameraState == 3
                || cameraState == 4
                || cameraState == 5) {
            LogUtil.e(TAG, "mCameraState = " + cameraState);
            LogUtil.e(TAG, "mMediaSaveManager queue full");
        } else {
            mIsStartedCaptureVideo = true;
            mIsCaptureVideo = true;
            mController.setCameraState(3);
            mVideoPath = null;
            hideCtrlButtons(false);
            startRecording();

            if (mIsStartedCaptureVideo && mAblumListInterface != null) {
                mAblumListInterface.enableViewPageSlide(false);
            }
            mCaputreVideoStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Ignored unless a recording is running; the muxer is stopped either way. A clip of at least
     * 1500 ms disables capture and waits for the encoder's onStopped to show it. For example, a
     * start at 10000 ms and a stop at 11200 ms give 1200 ms, so a toast shows, the state returns
     * to 1 and the controls come back.
     */
    public void onCaptureButtonVideoStop() {
        if (mIsStartedCaptureVideo) {
            mIsStartedCaptureVideo = false;
            mCaptureLayout.reset();
            stopRecording();
            if (mAblumListInterface != null) {
                mAblumListInterface.enableViewPageSlide(true);
            }
            mCaputreVideoStartEnd = System.currentTimeMillis();
            if (mCaputreVideoStartEnd >= mCaputreVideoStartTime && mCaputreVideoStartEnd - mCaputreVideoStartTime >= 1500) {
                mCaptureLayout.setEnableCameraCapture(false);
            } else {
                QQToast.makeText(mActivity, "录制的视频时长太短！", Toast.LENGTH_SHORT).show();
                mController.setCameraState(1);
                showCtrlButtons();
                switchTabToNormalMode();
            }
        }
    }

    /**
     * Marks the saved photo as ready for the done tab.
     */
    public void onImageSaved(Uri saveUri) {
        mIsSaveImageFinished = true;
        mPhotoUri = saveUri;
    }


    /**
     * Returns the root view of this UI.
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * On first open, the renderers, menu and gesture handler are created and added to the overlay
     * once. Later opens reuse them but re-initialize the menu with the new settings and refresh
     * zoom support from the new parameters.
     */
    public void onCameraOpened(Camera.Parameters param, CameraSettings settings,
            PhotoMenu.OnMenuListener listener) {
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mRenderOverlay.addRenderer(mPieRenderer);
        }

        if (mMenu == null) {
            mMenu = new PhotoMenu(mActivity, listener);
        }
        mMenu.initialize(settings);

        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }

        if (mGestures == null) {
            // this will handle gesture disambiguation and dispatching
            mGestures = new PreviewGestures(mActivity, this, mZoomRenderer);
            mRenderOverlay.setGestures(mGestures);
        }
        mGestures.setZoomEnabled(param.isZoomSupported());
        mGestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.requestLayout();

        if (!CameraSettings.DISABLE_ZOOM) {
            initializeZoom(param);
        }
    }

    public void onCameraClosed() {
    }

    /**
     * Decoding runs on a background thread, and the task shows the preview when it finishes.
     */
    public void animateCapture(final byte[] jpegData, int orientation, int naturalOrientation,
            boolean mirror) {
        DecodeTask task = new DecodeTask(jpegData, orientation, naturalOrientation, mirror);
        task.execute();
    }

    public void initializeFirstTime() {
        mCaptureLayout.onCreateView(mController); // 实例化mCaptureLayout，用于拍摄和录制
        mCaptureLayout.setVisibility(View.VISIBLE);
    }

    public void initializeSecondTime(Camera.Parameters param) {
        if (!CameraSettings.DISABLE_ZOOM) {
            initializeZoom(param);
        }
    }

    /**
     * Returns early when zoom is unsupported or before onCameraOpened has made the zoom renderer.
     * The current zoom index is checked against the ratio list before the lookup, so an
     * out-of-range index leaves the renderer untouched.
     */
    public void initializeZoom(Camera.Parameters param) {
        if ((param == null) || !param.isZoomSupported()
                || (mZoomRenderer == null)) {
            return;
        }
        mZoomMax = param.getMaxZoom();
        mZoomRatios = param.getZoomRatios();
        int zoom = param.getZoom();
        if ((mZoomRenderer != null) && (mZoomRatios != null) && (zoom >= 0) && (zoom < mZoomRatios.size())) {
            mZoomRenderer.setZoomMax(mZoomMax);
            mZoomRenderer.setZoom(zoom);
            mZoomRenderer.setZoomValue(mZoomRatios.get(param.getZoom()));
            mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
        }
    }

    public void animateFlash() {
        AnimUtil.startFlashAnimation(mFlashOverlay);
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) {
            mGestures.setEnabled(enable);
        }
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        // Drops taps that CameraUtil rejects before the controller sees them.
        if (!CameraUtil.isValidCameraClickEvent()) {
            return;
        }

        mController.onSingleTapUp(view, x, y);
    }

    /**
     * Returns true, consuming the press, while the camera is busy. Otherwise it passes the press
     * to the activity and returns false. The close button also goes through this method.
     */
    public boolean onBackPressed() {
        if (!mController.isCameraIdle())  {
            return true;
        }

        if (mActivity != null) {
            mActivity.onBackPressed();
        }
        return false;
    }

    public void setDisplayOrientation(int orientation) {
        if (mFaceView != null) {
            mFaceView.setDisplayOrientation(orientation);
        }
    }

    /**
     * Reports false when there is no capture layout.
     */
    public boolean isShutterPressed() {
        return (mCaptureLayout == null) ? false : mCaptureLayout.isPressed();
    }

    public void enableShutter(boolean enable) {
        if (mCaptureLayout != null) {
            mCaptureLayout.setEnabled(enable);
        }
    }

    /**
     * Requests focus in the way the current input mode allows before marking the button as
     * pressed.
     */
    public void pressShutterButton() {
        if (mCaptureLayout != null) {
            if (mCaptureLayout.isInTouchMode()) {
                mCaptureLayout.requestFocusFromTouch();
            } else {
                mCaptureLayout.requestFocus();
            }
            mCaptureLayout.setPressed(true);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mGLSurfaceView.getSurfaceTexture();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Uses the face view while faces are present, and the pie renderer otherwise.
     */
    private FocusIndicator getFocusIndicator() {
        return (mFaceView != null && mFaceView.faceExists()) ? mFaceView : mPieRenderer;
    }

    @Override
    public boolean hasFaces() {
        return (mFaceView != null && mFaceView.faceExists());
    }

    public void clearFaces() {
        if (mFaceView != null) {
            mFaceView.clear();
        }
    }

    @Override
    public void clearFocus() {
        Log.d(TAG, "[clearFocus]");
        mFocusSmallCircle.setVisibility(View.INVISIBLE);
        mFocusBigCircle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFocusPosition(int x, int y) {
        // Centres both rings on (x, y) with left and top margins; for example, a 120 pixel wide
        // ring at x = 500 gets a left margin of 440. It then starts an independent animation
        // timeline for each ring.
        Log.d(TAG, "[setFocusPosition] x:" + x + " y:" + y);
        mPieRenderer.setFocus(x, y);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFocusBigCircle
                .getLayoutParams();
        layoutParams.setMargins(x - mFocusBigCircle.getWidth() / 2,
                y - mFocusBigCircle.getHeight() / 2, 0, 0);
        mFocusBigCircle.setLayoutParams(layoutParams);
        mFocusBigCircle.setVisibility(View.VISIBLE);

        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleBigX2S = ObjectAnimator.ofFloat(mFocusBigCircle, "scaleX", 2.0f,
                1.0f);
        scaleBigX2S.setDuration(100);
        ObjectAnimator scaleBigY2S = ObjectAnimator.ofFloat(mFocusBigCircle, "scaleY", 2.0f,
                1.0f);
        scaleBigY2S.setDuration(100);
        ObjectAnimator alphaSmall2B = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                0f, 1f);
        alphaSmall2B.setDuration(100);
        ObjectAnimator alphaSmall1 = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                1f, 1f);
        alphaSmall1.setDuration(100);
        ObjectAnimator rotationBig = ObjectAnimator.ofFloat(mFocusBigCircle, "rotation", 0f, 100f,
                90f);
        rotationBig.setDuration(300);
        ObjectAnimator alphaSmall3 = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                1f, 1f);
        alphaSmall3.setDuration(500);
        ObjectAnimator alphaBig = ObjectAnimator.ofFloat(mFocusBigCircle, "alpha",
                1f, 0.2f, 0.7f, 0.2f, 0.7f);
        alphaBig.setDuration(4000);

        // Every before() here hangs off the first scale animator, so after its 100 ms the other
        // four start together. The set ends with the 4000 ms alpha pulse, about 4100 ms in, and
        // the end listener then hides the big ring.
        animatorSet.play(scaleBigX2S).with(scaleBigY2S).with(alphaSmall2B).before(alphaSmall1)
                .before(rotationBig).before(alphaSmall3).before(alphaBig);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFocusBigCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mFocusSmallCircle
                .getLayoutParams();
        layoutParams1.setMargins(x - mFocusSmallCircle.getWidth() / 2,
                y - mFocusSmallCircle.getHeight() / 2, 0, 0);
        mFocusSmallCircle.setLayoutParams(layoutParams1);
        mFocusSmallCircle.setVisibility(View.VISIBLE);

        final AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator scaleSmallX2S = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleX",2.0f,
                1.0f);
        scaleSmallX2S.setDuration(100);
        ObjectAnimator scaleSmallY2S = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleY", 2.0f,
                1.0f);
        scaleSmallY2S.setDuration(100);
        ObjectAnimator alphaSmall2B1 = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                0f,1f);
        alphaSmall2B1.setDuration(100);
        ObjectAnimator alphaSmall1S = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                0.9f, 1f);
        alphaSmall1S.setDuration(300);
        ObjectAnimator alphaSmallX2S = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleX",
                1f, 0.7f, 0.8f);
        alphaSmallX2S.setDuration(200);
        ObjectAnimator alphaSmallY2S = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleY",
                1f, 0.7f, 0.8f);
        alphaSmallY2S.setDuration(200);

        AnimatorSet animatorSet2 = new AnimatorSet();

        animatorSet2.play(alphaSmallX2S).with(alphaSmallY2S);
        ObjectAnimator alphaSmalls1 = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                1f , 0.9f,1f);
        alphaSmalls1.setDuration(300);
        ObjectAnimator alphaSmallX2B = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleX",
                0.8f, 1.2f, 1f);
        alphaSmallX2B.setDuration(200);
        ObjectAnimator alphaSmallY2B = ObjectAnimator.ofFloat(mFocusSmallCircle, "scaleY",
                0.8f,1.2f,1f);
        alphaSmallY2B.setDuration(200);

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(alphaSmallX2B).with(alphaSmallY2B);

        ObjectAnimator alphaSmalls2 = ObjectAnimator.ofFloat(mFocusSmallCircle, "alpha",
                1f, 0.3f, 1f,0.3f,1f);
        alphaSmalls2.setDuration(4000);


        // The small ring follows the same pattern. After its 100 ms scale-in, the alpha steps and
        // both nested scale sets start at once, and the 4000 ms alpha pulse decides when the set
        // ends and the ring is hidden.
        animatorSet1.play(scaleSmallX2S).with(scaleSmallY2S).with(alphaSmall2B1).before(alphaSmall1S)
                .before(animatorSet2).before(alphaSmalls1).before(animatorSet3).before(alphaSmalls2);
        animatorSet1.start();

        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFocusSmallCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * These focus-state callbacks only log. The rings are driven by setFocusPosition and
     * clearFocus instead.
     */
    @Override
    public void onFocusStarted() {
        Log.d(TAG, "[onFocusStarted]");
    }

    @Override
    public void onFocusSucceeded(boolean timeout) {
        Log.d(TAG, "[onFocusSucceeded]");
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        Log.d(TAG, "[onFocusFailed]");
    }

    @Override
    public void pauseFaceDetection() {
        if (mFaceView != null) {
            mFaceView.pause();
        }

    }

    @Override
    public void resumeFaceDetection() {
        if (mFaceView != null) {
            mFaceView.resume();
        }
    }

    /**
     * Clears old faces and makes the view visible. It then sets orientation and mirroring before
     * resuming drawing.
     */
    public void onStartFaceDetection(int orientation, boolean mirror) {
        if (mFaceView != null) {
            mFaceView.clear();
            mFaceView.setVisibility(View.VISIBLE);
            mFaceView.setDisplayOrientation(orientation);
            mFaceView.setMirror(mirror);
            mFaceView.resume();
        }
    }

    @Override
    public void onFaceDetection(android.hardware.Camera.Face[] faces, CameraInterface.CameraProxy camera) {
        // Shows one toast per callback saying whether any face was found. A null or empty array
        // counts as no faces.
        Log.d(TAG, "[onFaceDetection] faces = " + faces + ", length = " + (faces == null ? 0 : faces.length));
        if (faces != null && faces.length > 0) {
            QQToast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_tips_find_faces), Toast.LENGTH_SHORT).show();
        } else {
            QQToast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_tips_find_no_faces), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraInterface.CameraProxy camera, int faceCount) {
        // Makes the same toast choice, driven by the face count that arrives with each preview
        // frame.
        LogUtil.d(TAG, "[onPreviewFrame] data.length = " + data.length + ", camera = " + camera + ", faceCount = " + faceCount);
        if (faceCount > 0) {
            QQToast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_tips_find_faces), Toast.LENGTH_SHORT).show();
        } else {
            QQToast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_tips_find_no_faces), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used to decode the bytes to a bitmap in a background thread.
     */
    private class DecodeTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The inputs are captured at construction. The JPEG array is read later on the background
         * thread.
         */
        private final byte[] mData;
        private int mOrientation;
        private int mNaturalOrientation;
        private boolean mMirror;

        public DecodeTask(byte[] data, int orientation, int naturalOrientation, boolean mirror) {
            mData = data;
            mOrientation = orientation;
            mMirror = mirror;
            mNaturalOrientation = naturalOrientation;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Decodes in two passes. The first reads only the bounds, CameraUtil turns them and
            // the preview size into a sample size, and the second decodes the scaled bitmap. An
            // OutOfMemoryError yields null, which onPostExecute reports.
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(mData, 0, mData.length, options);
                int inSampleSize = CameraUtil.calculateInSampleSizeForFullScreen(options, mPreviewWidth, mPreviewHeight);
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length, options);

                int newOrientation = mOrientation;
                LogUtil.d(TAG, "[onPictureTaken] doInBackground = o:" + mOrientation + " n:" +
                        mNaturalOrientation + " w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight());
                // Landscape bitmaps get their rotation corrected for these sensor/device orientation pairs
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    // Worked cases: natural 270 with orientation 0 gives 90, or 270 when mirrored.
                    // Natural 180 with orientation 270 gives 90, or keeps 270 when mirrored. Other
                    // pairs, and every bitmap that is not wider than tall, keep mOrientation.
                    if (mNaturalOrientation == 270 && mOrientation == 0) {
                        newOrientation = mMirror ? 270 : 90;
                    } else if (mNaturalOrientation == 90 && mOrientation == 180){
                        newOrientation = mMirror ? 270 : 90;
                    } else if (mNaturalOrientation == 180 && mOrientation == 270) {
                        newOrientation = mMirror ? mOrientation : 90;
                    } else if (mNaturalOrientation == 180 && mOrientation == 90) {
                        newOrientation = mMirror ? 270 : mOrientation;
                    }
                }

                LogUtil.d(TAG, "[onPictureTaken] doInBackground = newO:" + mOrientation);
                // Transforms only when there is a rotation or mirroring. Because preRotate
                // multiplies on the right, each pixel is rotated first and then flipped
                // horizontally by the -1 x scale.
                if (newOrientation != 0 || mMirror) {
                    Matrix matrix = new Matrix();
                    if (mMirror) {
                        matrix.setScale(-1f, 1f);
                    }
                    matrix.preRotate(newOrientation);
                    Bitmap originBitmap = bitmap;
                    bitmap = Bitmap.createBitmap(originBitmap, 0, 0,
                            originBitmap.getWidth(), originBitmap.getHeight(), matrix, false);
                    // The source is recycled only when createBitmap returned a different bitmap,
                    // never the one about to be returned.
                    if (bitmap != null && bitmap != originBitmap) {
                        LogUtil.d(TAG, "recycle rotate origin bitmap");
                        originBitmap.recycle();
                    }
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap =  null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread, so it may touch views directly.
            if (bitmap != null) {
                showPreviewIamge(bitmap);
            } else {
                QQToast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_warning_out_of_memory), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tracks the GL preview surface. On creation it publishes the holder and tells the controller
     * the preview UI is ready. On destruction it unregisters this callback, clears the holder and
     * notifies the controller, with both paths holding mSurfaceLock.
     */
    private class PreviewSurfaceHolderCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.i(TAG, "[surfaceCreated] + BEGIN");
            mSurfaceHolder = holder;
            synchronized (mSurfaceLock) {
                    mSurfaceHolder = holder;
                    mController.onPreviewUIReady();
            }
            LogUtil.i(TAG, "[surfaceCreated] + END");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.i(TAG, "[surfaceChanged] + BEGIN");
            LogUtil.d(TAG, "surfaceChanged:"+holder+", format = " + format + ", width = " + width + ", height = " + height);
            LogUtil.i(TAG, "[surfaceChanged] + END");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.i(TAG, "[surfaceDestroyed] + BEGIN");
            synchronized (mSurfaceLock) {
                mSurfaceHolder.removeCallback(this);
                mSurfaceHolder = null;
                mController.onPreviewUIDestroyed();
            }
            LogUtil.i(TAG, "[surfaceDestroyed] + END");
        }
    }

    /**
     * The controller may adjust the requested zoom index, and the ratio shown is looked up at the
     * index it returns. Focus taps in the pie renderer are blocked between zoom start and zoom
     * end.
     */
    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            LogUtil.i(TAG, "[onZoomValueChanged] index = " + index);
            int newIndex = mController.onZoomChanged(index);

            if(mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(newIndex));
            }
        }

        @Override
        public void onZoomStart() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(true);
            }
        }

        @Override
        public void onZoomEnd() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(false);
            }
        }
    }

    /**
     * Copies the view's laid-out size into the preview fields but, unlike
     * mLayoutSizeChangedListener, does not notify the controller.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;
            LogUtil.d(TAG, "[onLayoutChange] width = " + width + ", height = " + height);
            if (mPreviewWidth != width || mPreviewHeight != height) {
                mPreviewWidth = width;
                mPreviewHeight = height;
            }
        }
    }

    /**
     * Needs a non-empty file at mVideoPath. The old player is released and replaced, and playback
     * starts at position 0. The surface is then shown and set as the display with looping on;
     * errors in that last step are only logged.
     */
    protected void playVideo() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "playVideo mVideoPath:" + mVideoPath);
        }
        if (!FileUtils.fileExistsAndNotEmpty(mVideoPath)) {
            QQToast.makeText(mActivity, R.string.photo_preview_shortvideo_no_exits, Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }

        mMediaPlayer = new LocalVideoMediaPlayer();

        mMediaPlayer.setPreparedListener(mPreparedListener);
        mMediaPlayer.setCompletionListener(mCompletionListener);
        boolean playVideoResult = mMediaPlayer.play(mVideoPath,0);
        if (!playVideoResult) {
            QQToast.makeText(mActivity, "播放视频失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mSurfaceView.setVisibility(View.VISIBLE);
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.setLooping(true);
        } catch (Throwable e) {
            QLog.e(TAG, 2, "mMediaPlayer.setDisplay exception : ", e);
        }
    }

    private void startRecording() {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "startRecording:");
        }
        try {
            // The muxer writes an .mp4 file. Both encoders are built against it without being kept
            // here, and the muxer is prepared and started only after both exist.
            mMuxer = new MediaMuxerWrapper(".mp4");

            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "startRecording mPreviewWidth:" + mPreviewWidth + " mPreviewHeight:" + mPreviewHeight);
            }
            int width = mPreviewWidth;
            int height = mPreviewHeight;
            // Scales so the short side is at most 720, keeping the ratio. For example, a 1080 by
            // 1440 preview gives 1080 * 720 / 1080 = 720 by 1440 * 720 / 1080 = 960; smaller
            // previews keep their size.
            int minValue = Math.min(mPreviewWidth, mPreviewHeight);
            if (minValue > 720) {
                width = mPreviewWidth * 720 / minValue;
                height = mPreviewHeight * 720 / minValue;
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "startRecording width:" + width + " height:" + height);
                }
            }

            // for video capturing
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, width, height);
            // for audio capturing
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final Throwable e) {
            // Any failure undoes the start: it clears the flag, sets camera state 1, restores the
            // controls and returns to normal mode.
            Log.e(TAG, "startCapture:", e);
            mIsStartedCaptureVideo = false;
            mController.setCameraState(1);
            showCtrlButtons();
            switchTabToNormalMode();
        }
    }

    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onPrepared:encoder=" + encoder);
            }
            // The video encoder is attached to the GL view when it is prepared and detached when
            // it stops.
            if (encoder instanceof MediaVideoEncoder) {
                mGLSurfaceView.setVideoEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onStopped:encoder=" + encoder + " path:" + mVideoPath);
            }
            if (encoder instanceof MediaVideoEncoder) {
                mGLSurfaceView.setVideoEncoder(null);
            }

            // Only a clip of at least 1500 ms is shown. After 1000 ms, if the activity is still
            // alive and the file exists, the preview stops, select mode starts and the video
            // plays; if the file is missing, a failure toast appears instead. The activity is
            // checked again inside the delayed task.
            if (mCaputreVideoStartEnd >= mCaputreVideoStartTime && mCaputreVideoStartEnd - mCaputreVideoStartTime >= 1500) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                if (mVideoPath != null && FileUtils.fileExists(mVideoPath)) {
                                    QLog.i(TAG, 1, "onVideoCaptured do");
                                    mController.stopPreview();
                                    switchTabToSelectMode();
                                    mCaptureLayout.setVisibility(View.INVISIBLE);
                                    mPreviewFrameLayout.setVisibility(View.INVISIBLE);
                                    playVideo();
                                } else {
                                    QLog.i(TAG, 1, "onVideoCaptured failure");
                                    QQToast.makeText(BaseApplication.getContext(), "录制视频失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                QLog.i(TAG, 1, "onVideoCaptured isFinishing");
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Picks a preview size matching the long-to-short ratio of the 3:4 display area, for example
     * 1440 / 1080 ≈ 1.333, through CameraUtil. It returns null when no size is found.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes) {
        Point s = CameraUtil.getDisplay3_4Size(mActivity, new Point());
        LogUtil.d(TAG, "screen size = " + s);
        int targetHeight = Math.min(s.x, s.y);
        int targetWidth = Math.max(s.x, s.y);
        float screenRatio = (float)targetWidth / targetHeight;
        LogUtil.v(TAG, "targetHeight = " + targetHeight + ", targetWidght = " + targetWidth + ", screenRatio = " + screenRatio);
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(mActivity, sizes, screenRatio);
        if (optimalSize == null) {
            return null;
        } else {
            LogUtil.v(TAG,"optimalPreviewSize width = " + optimalSize.width + ", height = " + optimalSize.height);
            return optimalSize;
        }
    }

    /**
     * Copies the output path into mVideoPath, stops the muxer and drops it, so a second call does
     * nothing.
     */
    private void stopRecording() {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "stopRecording:mMuxer=" + mMuxer);
        }

        if (mMuxer != null) {
            mVideoPath = mMuxer.getOutputPath();

            mMuxer.stopRecording();
            mMuxer = null;
        }
    }


}
