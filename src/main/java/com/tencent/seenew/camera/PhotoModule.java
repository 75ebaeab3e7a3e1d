/*
 * Runs still-photo capture for the camera screen: it opens a camera through CameraManager, tunes
 * its Camera.Parameters, shows preview on the UI's SurfaceTexture, and handles focus, zoom, keys,
 * shutter and saving. init builds the UI, settings and orientation listener; onResume asks for the
 * camera, and onCameraOpenAvailable reads parameters and capabilities, creates or updates the
 * focus manager, starts preview and schedules a first autofocus. mCameraState is shared by every
 * entry point to accept or refuse taps, keys, focus and capture, and setCameraState also turns UI
 * gestures on or off. capture() sets the JPEG rotation and calls takePicture; the JPEG callback
 * works out orientation and size and passes the bytes to MediaSaveManager, whose listener
 * broadcasts the file and updates the UI. Delayed work and camera callbacks go through
 * MainHandler, and onPause stops preview, drops all pending messages and releases the device.
 */
package com.tencent.seenew.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.CameraProfile;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.photo.AblumListInterface;
import com.tencent.seenew.camera.adpater.CameraWrapper;
import com.tencent.seenew.camera.data.CameraSettings;
import com.tencent.seenew.camera.exif.ExifInterface;
import com.tencent.seenew.camera.ui.CameraRootView;
import com.tencent.seenew.camera.ui.PhotoMenu;
import com.tencent.seenew.camera.utils.ApiHelper;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.ExifUtil;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.camera.utils.StorageUtil;
import com.tencent.seenew.view.CameraCaptureButtonLayout;
import com.tencent.seenew.view.QQToast;

import java.util.List;

/**
 * 拍照模块，实现了{@link CameraModule}
 *
 * 实现了{@link FocusOverlayManager.Listener},
 * 实现的{@link PhotoController}接口,
 * 实现了{@link PhotoMenu.OnMenuListener},
 * 实现了CameraCaptureButtonLayout的CaptureButtonListener
 *
 * */

@TargetApi(14)
public class PhotoModule implements CameraInterface.CameraOpenCallback, CameraModule, FocusOverlayManager.Listener,
PhotoController,  PhotoMenu.OnMenuListener,
CameraCaptureButtonLayout.CaptureButtonListener {

	/** TAG，用于打印log */
	private static final String TAG = PhotoModule.class.getSimpleName();

	/** 保持屏幕常亮的时间 */
	private static final int SCREEN_DELAY = 2 * 60 * 1000;

	/** 打开相机失败的标志 */
	private static final int MSG_ON_OPEN_CAMERA_FAILED = 3;

	/** 相机被禁用的标志 */
	private static final int MSG_CAMERA_DISABLED = 5;

	/** 检查显示旋转的标志 */
	private static final int MSG_CHECK_DISPLAY_ROTATION = 7;

	/** 清除屏幕延时的标志 */
	private static final int MSG_CLEAR_SCREEN_DELAY = 8;

	/**
	 * Message code used by setCameraParametersWhenIdle: when the camera is busy it schedules this
	 * code 1000 ms later, and MainHandler then calls setCameraParametersWhenIdle(0) so the flags
	 * gathered in mUpdateSet are applied once the camera is idle.
	 */
	private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 9;

	/** 切换相机启动动画的标志 */
	private static final int MSG_SWITCH_CAMERA_START_ANIMATION = 11;

	/** 检查在线list存在更新的标志 */
	private static final int MSG_CHECK_ONLINE_LIST_UPDATE = 12;

	/**
	 * Message code sent 200 ms after a camera opens (openCameraCommon); MainHandler calls
	 * autoFocus for it only when the module is not paused, and onPause drops it if it is still
	 * queued.
	 */
	private static final int MSG_DELAY_AUTO_FOCUS = 13;

	/** 用于设置相机参数的标志位,代表所有参数都更新 */
	private static final int UPDATE_PARAM_ALL = -1;

	/** 用于设置相机参数的标志位,代表有初始化的参数改变 */
	private static final int UPDATE_PARAM_INITIALIZE = 1 << 0;

	/** 用于设置相机参数的标志位,代表有变焦的参数改变 */
	private static final int UPDATE_PARAM_ZOOM = 1 << 1;

	/** 用于设置相机参数的标志位,代表有偏好参数改变 */
	private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;

	/** 用于设置相机参数的标志位,代表有聚焦参数改变 */
	private static final int UPDATE_PARAM_FOCUS = 1 << 3;

	/** 用于设置相机参数的标志位,代表有快速抓拍参数改变 */
	private static final int UPDATE_PARAM_FAST_CPATURE = 1 << 4;

	/** 相机状态：预览已停止 */
	public static final int STATE_PREVIEW_STOPPED = 0;

	/** 相机状态：相机空闲 */
	public static final int STATE_IDLE = 1;

	/** 相机状态：相机正在对焦 */
	public static final int STATE_FOCUSING = 2;

	/** 相机状态：相机正在拍照 */
	public static final int STATE_SNAPSHOT_IN_PROGRESS = 3;

	/** 相机状态：相机正在切换相机 */
	public static final int STATE_SWITCHING_CAMERA = 4;

	/** 相机状态：相机打开失败 */
	public static final int STATE_OPEN_FAILED = 5;

	/** 相机状态：相机的状态未知 */
	public static final int STATE_UNKNOW = -1;

	/** 执行拍摄时，相机的状态 */
	private int mCameraState = STATE_UNKNOW;

	/** 要切换的相机id */
	private int mPendingSwitchCameraId = -1;

	/** 是否在相机空闲时拍照 */
	private boolean mSnapshotOnIdle = false;

	/** 相机打开失败标志 */
	private boolean mOpenCameraFail;

	/** 照相机被禁用 */
	private boolean mCameraDisabled;

	/**
	 * Scene mode chosen by updateCameraParametersFocus and updateCameraParametersFlashMode: auto
	 * when the device lists it, otherwise the device's current mode. Focus mode and flash mode are
	 * written only while this is auto.
	 */
	private String mSceneMode;

	/** 涉及显示的相关接口 */
	private PhotoUI mUI;

	/** 拍照时需要的部分参数和信息，因为涉及的参数比较少，并且基本不用改变，不用频繁更新 */
	private CameraSettings mCameraSetting;

	/** 相机参数类 */
	private Camera.Parameters mParameters;

	/** 打开相机时的初始参数 */
	private Camera.Parameters mInitialParameters;

	/** 当前相机id */
	private int mCameraId;

	/** 主界面的context */
	private Context mContext;

	/** 主界面的activity */
	private Activity mActivity;

	/** 相机预览界面的根布局 */
	private CameraRootView mCameraModuleRootView;

	/** 是否处于暂停状态 */
	private boolean mPaused;

	/** 是否开启人脸检测 */
	private boolean mFaceDetectionStarted = false;

	  /** 来自orientation event listener的原始数据 */
	  private int mLastRawOrientation;

	  /** 是否镜像，前置相镜像后置相机不镜像*/
	  private boolean mMirror;

	    /**
	     * 屏幕的显示旋转
	     */
	    private int mDisplayRotation;
	    /**
	     * 相机预览要显示的方向
	     */
	    private int mCameraDisplayOrientation;
	    /**
	     * 拍照图片的旋转角度
	     */
	    private int mJpegRotation;
	    /**
	     * 相机预览的显示方向
	     */
	    private int mDisplayOrientation;
	    /**
	     * 校正后的Exif方向
	     */
	    private int mAdjustExifOrientation;
	    /**
	     * 原始的Exif方向
	     */
	    private int mOriginExifOrientation;
	    /**
	     * 用于监听手机的角度，原始角度
	     */
	    private CameraOrientationEventListener mOrientationListener;
	    /**
	     * 取整后的设备方向
	     */
	    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	    /**
	     * 设置相机参数的变量
	     */
	    private int mUpdateSet;
	    /**
	     * 快门延迟时间
	     */
	    public long mShutterLag;

	    /**
	     * Taken from the activity in init; used to look up the MIME type of each saved file and
	     * handed to MediaSaveManager.addImage.
	     */
	    private ContentResolver mContentResolver;

        /**
         * 参数对焦相关，在mirror为true则不使用
         */
	    /** 是否支持Focus area */
	    private boolean mFocusAreaSupported;
	    /**　是否支持测光　*/
	    private boolean mMeteringAreaSupported;
	    /**　是否支持自动曝光(ae)锁定　*/
	    private boolean mAeLockSupported;
	    /**  是否支持自动白平衡(AWB)锁定  */
	    private boolean mAwbLockSupported;
	    /**  是否支持连续对焦*/
	    private boolean mContinuousFocusSupported;
	    /**  时间统计相关 */
        public long mCaptureStartTime;
        /**
         * Set in ShutterCallback; subtracting mCaptureStartTime gives mShutterLag, and the
         * postview and raw callbacks log their delay relative to it.
         */
        private long mShutterCallbackTime;
        /**
         * Reset to 0 on each resume and set when JPEG data arrives; it is used only for timing.
         */
        private long mJpegPictureCallbackTime;
        /**
         * Reset to 0 at the start of each capture and set when the postview callback fires.
         */
        private long mPostViewPictureCallbackTime;
        private long mRawPictureCallbackTime;
        public long mJpegCallbackFinishTime;
        /**
         * Set at the start of init; init and onResume log the time that has passed since.
         */
        private long mInitTime;
        /**
         * Set at the end of onResume; checkDisplayRotation keeps polling the rotation only while
         * less than 5000 ms have passed since this time.
         */
        private long mOnResumeTime;
        /**
         * Stamped when autoFocus issues a request; AutoFocusCallback subtracts it from the current
         * time to get mAutoFocusTime.
         */
        private long mFocusStartTime;
        /**
         * Duration of the last completed autofocus in milliseconds; it is only logged.
         */
        public long mAutoFocusTime;

	/** 缩放的值 */
    private int mZoomValue;

    /** 拍照模块用于对焦的实例 */
    private FocusOverlayManager mFocusManager;

    /** 主线程的handler */
	private MainHandler mHandler = new MainHandler();

	/** camera error回调 */
	private CameraManager.CameraErrorCallback mErrorCallback = new CameraManager.CameraErrorCallback();

    /**
     * 相机实例
     */
    private CameraInterface.CameraProxy mCameraDevice;

    /**
     * These three callbacks are reused for every capture. Postview and raw only record timestamps.
     * The shutter and JPEG callbacks are created new in each capture() call.
     */
    private final PostViewPictureCallback mPostViewPictureCallback = new PostViewPictureCallback();
    private final RawPictureCallback mRawPictureCallback = new RawPictureCallback();
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();

    /**
     * Declared as Object so it can be null when the platform lacks the focus-move callback.
     * updateAutoFocusMoveCallback casts it, and it is reached only when
     * ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK is true, so the cast never sees null.
     */
    private final Object mAutoFocusMoveCallback = ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
    ? new AutoFocusMoveCallback() : null;

	/**
	 * Becomes true once initializeFirstTime has run; after that onResume calls
	 * initializeSecondTime instead. Key handling, taps and autoFocus do nothing until it is set.
	 */
	private boolean mFirstTimeInitialized;

	/**
	 * Must run before any other entry point. The context is cast to Activity and the parent to
	 * CameraRootView, so other types throw ClassCastException. It builds the orientation listener,
	 * UI and settings and picks the current camera id. The camera itself is not opened here;
	 * onResume does that.
	 */
	@Override
	public void init(Context context, View parent, AblumListInterface ablumListController) {
		LogUtil.d(TAG, "[init] + BEGIN");
		mInitTime = System.currentTimeMillis();
		mContext = context;
		mActivity = (Activity) context;
		mCameraModuleRootView = (CameraRootView) parent;
		mContentResolver = mActivity.getContentResolver();
		//获得方向的监听器
		mOrientationListener = new CameraOrientationEventListener(mActivity);
		//创造首页viewfinder的控制接口
		mUI = new PhotoUI(mActivity, this, mCameraModuleRootView, ablumListController);
		//获取相机的参数
		mCameraSetting = new CameraSettings(mActivity);
		//更新当前相机的ID
		mCameraId = mCameraSetting.getCurrentCameraId();
		mCameraSetting.updateCurrentCameraId(mCameraId);

		// Pairs with MediaSaveManager.onPause in onPause and onDestroy in onDestroy, which bracket
		// the saver's lifetime around this module.
		MediaSaveManager.getInstance().onCreate();
		LogUtil.e(TAG, "[init] from init to now, time cost = "
				+ (System.currentTimeMillis() - mInitTime));
		LogUtil.d(TAG, "[init] + END");
	}

	@Override
	public void onStart() {
		LogUtil.d(TAG, "[onStart] + BEGIN");
		LogUtil.d(TAG, "[onStart] + END");
	}

	/**
	 * Clears mPaused first, so callbacks that arrive during the resume are no longer ignored. The
	 * open-failure and disabled flags are set only by MainHandler, and nothing in this class
	 * resets them, so once either is set every later resume returns at this point without opening
	 * a camera.
	 */
	@Override
	public void onResume() {
		LogUtil.d(TAG, "[onResume] + BEGIN");
		mPaused = false;
		LogUtil.v(TAG, "[onResumeTasks] + BEGIN");
		if (mOpenCameraFail || mCameraDisabled) {
			LogUtil.e(TAG,
					"mOpenCameraFail || mCameraDisabled, return");
			return;
		}
		mJpegPictureCallbackTime = 0;
		// Zoom starts at 0 on every resume, and updateCameraParametersZoom writes this value when
		// preview parameters are applied.
		mZoomValue = 0;
        //打开相机
		openCamera();
		// openCamera only hands the request to CameraManager. Parameters, focus manager and
		// preview are set up when the result comes back through onCameraOpenAvailable,
		// onCameraOpenFailure or onCameraDisabled.
		mUI.onResume();
        // The first resume builds the UI once. initializeFirstTime returns early if the module has
        // been paused again. Later resumes give the UI whatever mParameters the latest open
        // stored.
        if (!mFirstTimeInitialized) {
        	initializeFirstTime();
        } else {
            initializeSecondTime();
        }
        // Sets FLAG_KEEP_SCREEN_ON and schedules its removal after SCREEN_DELAY (2 * 60 * 1000 =
        // 120000 ms); onUserInteraction restarts this timer.
        keepScreenOnAwhile();
        //开启方向监听器
        mOrientationListener.enable();
		mOnResumeTime = System.currentTimeMillis();
		LogUtil.e(TAG, "[onResume] from init to now, time cost = "
				+ (System.currentTimeMillis() - mInitTime));
		LogUtil.d(TAG, "[onResume] + END");
	}

	/**
	 * The order matters. mPaused is set first so late JPEG, autofocus and delayed focus callbacks
	 * return early. Focus is cancelled while the device is still live, and preview is stopped
	 * before the device is released. All handler messages are dropped so that no delayed focus,
	 * rotation check or parameter retry runs against a closed camera.
	 */
	@Override
	public void onPause() {
		LogUtil.d(TAG, "[onPause] + BEGIN");
		mPaused = true;
		//取消对焦
		if (mCameraDevice != null && mCameraState != STATE_PREVIEW_STOPPED) {
			mCameraDevice.cancelAutoFocus();
		}
		stopPreview();
		// A null token removes every message and posted Runnable, including a pending
		// snapshot-on-idle post from startPreview and the keep-screen-on timeout.
		mHandler.removeCallbacksAndMessages(null);
		closeCamera();
		mUI.onPause();
		// The timeout message was just removed, so the keep-screen-on flag has to be cleared here
		// directly, or the screen would stay forced on.
		resetScreenOn();
		// Clearing the pending id lets onCameraPickerClicked accept a new switch after the next
		// resume.
		mPendingSwitchCameraId = -1;
		//在退出界面之后不进行检测
		if (mFocusManager != null) {
			mFocusManager.removeMessages();
		}
		//onPause图片保存
		MediaSaveManager.getInstance().onPause();
		//取消方向监听器
		mOrientationListener.disable();
		LogUtil.d(TAG, "[onPause] + END");
	}

    @Override
    public void onStop() {
        LogUtil.d(TAG, "[onStop] + BEGIN");
        LogUtil.d(TAG, "[onStop] + END");
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy] + BEGIN");
        MediaSaveManager.getInstance().onDestroy();
        LogUtil.d(TAG, "[onDestroy] + END");
    }

	/**
	 * Always recomputes the preview orientation, even if the rotation has not changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		setDisplayOrientation();
	}

	/**
	 * Recomputes orientation only when the display rotation differs from the cached
	 * mDisplayRotation, which avoids pushing the same value to the UI, focus manager and device
	 * again.
	 */
	@Override
	public void updateCameraOrientation() {
		if (mDisplayRotation != CameraUtil
				.getDisplayRotation(mActivity)) {
			setDisplayOrientation();
		}
	}

	/**
	 * Returning false leaves every touch event unconsumed by this module.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Any user interaction restarts the 120000 ms keep-screen-on window unless the activity is
	 * finishing.
	 */
	@Override
	public void onUserInteraction() {
		if (!mActivity.isFinishing()) {
			keepScreenOnAwhile();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Only the first down of a held key acts (repeat count 0). DPAD center starts focus and then
	 * presses the UI shutter. Volume and focus keys only start focus here; the volume keys capture
	 * on key up. The camera key captures at once. Volume and focus keys are reported unhandled
	 * before first initialization. DPAD center and the camera key are always reported handled,
	 * even when they do nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
				onCaptureButtonFocus(true);
				mUI.pressShutterButton();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_FOCUS:
			if (mFirstTimeInitialized) {
				if (event.getRepeatCount() == 0) {
					onCaptureButtonFocus(true);
				}
			} else {
			    handled = false;
			}
			break;
		case KeyEvent.KEYCODE_CAMERA:
			if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
				onCaptureButtonPhoto();
			}
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	/**
	 * Releasing a volume key takes the photo that the matching key down focused for; releasing the
	 * focus key ends the focus hold. Volume keys are reported unhandled before first
	 * initialization, and the focus key is always reported handled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mFirstTimeInitialized) {
				    onCaptureButtonPhoto();
				} else {
				    handled = false;
				}
			    break;
			case KeyEvent.KEYCODE_FOCUS:
			    if (mFirstTimeInitialized) {
			        onCaptureButtonFocus(false);
			    }
				break;
			default:
			    handled = false;
			    break;
		}
		return handled;
	}

	/**
	 * Shows a toast and sets STATE_OPEN_FAILED, which blocks capture, taps and autoFocus. This
	 * does not set mCameraDisabled; only MSG_CAMERA_DISABLED sets that flag.
	 */
	@Override
	public void onCameraDisabled(int deviceId) {
		LogUtil.e(TAG, "[onCameraDisabled] cameraId = " + deviceId);
		QQToast.makeText(mActivity, "相机被禁用，请到系统设置中打开相机访问权限！",
				1).show();
		mCameraState = STATE_OPEN_FAILED;
	}

	/**
	 * A null proxy is only logged, and the module stays without a device. Otherwise the steps must
	 * run in this order: read parameters, decide mirroring, install the error callback, read
	 * capabilities (which depend on mMirror), prepare the focus manager, mark preview parameters
	 * ready, start preview, then apply preferences and schedule autofocus.
	 */
	@Override
	public void onCameraOpenAvailable(CameraInterface.CameraProxy camera) {
		mCameraDevice = camera;
		if (mCameraDevice == null) {
			Log.e(TAG, "[onCameraOpenAvailable] Failed to open camera:"
					+ mCameraId);
		} else {
			//获得相机参数
			mParameters = mCameraDevice.getParameters();
			// A front-facing camera is mirrored. initializeCapabilities reads this value and turns
			// off focus and metering areas when it is true, so it has to be set first.
			mMirror = (CameraManager.getInstance().getCameraInfo()[mCameraId]
					.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
			LogUtil.d(TAG, "[onCameraOpenAvailable] mMirror = " + mMirror);
			mCameraDevice.setErrorCallback(mErrorCallback);
			//更新相机属性
			initializeCapabilities();
            //如果聚焦管理器未创建则创建
			if (mFocusManager == null)
				initializeFocusManager();
			else
			{
				// A focus manager kept from an earlier open, for example across a camera switch,
				// is given the new camera's mirroring and parameters instead of being rebuilt.
				mFocusManager.setMirror(mMirror);
				mFocusManager.setParameters(mParameters);
			}
			mZoomValue = 0;
			// startPreview returns early while this is false. It is set just before the call
			// below, and nothing in this class sets it back.
			mCameraPreviewParamsReady = true;
			LogUtil.d(TAG, "[openCamera] invoke startPreview()");
			// 开始摄像头预览
			startPreview();
			// The root view may not be laid out yet, and then its width and height are 0;
			// onPreviewSizeChanged gives the focus manager the real size later.
			if (mUI != null && mFocusManager != null) {
				View rootView = mUI.getRootView();
				int width = rootView.getWidth();
				int height = rootView.getHeight();
				LogUtil.d(TAG, "[onCameraOpened] width = " + width + ", height = " + height);
				mFocusManager.setPreviewSize(width, height);
			}
			// Runs after startPreview, so the first autofocus is scheduled for a camera that is
			// already previewing.
			openCameraCommon();

			// 确保显示方向正确
			checkDisplayRotation();
		}
	}

	/**
	 * Also reached from MainHandler after MSG_ON_OPEN_CAMERA_FAILED sets mOpenCameraFail. Sets
	 * STATE_OPEN_FAILED so that capture, taps and autoFocus are refused.
	 */
	@Override
	public void onCameraOpenFailure(int cameraId) {
		LogUtil.e(TAG, "[onDeviceOpenFailure] cameraId = " + cameraId);
		QQToast.makeText(
				mActivity,
				"相机访问权限被关闭，请进入手机设置或第三方安全软件，授权访问相机", 1)
				.show();
		mCameraState = STATE_OPEN_FAILED;
	}

	@Override
	public void onCameraReconnectFailure(CameraInterface device) {
		// Only informs the user; camera state and device fields are left unchanged.
		QQToast.makeText(mActivity, "无法连接到相机!", 1).show();
	}

	/**
	 * 快门按钮按下或抬起时处理对焦
	 * @param pressed 是否被按下
	 */
	@Override
	public void onCaptureButtonFocus(boolean pressed) {
		LogUtil.i(TAG, "[onCaptureButtonFocus] + BEGIN, pressed = " + pressed);

		// Both press and release are ignored while paused, capturing or with preview stopped. A
		// press also needs canTakePicture (idle and enough storage). A release skips that check,
		// so the focus manager always gets shutter-up once the state allows it.
		if (mPaused || mCameraState == STATE_SNAPSHOT_IN_PROGRESS
				|| mCameraState == STATE_PREVIEW_STOPPED) {
			return;
		}
		// 不能拍照
		if (pressed && !canTakePicture()) {
			return;
		}
		// Press and release go to the focus manager as shutter down and shutter up; with no focus
		// manager nothing happens.
		if (pressed) {
			if (mFocusManager != null)
				mFocusManager.onShutterDown();
		} else {
			if (mFocusManager != null)
				mFocusManager.onShutterUp();
		}
		LogUtil.i(TAG, "[onCaptureButtonFocus] + END");
	}

	/**
	 * 点击拍照按钮
	 */
	@Override
	public void onCaptureButtonPhoto() {
		LogUtil.i(TAG, "[onCaptureButtonPhoto] + BEGIN");
		LogUtil.e(TAG, "mCameraState=" + mCameraState);

		//如上下状态则不处理
		if (mPaused || mCameraState == STATE_SWITCHING_CAMERA
				|| mCameraState == STATE_PREVIEW_STOPPED
				|| mCameraState == STATE_OPEN_FAILED) {
			LogUtil.e(TAG, "mCameraState=" + mCameraState);
			LogUtil.e(TAG, "mPaused=" + mPaused);
			return;
		}
		// The storage check comes before any focus or capture work. When space is short the user
		// only sees a toast, and the camera state is not changed.
		if (StorageUtil.isStorageEnough()) {
			//拍照相机状态改变
			LogUtil.d(TAG, "mCameraState = " + mCameraState);
			//对焦还在进行中则不执行
			if (mFocusManager != null
					&& mFocusManager.isFocusingSnapOnFinish()) {
				// While the focus manager reports a focus that should snap when it finishes, the
				// press is recorded in mSnapshotOnIdle and dropped. startPreview posts this method
				// again while the flag is set, and this method clears the flag on its next
				// non-deferred run.
				mSnapshotOnIdle = true;
				LogUtil.e(TAG, "mSnapshotOnIdle = true, return");
				return;
			} else {
				mSnapshotOnIdle = false;
			}

			// No picture is taken here directly: the focus manager's doSnap decides when to
			// capture. Without a focus manager only the UI is notified.
			if (mFocusManager != null)
				mFocusManager.doSnap();

			mUI.onCaptureButtonPhoto();

			LogUtil.i(TAG, "[onCaptureButtonPhoto] + END");
			return;
		} else {
			// sd卡满的情况下给提示
			QQToast.makeText(
					mContext,
					mContext.getString(R.string.camera_warning_sd_cannot_used),
					1).show();
			return;
		}

	}

	@Override
	public void onCaptureButtonVideoStart() {
		LogUtil.i(TAG, "[onCaptureButtonVideoStart] + BEGIN");
		// Video start and stop only go to the UI; no camera parameters change here.
		mUI.onCaptureButtonVideoStart();
		LogUtil.i(TAG, "[onCaptureButtonVideoStart] + END");
	}

	@Override
	public void onCaptureButtonVideoStop() {
		LogUtil.i(TAG, "[onCaptureButtonVideoStop] + BEGIN");
		mUI.onCaptureButtonVideoStop();
		LogUtil.i(TAG, "[onCaptureButtonVideoStop] + END");
	}

	/**
	 * Returns the zoom that is in effect. While paused the requested index is returned unchanged.
	 * Otherwise the index is stored, written to the device, and the device's parameters are read
	 * back, so the caller gets the value the device reports. If no device is open, or the
	 * read-back is null, the requested index is returned. mZoomValue keeps the requested value
	 * either way.
	 */
	@Override
	public int onZoomChanged(int index) {
		// Not useful to change zoom value when the activity is paused.
		if (mPaused) {
			return index;
		}
		mZoomValue = index;
		// Set zoom parameters
		if (mParameters != null && mCameraDevice != null) {
			mParameters.setZoom(mZoomValue);
			mCameraDevice.setParameters(mParameters);
			Camera.Parameters p = mCameraDevice.getParameters();
			if (p != null) {
			    index = p.getZoom();
			}
		}
		return index;
	}

	/**
	 * A tap is ignored in any busy or failed state and before first initialization. Since
	 * initializeCapabilities forces both area flags to false on a mirrored (front) camera, taps
	 * never reach the focus manager there; otherwise the focus manager gets the raw view
	 * coordinates.
	 */
	@Override
	public void onSingleTapUp(View view, int x, int y) {
        if (mPaused || mCameraDevice == null || !mFirstTimeInitialized
                || mCameraState == STATE_SNAPSHOT_IN_PROGRESS
                || mCameraState == STATE_SWITCHING_CAMERA
                || mCameraState == STATE_PREVIEW_STOPPED
                || mCameraState == STATE_OPEN_FAILED) {
            return;
        }
        // Check if metering area or focus area is supported.
        if (!mFocusAreaSupported && !mMeteringAreaSupported) {
            return;
        }
        if (mFocusManager != null) {
            mFocusManager.onSingleTapUp(x, y);
        }
    }

	/**
     * 初始化第一次进入首页
     */
	private void initializeFirstTime() {
        LogUtil.i(TAG, "[initializeFirstTime] + BEGIN");
		if (mFirstTimeInitialized || mPaused) {
			LogUtil.e(TAG, "mFirstTimeInitialized || mPaused, do return");
			return;
		}
		mUI.initializeFirstTime();
		mFirstTimeInitialized = true;
        LogUtil.i(TAG, "[initializeFirstTime] + END");
	}

	/**
	 * 再次进入时初始化UI
	 */
	private void initializeSecondTime() {

        LogUtil.i(TAG, "[initializeSecondTime] + BEGIN");

        mUI.initializeSecondTime(mParameters);

        LogUtil.i(TAG, "[initializeSecondTime] + END");

    }

	/**
	 * 初始化Focus相关参数
	 */
	private void initializeFocusManager() {
		// Create FocusManager object. startPreview needs this object.
		if (mFocusManager != null) {
			mFocusManager.removeMessages();
		} else {
			mMirror = (CameraManager.getInstance().getCameraInfo()[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
			mFocusManager = new FocusOverlayManager(mCameraSetting, mInitialParameters,
					this, mMirror, mActivity.getMainLooper(), mUI);
		}
	}

	/**
	 * 初始化相机属性
	 */
	private void initializeCapabilities() {
		mInitialParameters = mCameraDevice.getParameters();
			//镜像时不支持对焦区域和测光区域
			if (mMirror) {
				mFocusAreaSupported = false;
				mMeteringAreaSupported = false;
			} else {
				mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mInitialParameters);
				mMeteringAreaSupported = CameraUtil.isMeteringAreaSupported(mInitialParameters);
			}
			mAeLockSupported = CameraUtil.isAutoExposureLockSupported(mInitialParameters);
			mAwbLockSupported = CameraUtil.isAutoWhiteBalanceLockSupported(mInitialParameters);
			if (CameraWrapper.getSupportedFocusMode(mInitialParameters) != null)
				mContinuousFocusSupported = CameraWrapper.getSupportedFocusMode(mInitialParameters)
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	}

	/**
	 * 设置参数和延时自动聚焦
	 */
	private void openCameraCommon() {
		// Set the camera parameters.
		mCameraSetting.updateCameraPreference(mParameters);
		mUI.onCameraOpened(mParameters, mCameraSetting, this);
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_AUTO_FOCUS, 200);
	}

	/**
	 * 检查相机是否在允许的拍照的状态下
	 * @return 返回相机空闲
	 */
	private boolean canTakePicture() {
		return isCameraIdle() && StorageUtil.isStorageEnough();
	}

	/**
	 * 查看相机是否空闲
	 * @return 返回是否空闲
	 */
	@Override
	public boolean isCameraIdle() {
		return (mCameraState == STATE_UNKNOW)
				|| (mCameraState == STATE_IDLE)
				|| (mCameraState == STATE_PREVIEW_STOPPED)
				|| (((mFocusManager != null) && mFocusManager.isFocusCompleted()
						&& (mCameraState != STATE_SWITCHING_CAMERA)));
	}

	/**
	 * 标志preview参数已经准备完成
	 */
	private boolean mCameraPreviewParamsReady = false;

	/**
	 * 在surface被创建完成之后开始预览
	 */
	@Override
	public void startPreview() {
		LogUtil.i(TAG, "[startPreview] + BEGIN");
		if (mPaused || mCameraDevice == null) {
			LogUtil.e(TAG, "[startPreview] mPaused || mCameraDevice == null");
			return;
		}
		if (!mCameraPreviewParamsReady) {
			LogUtil.e(TAG, "[startPreview] parameters for preview is not ready.");
			return;
		}
		if (mFocusManager != null) {
			// Reset preview orientation and focus manager.
			mFocusManager.resetTouchFocus();
		}
			//停止预览
		if (mCameraState != STATE_PREVIEW_STOPPED && mCameraState != STATE_UNKNOW) {
			// Only stopped and unknown states skip this. Any other state has a running preview
			// that must be stopped before it is reconfigured.
			LogUtil.d(TAG, "[startPreview] invoke stopPreview");
			stopPreview();
		}

		// Orientation is pushed to the device before parameters and preview start, so the first
		// frames already have the right rotation.
		setDisplayOrientation();
		// Skipped while a snapshot is pending, so that focus and exposure locks from the focus
		// that is still running are kept. Cancelling autofocus in continuous-picture mode resumes
		// continuous focusing after an earlier autoFocus call paused it.
		if (!mSnapshotOnIdle && mFocusManager != null) {
			// If the focus mode is continuous autofocus, call cancelAutoFocus
			// to
			// resume it because it may have been paused by autoFocus call.
			if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusManager
					.getFocusMode())) {
				mCameraDevice.cancelAutoFocus();
			}
			// The unlocked value is read back by setAutoExposureLockIfSupported and
			// setAutoWhiteBalanceLockIfSupported inside the preference step of the
			// setCameraParameters call below.
			mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
		}
//        viewfinder影响预览大小
        setCameraParameters(UPDATE_PARAM_ALL);
        // The texture comes from the UI and can be null before its view is ready; in that case
        // preview is not started and the caller has to call again later.
        SurfaceTexture surfaceTexture = mUI.getSurfaceTexture();
        if (surfaceTexture == null) {
            Log.w(TAG, "[startPreview] surfaceTexture is not ready.");
            return;
        }
        LogUtil.d(TAG, "[startPreview] invoke setPreviewTexture");
        mCameraDevice.setPreviewTexture(surfaceTexture);
        mCameraDevice.startPreview();
        if (mFocusManager != null) {
            mFocusManager.onPreviewStarted();
        }
        //修改相机状态为IDLE
        setCameraState(STATE_IDLE);
        startFaceDetection();

        // Posted rather than called directly, so the deferred capture runs after this method
        // returns and the state is already IDLE; onCaptureButtonPhoto then checks the focus state
        // again.
        if (mSnapshotOnIdle) {
        	mHandler.post(new Runnable() {
        		@Override
        		public void run() {
        			onCaptureButtonPhoto();
        		}
        	});
        }
        LogUtil.i(TAG, "[startPreview] + END");
	}

	/**
	 * The device is touched only when one exists and preview is not already stopped. The state
	 * update and focus manager notification always run, so a second call only repeats them.
	 */
	@Override
	public void stopPreview() {
		LogUtil.i(TAG, "[stopPreview] + BEGIN");

		if (mCameraDevice != null && mCameraState != STATE_PREVIEW_STOPPED) {
			LogUtil.d(TAG, "[stopPreview] do setPreviewDataCallback(null)");
			mCameraDevice.setPreviewDataCallback(null, null);
			LogUtil.d(TAG, "[stopPreview] do stopPreview");
			mCameraDevice.stopPreview();
		}
		setCameraState(STATE_PREVIEW_STOPPED);
		if (mFocusManager != null) {
			mFocusManager.onPreviewStopped();
		}
		LogUtil.i(TAG, "[stopPreview] + END");
	}

	/**
	 * 预览surface准备好时调用
	 */
	@Override
	public void onPreviewUIReady() {
		if (mCameraDevice == null) {
			LogUtil.e(TAG, "[onPreviewUIReady] mCameraDevice = " + mCameraDevice);
			return;
		}
		LogUtil.d(TAG, "[onPreviewUIReady] invoke -> setPreviewDisplay()");
		mCameraDevice.setPreviewDisplaySync(mUI.getSurfaceHolder());
		if (mCameraState == STATE_PREVIEW_STOPPED) {
			LogUtil.d(TAG, "[onPreviewUIReady] invoke -> setupPreview()");
		}
	}

	/**
	 * 预览surface销毁时停止预览
	 */
	@Override
	public void onPreviewUIDestroyed() {
		if (mCameraDevice != null) {
	            stopPreview();
	    }
	}

	/**
	 * 重新恢复相机
	 */
	@Override
	public void resumeCamera() {
        onResume();
	}

	/**
	 * public的相机实例
	 * @return 相机实例
	 */
	@Override
	public CameraInterface.CameraProxy getCameraDevice() {
		return mCameraDevice;
	}

	/**
	 * Returns the value last computed by setDisplayOrientation, 0 before the first call.
	 */
	@Override
	public int getCameraDisplayOrientation() {
		return mCameraDisplayOrientation;
	}

	/**
	 * Keeps the focus manager's preview rectangle current; the call is ignored before the manager
	 * exists.
	 */
	@Override
	public void onPreviewRectChanged(Rect previewRect) {
		LogUtil.d(TAG, "[onPreviewRectChanged] previewRect = " + previewRect);
		if (mFocusManager != null) {
			mFocusManager.setPreviewRect(previewRect);
		}
	}

    /**
     * Replaces the root-view size given in onCameraOpenAvailable, which can be 0 before layout.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        LogUtil.d(TAG, "[onPreviewSizeChanged] width = " + width
                + ", height = " + height);
        if (mFocusManager != null) {
            mFocusManager.setPreviewSize(width, height);
        }
    }

	/**
	 * Only issues a request in a live, initialized, non-busy state. The callback is delivered with
	 * mHandler, and STATE_FOCUSING turns gestures off until AutoFocusCallback sets IDLE.
	 */
	@Override
	public void autoFocus() {
		if (!mPaused && mCameraDevice != null && mFirstTimeInitialized
				&& mCameraState != PhotoModule.STATE_SNAPSHOT_IN_PROGRESS
				&& mCameraState != PhotoModule.STATE_SWITCHING_CAMERA
				&& mCameraState != PhotoModule.STATE_PREVIEW_STOPPED
				&& mCameraState != PhotoModule.STATE_OPEN_FAILED) {
			mFocusStartTime = System.currentTimeMillis();
			mCameraDevice.autoFocus(mHandler, mAutoFocusCallback);
			setCameraState(STATE_FOCUSING);
		}
	}

	/**
	 * Returns to IDLE, which turns gestures back on, and re-applies only the focus group, so the
	 * focus mode and areas match the focus manager's current state.
	 */
	@Override
	public void cancelAutoFocus() {
		mCameraDevice.cancelAutoFocus();
		setCameraState(STATE_IDLE);
		setCameraParameters(UPDATE_PARAM_FOCUS);
	}

	/**
	 * Refuses, returning false, when there is no device, a capture or switch is in progress, or
	 * the save queue is full. STATE_FOCUSING is allowed. On success the state becomes
	 * STATE_SNAPSHOT_IN_PROGRESS and stays so until something else changes it, for example
	 * startPreview setting IDLE.
	 */
	@Override
	public boolean capture() {
		LogUtil.i(TAG, "[capture] + BEGIN");
		if (mCameraDevice == null || mCameraState == STATE_SNAPSHOT_IN_PROGRESS
				|| mCameraState == STATE_SWITCHING_CAMERA
				|| MediaSaveManager.getInstance().isSavingQueueFull()) {
			LogUtil.e(TAG, "mCameraDevice = " + mCameraDevice);
			LogUtil.e(TAG, "mCameraState = " + mCameraState);
			LogUtil.e(TAG, "mMediaSaveManager queue full");
			return false;
		}

		mPostViewPictureCallbackTime = 0;

		// A local copy of the listener's latest rounded orientation; it is ORIENTATION_UNKNOWN
		// (-1) until the first sensor event.
		int mOrientation = this.mOrientation;
		LogUtil.d(TAG, "[capture] natural orientation = " + mOrientation);

		//计算拍照需要的角度
		mJpegRotation = CameraUtil.getJpegRotation(mCameraId, mOrientation);
		LogUtil.d(TAG, "[capture] setRotation = " + mJpegRotation);
		// Camera.Parameters.setRotation accepts only 0, 90, 180 or 270, so other values are
		// rounded to the nearest right angle: 100 gives (145 / 90) * 90 % 360 = 90, and 320 gives
		// 365 / 90 * 90 % 360 = 0. Only this branch catches the IllegalArgumentException.
		if (mJpegRotation != 0 && mJpegRotation != 90 && mJpegRotation != 180 && mJpegRotation != 270)
		{
			mJpegRotation = ((mJpegRotation + 45) / 90 * 90) % 360;
			try
			{
				mParameters.setRotation(mJpegRotation);
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			mParameters.setRotation(mJpegRotation);
		}

		// The rotation has to reach the device before takePicture, or the JPEG would carry the
		// previous rotation.
		mCameraDevice.setParameters(mParameters);
		mCaptureStartTime = System.currentTimeMillis();
		// Callbacks are delivered with mHandler. A new ShutterCallback(true) asks for the flash
		// animation, and the JPEG callback gets no location.
		mCameraDevice.takePicture(mHandler, new ShutterCallback(true),
				mRawPictureCallback, mPostViewPictureCallback,
				new JpegPictureCallback(null));
		//拍摄完成人脸检测关闭
		mFaceDetectionStarted = false;
		setCameraState(STATE_SNAPSHOT_IN_PROGRESS);
		LogUtil.i(TAG, "[capture] + END");
		return true;
	}

	@Override
	public void startFaceDetection() {

	}

	@Override
	public void stopFaceDetection() {

	}

	@Override
	public void setFocusParameters() {
		setCameraParameters(UPDATE_PARAM_FOCUS);

	}

	/**
	 * Passes this module as the open callback, so the result arrives in onCameraOpenAvailable,
	 * onCameraOpenFailure or onCameraDisabled.
	 */
	private void openCamera() {
		LogUtil.i(TAG, "[openCamera] + BEGIN");
		CameraManager.getInstance().tryOpen(mActivity, mHandler, mCameraId, this);
		LogUtil.i(TAG, "[openCamera] + END");
	}

	/**
	 * Listeners are detached before release so that no zoom, face, error or preview callback
	 * reaches a released device. Clearing mCameraDevice makes later calls see no camera. With no
	 * device the method does nothing.
	 */
	private void closeCamera() {
		LogUtil.i(TAG, "[closeCamera] + BEGIN");
		if (mCameraDevice != null) {
			mCameraDevice.setZoomChangeListener(null);
			if (ApiHelper.HAS_FACE_DETECTION) {
				mCameraDevice.setFaceDetectionCallback(null, null);
			}
			mCameraDevice.setErrorCallback(null);
			LogUtil.d(TAG, "[closeCamera] do setPreviewDataCallback(null)");
			mCameraDevice.setPreviewDataCallback(null, null);
			mCameraDevice.release();
			mFaceDetectionStarted = false;
			mCameraDevice = null;
			setCameraState(STATE_PREVIEW_STOPPED);
			if (mFocusManager != null) {
				mFocusManager.onCameraReleased();
			}
			mUI.onCameraClosed();
		}
		LogUtil.i(TAG, "[closeCamera] + END");
	}

	/**
     * Switch the cameras between front and back camera, it includes following
     * steps. 1: close current camera. 2: update CameraId to target camera id. 3:
     * open target camera.
     */
	private void switchCamera() {
		LogUtil.d(TAG, "[switchCamera] + BEGIN");

        if (mPaused)
            return;
        LogUtil.v(TAG, "[switchCamera] start to switch camera_id = "
                    + mPendingSwitchCameraId);
        // The pending id is consumed and reset to -1 at once, so onCameraPickerClicked accepts
        // another switch while this one is still running.
        mCameraId = mPendingSwitchCameraId;
        mPendingSwitchCameraId = -1;
        mCameraSetting.updateCurrentCameraId(mCameraId);

        closeCamera();

        mUI.clearFaces();
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }

        mCameraSetting.updateCurrentCameraId(mCameraId);
        // Reopens through the same CameraManager path as onResume. The new device arrives in
        // onCameraOpenAvailable, which reuses the existing focus manager with the new mirroring.
        CameraManager.getInstance().tryOpen(mActivity, mHandler, mCameraId, this);
        LogUtil.d(TAG, "[switchCamera] + END");
    }

	/**
	 * Gestures are on only in IDLE and off in stopped, focusing, capturing and switching.
	 * STATE_UNKNOW and STATE_OPEN_FAILED leave the gesture setting as it was.
	 */
	@Override
	public void setCameraState(int state) {
		mCameraState = state;
		switch (state) {
		case STATE_PREVIEW_STOPPED:
		case STATE_FOCUSING:
		case STATE_SNAPSHOT_IN_PROGRESS:
		case STATE_SWITCHING_CAMERA:
			mUI.enableGestures(false);
			break;
		case STATE_IDLE:
			mUI.enableGestures(true);
			break;
		}
	}

	@Override
	public int getCameraState() {
		return mCameraState;
	}

    /**
     * Flash is part of the preference group, so a change is applied now if the camera is idle, or
     * otherwise deferred through setCameraParametersWhenIdle.
     */
    @Override
    public void onCameraFlashChanged(String flashMode) {
        LogUtil.d(TAG, "[onCameraFlashChanged] flashMode = " + flashMode);
        if (mPaused) {
            return;
        }
        setCameraParametersWhenIdle(UPDATE_PARAM_PREFERENCE);
    }

    /**
     * A click is ignored while paused or while another switch id is pending; otherwise the id is
     * stored for switchCamera to consume.
     */
    @Override
    public void onCameraPickerClicked(int cameraId) {
        LogUtil.d(TAG, "[onCameraPickerClicked] cameraId = " + cameraId);
        if (mPaused || mPendingSwitchCameraId != -1) {
            return;
        }
        mPendingSwitchCameraId = cameraId;
        switchCamera();
    }

	/**
	 * 设置相机参数
	 * @param updateSet 需要更新的参数标志位
	 */
	private void setCameraParameters(int updateSet) {
		LogUtil.i(TAG, "[setCameraParameters] + BEGIN, updateSet = "
				+ updateSet);
		if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
			updateCameraParametersInitialize();
		}
		if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
			updateCameraParametersZoom();
		}
		if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
			updateCameraParametersPreference();
		}
		if ((updateSet & UPDATE_PARAM_FOCUS) != 0) {
			updateCameraParametersFocus();
		}
		if ((updateSet & UPDATE_PARAM_FAST_CPATURE) != 0) {
			updateCameraParametersFastCapture();
		}
		mCameraDevice.setParameters(mParameters);
		LogUtil.i(TAG, "[setCameraParameters] + END");
	}

	/**
	 * Flags build up in mUpdateSet. With no device they are thrown away. When idle, all gathered
	 * flags are applied at once and cleared. Otherwise a single retry is scheduled 1000 ms later;
	 * hasMessages stops duplicates. Example: a flash change while focusing leaves mUpdateSet at 4,
	 * and the retry applies it once the camera is idle.
	 */
	private void setCameraParametersWhenIdle(int additionalUpdateSet) {
		mUpdateSet |= additionalUpdateSet;
		if (mCameraDevice == null) {
			mUpdateSet = 0;
			return;
		}
        else if (isCameraIdle()) {
            setCameraParameters(mUpdateSet);
            mUpdateSet = 0;
        }
        else
        {
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
            }
        }
	}
	/*
	 * Sets the preview fps range.
	 */
	private void updateCameraParametersInitialize() {
		LogUtil.d(TAG, "[updateCameraParametersInitialize] + BEGIN");
		int[] fpsRange = CameraUtil.getPhotoPreviewFpsRange(mParameters);
		if (fpsRange != null && fpsRange.length > 0) {
			mParameters.setPreviewFpsRange(
					fpsRange[0],
					fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
		}
		LogUtil.d(TAG, "[updateCameraParametersInitialize] + END");
	}

	/**
	 * Sets the zoom parameter.
	 */
	private void updateCameraParametersZoom() {
		LogUtil.d(TAG, "[updateCameraParametersZoom] + BEGIN");
		if (mParameters.isZoomSupported()) {
			mParameters.setZoom(mZoomValue);
		}
		LogUtil.d(TAG, "[updateCameraParametersZoom] + END");
	}

	private void updateCameraParametersExposure() {
        LogUtil.d(TAG, "[updateCameraParametersExposure] + BEGIN");
        LogUtil.d(TAG, "[updateCameraParametersExposure] + END");
	}

	/**
     * Sets the focus mode.
     */
    private void updateCameraParametersFocus() {
        LogUtil.d(TAG, "[updateCameraParametersFocus] + BEGIN");
        if (mParameters == null) {
            return;
        }

        mSceneMode = Camera.Parameters.SCENE_MODE_AUTO;
        if (mParameters != null && CameraUtil.isSupported(mSceneMode, mParameters.getSupportedSceneModes())) {
            if (!mParameters.getSceneMode().equals(mSceneMode)) {
                mParameters.setSceneMode(mSceneMode);
            }
        } else {
            if (mParameters != null) {
                mSceneMode = mParameters.getSceneMode();
            }
            if (TextUtils.isEmpty(mSceneMode)) {
                mSceneMode = Camera.Parameters.SCENE_MODE_AUTO;
            }
        }
        if (Camera.Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
            if (mFocusManager != null && mParameters != null) {
                // 清除对焦模式覆盖
                mFocusManager.overrideFocusMode(null);
                final String focusMode = mFocusManager.getFocusMode();
                LogUtil.e(TAG, "[updateCameraParametersFocus] focusMode = "
                        + focusMode);
                mParameters.setFocusMode(focusMode);
            }
        } else if (mFocusManager != null && mParameters != null) {
            final String focusMode = mParameters.getFocusMode();
            LogUtil.e(TAG, "[updateCameraParametersFocus] overrideFocusMode = "
                    + focusMode);
            mFocusManager.overrideFocusMode(focusMode);
        }
        // This reads the focus mode just written above, so the areas are skipped exactly when
        // continuous-picture focus is now selected.
        if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equalsIgnoreCase(mParameters.getFocusMode())) {
            setFocusAreasIfSupported();
            setMeteringAreasIfSupported();
        }

        if (mContinuousFocusSupported && ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
            updateAutoFocusMoveCallback();
        }
        LogUtil.d(TAG, "[updateCameraParametersFocus] + END");
    }

	/*
     * Sets the flash mode.
     */
    private void updateCameraParametersFlashMode() {
        LogUtil.d(TAG, "[updateCameraParametersFlashMode] + BEGIN");
        if (mParameters != null) {
            mSceneMode = Camera.Parameters.SCENE_MODE_AUTO;
            if (CameraUtil.isSupported(mSceneMode, mParameters.getSupportedSceneModes())) {
                if (!mParameters.getSceneMode().equals(mSceneMode)) {
                    mParameters.setSceneMode(mSceneMode);
                }
            } else {
                mSceneMode = mParameters.getSceneMode();
                if (mSceneMode == null) {
                    mSceneMode = Camera.Parameters.SCENE_MODE_AUTO;
                }
            }
            if (Camera.Parameters.SCENE_MODE_AUTO.equals(mSceneMode)) {
                String flashmode = mCameraSetting.getCurrentFlashMode();

                if (CameraUtil.isFlashModeSupported(flashmode, CameraWrapper.getSupportedFlashMode(CameraManager.getInstance().isFrontCamera(), mParameters))) {
                    mParameters.setFlashMode(flashmode);
                } else if (CameraWrapper.getFlashMode(CameraManager.getInstance().isFrontCamera(), mParameters) == null) {
                    // 不支持当前闪光模式时保持原有设置
                }
            }
            LogUtil.d(TAG, "[updateCameraParametersFlashMode] + END");
        }
    }

	/**
	 * Sets the some camera setting.
	 */
	private void updateCameraParametersPreference() {
		LogUtil.d(TAG, "[updateCameraParametersPreference] + BEGIN");
		// AE AWB sync
		setAutoExposureLockIfSupported();
		setAutoWhiteBalanceLockIfSupported();
		updateCameraParametersSize();
		// Set JPEG quality.
		int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(mCameraId,
				CameraProfile.QUALITY_HIGH);
		if (mParameters != null) {
			mParameters.setJpegQuality(jpegQuality);
		}
		updateCameraParametersFocus();
		updateCameraParametersExposure();
		updateCameraParametersFlashMode();
		LogUtil.d(TAG, "[updateCameraParametersPreference] + END");
	}

	/**
	 * Matches the preview size, and then the picture size, to the aspect ratio of a 3:4 display
	 * area. The chosen preview ratio (width / height) and size go to the UI. If no preview size
	 * matches, the picture size is not touched either.
	 */
	private void updateCameraParametersSize() {
		LogUtil.d(TAG, "[updateCameraParametersSize] + BEGIN");
        if (mParameters == null) {
            return;
        }
        Point targetSize = new Point();
        targetSize = CameraUtil.getDisplay3_4Size(mActivity, targetSize);
        LogUtil.d(TAG, "screen size = " + targetSize);

        // === update preview size begin ===
        int targetWidght = Math.min(targetSize.x, targetSize.y);
        int targetHeight = Math.max(targetSize.x, targetSize.y);
        final float screenRatio = (float) targetHeight / targetWidght;
        LogUtil.v(TAG, "targetHeight = " + targetWidght + ", targetWidght = " + targetHeight
                + ", screenRatio = " + screenRatio);
        
        LogUtil.d(TAG, "===== Match Preview Size (BEGIN) ===== ");
        List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(mActivity, sizes, screenRatio);
        if (optimalSize == null) {
            LogUtil.v(TAG, "optimalPreviewSize null");
        } else {
            LogUtil.v(TAG, "optimalPreviewSize width = " + optimalSize.width + ", height = " + optimalSize.height);
            Camera.Size original = mParameters.getPreviewSize();
            LogUtil.v(TAG, "originPreviewSize width = " + original.width + ", height = " + original.height);
            // Camera.Size.equals compares width and height, so the device's preview size is
            // rewritten only when it differs.
            if (!original.equals(optimalSize)) {
                LogUtil.d(TAG, "original != optimalSize, setPreviewSize");
                mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
            }

            // Guards the division; for example a 1440x1080 preview gives previewRatio 1440 / 1080
            // = 1.333.
            if (optimalSize.width != 0 && optimalSize.height != 0) {
                float previewRatio = (float) optimalSize.width / optimalSize.height;
                LogUtil.v(TAG, "previewSize Width = " + optimalSize.width 
                        + ", height = " + optimalSize.height + ", previewRatio = " + previewRatio);
                mUI.updatePreviewAspectRatio(previewRatio);
                mUI.updatePreviewSize(optimalSize.width, optimalSize.height);
            }
            
            LogUtil.d(TAG, "===== Match Preview Size (END) ===== ");
            
            // === update preview size end ===
            
            // === update picture size begin ===
            LogUtil.d(TAG, "===== Match Picture Size (BEGIN) ===== ");
            
            // Picture sizes are matched against the same screen ratio, so the saved photo has the
            // preview's shape.
            sizes = mParameters.getSupportedPictureSizes();
            optimalSize = CameraUtil.getOptimalPictureSize(mActivity, sizes, screenRatio);
            if (optimalSize == null) {
                LogUtil.v(TAG, "optimalPictureSize null");
            } else {
                LogUtil.v(TAG, "optimalPictureSize width = " + optimalSize.width 
                        + ", height = " + optimalSize.height);
                original = mParameters.getPictureSize();
                LogUtil.v(TAG, "originPictureSize width = " + original.width
                        + ", height = " + original.height);
                if (!optimalSize.equals(original)) {
                    LogUtil.d(TAG, "original != optimalSize, setPictureSize");
                    mParameters.setPictureSize(optimalSize.width, optimalSize.height);
                }
                // Reads back the size now held in the parameters; it is only logged.
                Camera.Size current = mParameters.getPictureSize();
                if (current != null) {
                    double picRatio = (double) current.width / current.height;
                    LogUtil.v(TAG, "picture size width = " + current.width + ", height = " 
                            + current.height + ", picRatio = " + picRatio);
                    LogUtil.d(TAG, "===== Match Picture Size (END) ===== ");
                    
                    // === update picture size end ===
                    LogUtil.d(TAG, "[updateCameraParametersSize] + END");
                }
            }
        }
    
	}

	private void updateCameraParametersFastCapture(){
		LogUtil.d(TAG, "[updateCameraParametersFastCapture] + BEGIN");
        LogUtil.d(TAG, "[updateCameraParametersFastCapture] + END");
	}

	/**
	 * The lock value comes from the focus manager; nothing is written when the device lacks AE
	 * lock support or the manager does not exist yet.
	 */
	@TargetApi(16)
	private void setAutoExposureLockIfSupported() {
		if (mAeLockSupported && mFocusManager != null) {
			mParameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
		}
    }

	/**
	 * Mirrors the AE lock: the same focus manager value, written only when AWB lock is supported.
	 */
	@TargetApi(16)
	private void setAutoWhiteBalanceLockIfSupported() {
	  if (mAwbLockSupported && mFocusManager != null) {
	      mParameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
      }
    }

	/**
	 * Never runs for a mirrored camera, because initializeCapabilities sets mFocusAreaSupported to
	 * false there.
	 */
	private void setFocusAreasIfSupported() {
      if (mFocusAreaSupported && mFocusManager != null) {
          mParameters.setFocusAreas(mFocusManager.getFocusAreas());
      }
    }

	/**
	 * Like focus areas, metering areas are turned off for a mirrored camera by
	 * initializeCapabilities.
	 */
	private void setMeteringAreasIfSupported() {
		if (mMeteringAreaSupported && mFocusManager != null) {
			mParameters.setMeteringAreas(mFocusManager.getMeteringAreas());
		}
    }

	/**
     * 连续对焦模式下设置对焦移动回调，否则清除回调
     * */
	@TargetApi(16)
    private void updateAutoFocusMoveCallback() {
        if (mParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            // Registers the move callback only in continuous-picture mode and clears it in every
            // other mode, so focus-move events come only while the camera focuses by itself.
            mCameraDevice.setAutoFocusMoveCallback(mHandler,
                    (CameraInterface.CameraAFMoveCallback) mAutoFocusMoveCallback);
        } else {
            mCameraDevice.setAutoFocusMoveCallback(null, null);
        }
    }

	/**
	 * Re-applies orientation if the rotation changed. While less than 5000 ms have passed since
	 * mOnResumeTime, it reschedules itself every 1000 ms through MSG_CHECK_DISPLAY_ROTATION, so a
	 * rotation that settles shortly after resume is still picked up, for about five polls.
	 */
	private void checkDisplayRotation() {
    	if (CameraUtil.getDisplayRotation(mActivity) != mDisplayRotation) {
    		LogUtil.d(TAG, "invoke setDisplayOrientation()");
    		setDisplayOrientation();
    	}
        if (System.currentTimeMillis() - mOnResumeTime < 5000) {
            LogUtil.d(TAG, "invoke send MSG_CHECK_DISPLAY_ROTATION delay 1000");
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_DISPLAY_ROTATION, 1000);
        }
    }

	/**
	 * 根据屏幕旋转设置相机预览方向
	 */
	private void setDisplayOrientation() {
		//获得当前的显示旋转
		mDisplayRotation = CameraUtil.getDisplayRotation(mActivity);
		//得到旋转后相机该调节的角度
		mDisplayOrientation = CameraUtil.getDisplayOrientation(mDisplayRotation, mCameraId);
		mCameraDisplayOrientation = mDisplayOrientation;
		//设置相机预览界面方向
		mUI.setDisplayOrientation(mDisplayOrientation);
        LogUtil.d(TAG, "mOrientation = " + mOrientation);
        LogUtil.d(TAG, "mDisplayRotation = " + mDisplayRotation);
        LogUtil.d(TAG, "mDisplayOrientation = " + mDisplayOrientation);
        LogUtil.d(TAG, "mCameraDisplayOrientation = " + mCameraDisplayOrientation);

		if (mFocusManager != null) {
			//设置聚焦方向
			mFocusManager.setDisplayOrientation(mDisplayOrientation);
		}
		if (mCameraDevice != null) {
			mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
		}
	}

	/**
	 * Restarts the timer: any queued clear message is removed, the flag is set, and a new clear is
	 * scheduled 120000 ms later.
	 */
	private void keepScreenOnAwhile() {
        if (mHandler.hasMessages(MSG_CLEAR_SCREEN_DELAY)) {
            mHandler.removeMessages(MSG_CLEAR_SCREEN_DELAY);
        }
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}

	/**
	 * Removes the pending timeout before clearing, so a late message cannot act after the flag has
	 * already been reset.
	 */
	private void resetScreenOn() {
        if (mHandler.hasMessages(MSG_CLEAR_SCREEN_DELAY)) {
            mHandler.removeMessages(MSG_CLEAR_SCREEN_DELAY);
        }
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 图片保存结束后调用，该接口提供给图片保存时调用，在结束后刷新界面
	 */
	private MediaSaveManager.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveManager.OnMediaSavedListener() {
		// A broadcast is sent only for a non-null uri whose MIME type starts with image/. The UI
		// is told about every result, including a null uri.
		@Override
		public void onMediaSaved(Uri uri) {
			LogUtil.v(TAG, "[onMediaSaved] + BEGIN, uri = " + uri);
			if (uri != null && mContentResolver != null) {
				String mimeType = mContentResolver.getType(uri);
				if (mimeType != null && mimeType.startsWith("image/")) {
					CameraUtil.broadcastNewPicture(mContext, uri);
				}
			}
			mUI.onImageSaved(uri);
			LogUtil.v(TAG, "[onMediaSaved] + END");
		}

		// Disables the shutter while the save queue is full; capture also refuses while
		// MediaSaveManager reports the queue full.
		@Override
		public void onSavingQueueFull(boolean isFull) {
			if (mUI != null) {
				//下边快门为是否活动的图案，如果队列满则不能保存照片，则把快门设为不活动
				mUI.enableShutter(!isFull);
			}
		}
    };

    /**
     * when jpeg image data is available,should save picture.
     */
    private final class JpegPictureCallback implements
        CameraInterface.CameraPictureCallback {
        /**
         * Location stored with the saved image; capture always passes null.
         */
        Location mLocation;

        public JpegPictureCallback(Location loc) {
            mLocation = loc;
        }

        /**
         * The shutter is re-enabled even when paused, but a paused module does not save. The EXIF
         * orientation is corrected for mirroring and device orientation, then the stored size is
         * swapped when needed, and the image is queued for saving and animated. mOrientation is
         * read here at callback time, not at capture time. Null data restarts preview instead.
         */
        @Override
        public void onPictureTaken(byte[] jpegData, CameraInterface.CameraProxy camera) {
        	LogUtil.v(TAG, "[onPictureTaken] jpegData:" + jpegData + ", size = "
                    + (jpegData != null ? jpegData.length : 0));
			LogUtil.v(TAG, "[onPictureTaken] FastCapture, time cost = "
					+ (System.currentTimeMillis() - mCaptureStartTime));
			mJpegPictureCallbackTime = System.currentTimeMillis();
		
        	mUI.enableShutter(true);
            if (mPaused) {
                LogUtil.e(TAG, "[onPictureTaken] is Paused, return");
                return;
            }

			if (mFocusManager != null) {
				mFocusManager.updateFocusUI(); // Ensure focus indicator is
												// hidden.
			}

			// Only save the picture when "jpegData" is available.
			if (jpegData != null) {
				ExifInterface exif = ExifUtil.getExif(jpegData);
				int orientation = ExifUtil.getOrientation(exif);
				mOriginExifOrientation = orientation;
				int naturalOrientation = mOrientation;
				LogUtil.d(TAG, "[onPictureTaken] before check Exif, orientation = "
                    + orientation + ", naturalOrientation = " + mOrientation
                    + " mMirror:" + mMirror);
				mAdjustExifOrientation = CameraWrapper.adjustExifOrientation(mMirror,
                    orientation, mOrientation);
				LogUtil.d(TAG, "[onPictureTaken] after check Exif, adjustExifOrientation = "
                        + mAdjustExifOrientation);
                if (mAdjustExifOrientation != mOriginExifOrientation) {
                    orientation = mAdjustExifOrientation;
                }

				int width = 0, height = 0;
				Camera.Size size = mParameters.getPictureSize();
				if (size != null) {
                    // Width and height swap when the combined rotation is not a multiple of 180:
                    // with mJpegRotation 90 and orientation 0, (90 + 0) % 180 = 90, so a 4000x3000
                    // picture is recorded as 3000 wide and 4000 high.
                    if (((mJpegRotation + orientation) % 180) == 0) {
                        width = size.width;
                        height = size.height;
                    } else {
                        width = size.height;
                        height = size.width;
                    }
				}

                long date = mCaptureStartTime;
                // The title and date both come from the capture start time, not from when the JPEG
                // arrived.
                String title = CameraUtil.generateName(mCaptureStartTime);
                LogUtil.d(TAG, "[onPictureTaken] date = " + date + ", title = " + title);
                MediaSaveManager.getInstance().addImage(jpegData, title, date, mLocation, width,
                        height, orientation, exif, mOnMediaSavedListener, mContentResolver);

				mUI.animateCapture(jpegData, orientation, naturalOrientation, mMirror);
			} else {
				// 没有图片时重新开始预览
				startPreview();
			}
       }
    }

	/**
	 * Enabled in onResume and disabled in onPause. Unknown readings are ignored, so mOrientation
	 * keeps its last rounded value. CameraUtil.roundOrientation gets the previous value along with
	 * the new raw angle.
	 */
	private final class CameraOrientationEventListener extends
			OrientationEventListener {
		public CameraOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}
			mLastRawOrientation = orientation;
			mOrientation = CameraUtil.roundOrientation(orientation,
					mOrientation);
			LogUtil.d(TAG, "[onOrientationChanged] last raw orientation = "
					+ mLastRawOrientation + ", after round orientation = "
					+ mOrientation);
		}
	}

	/**
	 * 做主线程和子线程信息沟通使用的handler
	 *
	 */
	private final class MainHandler extends Handler {
		/**
		 * Shadows the outer TAG, so handler logs carry this inner class's name.
		 */
		private String TAG = MainHandler.class.getSimpleName();

		/**
		 * Runs on the looper this handler was created on. The open-failure and disabled cases set
		 * flags that make onResume return early from then on. The rotation, screen-timeout,
		 * idle-parameter and delayed-focus cases carry on the work scheduled elsewhere in this
		 * class.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ON_OPEN_CAMERA_FAILED:
				LogUtil.d(TAG, "[handleMessage] MSG_ON_OPEN_CAMERA_FAILED");
				mOpenCameraFail = true;
				onCameraOpenFailure(mCameraId);
				break;
			case MSG_CAMERA_DISABLED:
				LogUtil.d(TAG, "[handleMessage] MSG_CAMERA_DISABLED");
				mCameraDisabled = true;
				QQToast.makeText(mActivity, "CAMERA_DISABLED",
						1).show();
				break;
			case MSG_CHECK_DISPLAY_ROTATION:
				LogUtil.d(TAG, "[handleMessage] MSG_CHECK_DISPLAY_ROTATION");
				checkDisplayRotation();
				break;
			case MSG_CLEAR_SCREEN_DELAY:
				LogUtil.d(TAG, "[handleMessage] MSG_CLEAR_SCREEN_DELAY");
				mActivity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case SET_CAMERA_PARAMETERS_WHEN_IDLE:
				LogUtil.d(TAG,
					"[handleMessage] SET_CAMERA_PARAMETERS_WHEN_IDLE");
				// A zero flag set adds nothing new and applies the updates already gathered in
				// mUpdateSet, or schedules another retry if the camera is still busy.
				setCameraParametersWhenIdle(0);
				break;
			case MSG_SWITCH_CAMERA_START_ANIMATION:
					LogUtil.d(TAG,
							"[handleMessage] MSG_SWITCH_CAMERA_START_ANIMATION");
					break;
			case MSG_CHECK_ONLINE_LIST_UPDATE:
				LogUtil.d(TAG,
						"[handleMessage] MSG_CHECK_ONLINE_LIST_UPDATE");
				break;
			case MSG_DELAY_AUTO_FOCUS:
				LogUtil.d(TAG, "[handleMessage] MSG_DELAY_AUTO_FOCUS" + " mPaused:" + mPaused);
				// Checked here as well as inside autoFocus, so a message that arrives after
				// pausing does nothing.
				if(!mPaused) {
					autoFocus();
				}
				break;

			default:
				break;
			}
		}
	}

    /**
     * Registered only in continuous-picture mode; passes the start or stop of the camera's own
     * focus movement to the focus manager.
     */
    @TargetApi(16)
    private final class AutoFocusMoveCallback implements CameraInterface.CameraAFMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean start, CameraInterface.CameraProxy camera) {
            LogUtil.v(TAG, "[onAutoFocusMoving] moving = " + start
                    + ", mAutoFocusTime = " + mAutoFocusTime);
            if (mFocusManager != null) {
                mFocusManager.onAutoFocusMoving(start);
            }
        }
    }

	/**
     * 自动聚焦完成接口实现类
     *
     */
    private final class AutoFocusCallback implements
                    CameraInterface.CameraAFCallback {
        /**
         * Returns IDLE and turns gestures back on before the focus manager gets the result, so a
         * capture it starts sees an idle camera. The focus manager also gets whether the shutter
         * is still held. When paused the callback returns without changing the state.
         */
        @Override
        public void onAutoFocus(boolean focused, CameraInterface.CameraProxy camera) {
            if (mPaused) {
                LogUtil.e(TAG, "[onAutoFocus] is mPaused, do return");
                return;
            }
            mAutoFocusTime = System.currentTimeMillis() - mFocusStartTime;
            LogUtil.v(TAG, "[onAutoFocus] focused = " + focused + ", mAutoFocusTime = "
                    + mAutoFocusTime + "ms");
            setCameraState(STATE_IDLE);
            if (mFocusManager != null && mUI != null) {
                    mFocusManager.onAutoFocus(focused, mUI.isShutterPressed());
            }
        }
    }

	/**
	 * 快门回调，记录快门延迟并播放闪屏动画
	 *
	 */
	private final class ShutterCallback implements
			CameraInterface.CameraShutterCallback {
		/**
		 * capture() always passes true, so every shutter event plays the flash animation.
		 */
		private boolean mNeedsAnimation;

		public ShutterCallback(boolean needsAnimation) {
			mNeedsAnimation = needsAnimation;
		}

		/**
		 * Shutter lag is the time from the takePicture call to this event. runOnUiThread runs the
		 * flash animation at once when already on the UI thread and posts it otherwise.
		 */
		@Override
		public void onShutter(CameraInterface.CameraProxy camera) {
			LogUtil.v(TAG, "[onShutter] CameraProxy = " + camera);

			mShutterCallbackTime = System.currentTimeMillis();
			mShutterLag = mShutterCallbackTime - mCaptureStartTime;
			LogUtil.d(TAG, "mShutterLag = " + mShutterLag + "ms");

			if (mNeedsAnimation) {
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mUI.animateFlash();
					}
				});
			}
		}
	}

	/**
	 * postview图片回调，记录回调时间
	 *
	 */
	private final class PostViewPictureCallback implements
        CameraInterface.CameraPictureCallback {
        /**
         * Only records when the postview frame arrived and logs its delay after the shutter; the
         * data is not used.
         */
        @Override
        public void onPictureTaken(byte[] data, CameraInterface.CameraProxy camera) {
            mPostViewPictureCallbackTime = System.currentTimeMillis();
            LogUtil.v(TAG, "mShutterToPostViewCallbackTime = "
                            + (mPostViewPictureCallbackTime - mShutterCallbackTime) + "ms");
        }
	}

	/**
	 * raw图片回调，记录回调时间
	 *
	 */
    private final class RawPictureCallback implements CameraInterface.CameraPictureCallback {
        /**
         * Only records when raw data arrived and logs its delay after the shutter; the data is not
         * kept.
         */
        @Override
        public void onPictureTaken(byte[] rawData, CameraInterface.CameraProxy camera) {
            mRawPictureCallbackTime = System.currentTimeMillis();
            LogUtil.v(TAG, "mShutterToRawCallbackTime = "
                    + (mRawPictureCallbackTime - mShutterCallbackTime) + "ms");
        }
    }

}
