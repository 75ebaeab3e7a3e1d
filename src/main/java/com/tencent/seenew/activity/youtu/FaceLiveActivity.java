/*
 * Runs a face liveness check in two camera phases and reports the outcome through the activity
 * result. onCreate authorizes the native SDK, loads both face models from assets and asks for
 * permissions; once all four are granted, openCamera picks the front camera and starts face
 * tracing. Each tracing callback is turned into on-screen guidance by getFacePreviewAdvise. On the
 * first passing frame, startFaceDetect stops tracing and starts the reflection check. That check
 * pulls a color sequence from the server (getColorData), hands its packed data to uploadVideo, and
 * reflect then asks the server for a verdict. The shared color_data field carries the sequence
 * from the first request into the second.
 */
package com.tencent.seenew.activity.youtu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.cos.FileInfo;
import com.tencent.cos.FileUploadListener;
import com.tencent.cos.FileUploadManager;
import com.tencent.cos.FileUploadResult;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.youtu.ReqGetColorSeq;
import com.tencent.seenew.ssomodel.youtu.ReqReflect;
import com.tencent.seenew.ssomodel.youtu.RspGetColorSeq;
import com.tencent.seenew.ssomodel.youtu.RspReflect;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.YoutuSurfaceHolder;
import com.tencent.util.FileUtils;
import com.tencent.util.OSUtils;
import com.tencent.view.PreviewFrameLayout;
import com.tencent.youtu.ytagreflectlivecheck.YTAGReflectLiveCheckInterface;
import com.tencent.youtu.ytagreflectlivecheck.requester.LightDiffResponse;
import com.tencent.youtu.ytagreflectlivecheck.requester.RGBConfigRequester;
import com.tencent.youtu.ytagreflectlivecheck.requester.UploadVideoRequester;
import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;
import com.tencent.youtu.ytcommon.YTCommonExInterface;
import com.tencent.youtu.ytcommon.tools.YTUtils;
import com.tencent.youtu.ytfacetrace.YTFaceTraceInterface;
import com.tencent.youtu.ytfacetrace.jni.YTFaceTraceJNIInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceLiveActivity extends BaseActivity implements View.OnClickListener {
	private static int mScreenHeight;
	private static int mScreenWidth;

	static {
		YTUtils.loadLibrary("YTCommonEx");
		YTUtils.loadLibrary("YTFaceTrace");
		YTUtils.loadLibrary("YTNextCV");
		YTUtils.loadLibrary("YTAGReflectLiveCheck");
		mScreenHeight = (int) OSUtils.getHeight();
		mScreenWidth = (int) OSUtils.getWidth();
	}

	/**
	 * Layout that the reflection check draws on while it runs; it is passed to
	 * YTAGReflectLiveCheckInterface.start.
	 */
	private YTReflectLayout mYTReflectLayout;

	private View mStatuBarView;

	private TextView mBackView;
	private TextView mDoneView;
	private SurfaceView mPreview;
	private PreviewFrameLayout mPreviewFrameLayout;

	private TextView mFaceCommandTv;
	private ImageView mYoutuFace;
	private LottieAnimationView mYoutuFaceAnim;
	private ImageView readOutlineBg;

	/**
	 * Set by openCamera and nulled by closeCamera; startPreview and openCamera's null check rely
	 * on that.
	 */
	Camera mOpenedCamera;

	/**
	 * Parameters read from mOpenedCamera; updateCameraParametersSize changes the preview size in
	 * this object, and openCamera reads the preview size back from it.
	 */
	private Camera.Parameters mParameters;
	int mOpenedCameraId = 0;
	int previewHeight;
	int previewWidth;
	/**
	 * Mask dimensions are the screen size captured in the static block, so the face is checked
	 * against the full screen.
	 */
	int mask_height;
	int mask_width;

	/**
	 * Scale factors from preview to screen coordinates. Screen height is paired with preview width
	 * and screen width with preview height, so the preview is treated as turned a quarter turn
	 * against the portrait screen.
	 */
	float mask_height_ratio;
	float mask_width_ratio;

	/**
	 * Created only when both models load; onStart gives it the preview surface only when it is
	 * non-null.
	 */
	YoutuSurfaceHolder mYoutuSurfaceHolder = null;
	/**
	 * Request code sent by init and matched in onRequestPermissionsResult.
	 */
	private static final int   FACE_PERMISSION_QUEST_CAMERA     = 0x0400;

	private Drawable originalFactRectDrawable;
	/**
	 * Wrapped and mutated copy of the mask outline, so tinting it yellow or white does not change
	 * other users of the same drawable resource.
	 */
	private Drawable tintFactRectDrawable;
	/**
	 * Color sequence returned by GetColorSeq; reflect sends it back with the upload URL, so
	 * getColorData must finish before reflect runs.
	 */
	private String color_data;

	/**
	 * Views are bound first because later steps write to them. A nonzero initAuth result ends the
	 * activity before any model or camera work; otherwise the models load, then permissions are
	 * requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_live);

		initView();

		YTCommonExInterface.setIsEnabledLog(true);
		YTCommonExInterface.setIsEnabledNativeLog(true);

		int iRet = YTCommonExInterface.initAuth(getApplicationContext(), "fashionstyle_2018-10-23.lic1.2", 0, true);
		if (iRet != 0) {
			QQToast.makeText(FaceLiveActivity.this, "授权失败", 0).show();
			finish();
		} else {
			initYoutuInstance();
			init();
		}
	}

	/**
	 * Binds the views and wires the back and title buttons to onClick. The face animation starts
	 * hidden; uploadVideo shows it.
	 */
	private void initView() {
		mStatuBarView = findViewById(R.id.starBar);
		mBackView = (TextView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mDoneView = (TextView) findViewById(R.id.ivTitleBtnRightText);
		mDoneView.setOnClickListener(this);

		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.wbcf_live_preview_layout);
		mPreview = (SurfaceView) findViewById(R.id.wbcf_live_detection_preview);
		readOutlineBg = (ImageView) findViewById(R.id.wbcf_live_frame_iv);
		mYTReflectLayout = (YTReflectLayout) findViewById(R.id.yt_reflect_layout);
		originalFactRectDrawable = ContextCompat.getDrawable(FaceLiveActivity.this, R.drawable.maskline);
		tintFactRectDrawable = DrawableCompat.wrap(originalFactRectDrawable).mutate();
		mFaceCommandTv = (TextView) findViewById(R.id.wbcf_live_tip_tv);
		mYoutuFace = (ImageView) findViewById(R.id.youtu_face);
		mYoutuFaceAnim = (LottieAnimationView) findViewById(R.id.youtu_face_anim);
		mYoutuFaceAnim.setVisibility(View.INVISIBLE);

		// The status bar view gets color 0 from getStatuBarColor below.
		immersionBar.setStateBarColor(mStatuBarView, getStatuBarColor());

	}

	@Override
	public int getStatuBarColor() {
		return 0;
	}

	@Override
	protected boolean statusBarDarkFont() {
		return false;
	}

	@Override
	protected boolean getFullScreen() {
		return true;
	}

	/**
	 * The surface holder is handed over on every start, so a restarted activity reattaches the
	 * preview surface; keepScreenOn stops the display from sleeping during the check.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(mYoutuSurfaceHolder != null){
			SurfaceHolder holder = mPreview.getHolder();
			holder.setKeepScreenOn(true);
			mYoutuSurfaceHolder.setSurfaceHolder(holder);
		}
	}

	/**
	 * Requests all four permissions at once if any is missing on API 23 or later. The array order
	 * (camera, audio, phone state, storage) is the order onRequestPermissionsResult reads
	 * grantResults in.
	 */
	public void init() {
		if(Build.VERSION.SDK_INT >= 23) {
			if(ContextCompat.checkSelfPermission(
					this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
				QLog.i(TAG, 2, "didnt get permission,ask for it!");
				ActivityCompat.requestPermissions(FaceLiveActivity.this,
						new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						FACE_PERMISSION_QUEST_CAMERA);
			}
		}

	}

	/**
	 * Each asset is read in one call into a buffer sized by available(). The same two buffers feed
	 * both the face trace model and the reflection model, and the reflection model is loaded only
	 * after the face trace model returns 0.
	 */
	private void initYoutuInstance(){
		byte[] ufdmtcc_data = null;
		byte[] ufat_data = null;
		try {
			InputStream fis_ufdmtcc = getAssets().open("ufdmtcc.bin");
			InputStream fis_ufat = getAssets().open("ufat.bin");
			ufdmtcc_data = new byte[fis_ufdmtcc.available()];
			fis_ufdmtcc.read(ufdmtcc_data);
			ufat_data = new byte[fis_ufat.available()];
			fis_ufat.read(ufat_data);
			fis_ufdmtcc.close();
			fis_ufat.close();
		} catch (IOException e) {
			e.printStackTrace();
			QQToast.makeText(FaceLiveActivity.this, "读取ufat.bin或ufdmtcc.bin失败", 0).show();

		}

		boolean initSuccess = true;
		int retCode = YTFaceTraceInterface.initModel(ufdmtcc_data, ufat_data);
		if (retCode != 0) {
			QQToast.makeText(FaceLiveActivity.this, "YTFaceTraceInterface.initModel失败", 0).show();
			initSuccess = false;
		} else {
			retCode = YTAGReflectLiveCheckInterface.initModel(ufdmtcc_data, ufat_data);
			if (retCode != 0) {
				QQToast.makeText(FaceLiveActivity.this, "YTFaceTraceInterface.initModel失败", 0).show();
				initSuccess = false;
			}
		}

		// Screen brightness is set to 255 only after both models succeed, together with creating
		// the surface holder that onStart depends on.
		if (initSuccess) {
			YTCommonExInterface.setAppBrightness(FaceLiveActivity.this, 255);
			mYoutuSurfaceHolder = new YoutuSurfaceHolder(FaceLiveActivity.this);
		}
	}

	/**
	 * Chooses a camera, sizes the preview and starts face tracing. With one camera, id 0 is used
	 * whatever way it faces. With several, the first front-facing one is used; if none faces
	 * front, mOpenedCamera stays null and the activity finishes.
	 */
	public void openCamera() {
		try {
			int iCameraCount = Camera.getNumberOfCameras();
			if(iCameraCount < 1) {
				Log.e(TAG, "no camera device found");
			} else if (1 == iCameraCount) {
				QLog.i(TAG, 2, "只有一个可旋转摄像头");
				mOpenedCamera = Camera.open(0);
				mOpenedCameraId = 0;
			} else {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < iCameraCount; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mOpenedCamera = Camera.open(i);
						mOpenedCameraId = i;
						break;
					}
				}
			}

			if (null == mOpenedCamera) {
				QQToast.makeText(FaceLiveActivity.this, "找不到可用摄像头", 0).show();
				finish();
				return;
			}
			// The result is checked only after the preview size and ratios are computed. A nonzero
			// value finishes the activity before tracing starts.
			int iRet = YTCommonExInterface.initCamera(getApplicationContext(), mOpenedCamera, mOpenedCameraId);

			mParameters = mOpenedCamera.getParameters();
			updateCameraParametersSize();

			previewHeight = mParameters.getPreviewSize().height;
			previewWidth = mParameters.getPreviewSize().width;
			// For a 1280x720 preview, the frame layout gets the ratio 1280 / 720 ≈ 1.78.
			mPreviewFrameLayout.setAspectRatio((double) previewWidth / (double) previewHeight);

			mask_height = mScreenHeight;
			mask_width = mScreenWidth;
			// With a 1920x1080 screen and a 1280x720 preview, both ratios are 1920/1280 = 1080/720
			// = 1.5, so a preview x of 100 maps to screen x 150.
			mask_height_ratio = (float) mask_height / previewWidth;
			mask_width_ratio = (float) mask_width / previewHeight;
			// Target box in screen pixels, 560 wide and 725 tall. It is fixed and does not scale
			// with the screen size.
			final Rect checkedRect = new Rect(95, 170, 655, 895);

			if (iRet != 0) {
				QQToast.makeText(FaceLiveActivity.this, "相机设置失败", 0).show();
				finish();
				return;
			}
			YTFaceTraceInterface.start(getApplicationContext(), mOpenedCamera, mOpenedCameraId, new YTFaceTraceInterface.FaceDetectResult() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailed(int i, String s, String s1) {
				}
			}, new YTFaceTraceInterface.FaceTraceingNotice() {
				@Override
				public void onTracing(int status, YTFaceTraceJNIInterface.FaceStatus faceStatus, Rect previewRect, byte[] bytes, Camera camera) {
					// Status 0 and 2 only update the hint; status 1 carries a face rectangle to
					// judge. Every advice other than PASS tints the outline yellow and waits for
					// the next frame. PASS calls startFaceDetect, which also stops tracing, so
					// later frames go to the reflection check.
					if (status == 0) {
						mFaceCommandTv.setText("正在初始化");
					} else if (status == 2) {
						mFaceCommandTv.setText("检测中，请保持正脸对准框内");
					} else if (status == 1) {
						int advise = getFacePreviewAdvise(checkedRect,previewRect, faceStatus);

						if (advise == FacePreviewingAdvise.ADVISE_PASS) {
							mFaceCommandTv.setText("请保持正脸对准框内");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
							startFaceDetect();
						} else if (advise == FacePreviewingAdvise.ADVISE_TOO_FAR) {
							mFaceCommandTv.setText("请靠近一点");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
						} else if (advise == FacePreviewingAdvise.ADVISE_TOO_CLOSE) {
							mFaceCommandTv.setText("请离远一点");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
						} else if (advise == FacePreviewingAdvise.ADVISE_NOT_IN_RECT) {
							mFaceCommandTv.setText("请勿将脸移出窗外");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
						} else if (advise == FacePreviewingAdvise.ADVISE_INCORRECT_POSTURE) {
							mFaceCommandTv.setText("请将脸摆正");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
						} else if (advise == FacePreviewingAdvise.ADVISE_NO_FACE) {
							mFaceCommandTv.setText("请保持正脸对准框内");
							DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FDFE00"));
							readOutlineBg.setImageDrawable(tintFactRectDrawable);
						}
					}
				}
			});
		} catch (Exception e) {
			// Any exception while opening or starting the camera only shows a toast; the activity
			// stays open.
			QQToast.makeText(FaceLiveActivity.this, "打开摄像头出错", 0).show();
		}
	}

	/**
	 * 相机预览大小调节
	 */
	private void updateCameraParametersSize() {
		// Picks the supported preview size whose aspect ratio best matches the screen, using the
		// long side over the short side. A 1920x1080 screen gives a screenRatio of about 1.78. The
		// size in mParameters is replaced only when the chosen size differs from the current one.
		LogUtil.d(TAG, "[updateCameraParametersSize] + BEGIN");

		if (mParameters != null) {
			Point point = CameraUtil.getDefaultDisplaySize(FaceLiveActivity.this, new Point());
			LogUtil.d(TAG, "screen size = " + point);

			int targetHeight = Math.min(point.x, point.y);// 窗口的高度
			int targetWidght = Math.max(point.x, point.y);// 窗口的宽度
			float screenRatio = (float) targetWidght / (float) targetHeight; // 屏幕宽高比
			LogUtil.v(TAG,
					"targetHeight = " + targetHeight + ", targetWidght = " + targetWidght + ", screenRatio = " + screenRatio);

			// 寻找最接近的相机预览大小
			LogUtil.d(TAG, "===== Match Preview Size (BEGIN) ===== ");
			Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(FaceLiveActivity.this, mParameters.getSupportedPreviewSizes(),
					screenRatio);

			if (optimalSize != null) {
				LogUtil.v(TAG, "optimalPreviewSize width = " + optimalSize.width + ", height = " + optimalSize.height);
				Camera.Size originalSize = mParameters.getPreviewSize();
				LogUtil.v(TAG, "originPreviewSize width = " + originalSize.width + ", height = " + originalSize.height);
				if (!originalSize.equals(optimalSize)) {
					LogUtil.d(TAG, "original != optimalSize, setPreviewSize");
					// 调整相机相机大小
					mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
				}
			}

		}

	}

	/**
	 * Advice codes returned by getFacePreviewAdvise, numbered 0 to 5. The onTracing callback maps
	 * each code to a hint text.
	 */
	public interface FacePreviewingAdvise {
		int ADVISE_PASS = 0;
		int ADVISE_NO_FACE = 1;
		int ADVISE_TOO_FAR = 2;
		int ADVISE_TOO_CLOSE = 3;
		int ADVISE_NOT_IN_RECT = 4;
		int ADVISE_INCORRECT_POSTURE = 5;
	}

	/**
	 * Scales the preview face rectangle to screen coordinates, then checks in this order: face
	 * area against the target box area, whether the box contains the face, then head pose. The
	 * first check that fails decides the advice, so a face that is too small is reported as
	 * TOO_FAR even when it is also outside the box. A null faceStatus means NO_FACE.
	 */
	public int getFacePreviewAdvise(Rect checkedRect, Rect previewRect,YTFaceTraceJNIInterface.FaceStatus faceStatus) {
		// Check for face box
		int result = FacePreviewingAdvise.ADVISE_PASS;
		if (null == faceStatus) {
			result = FacePreviewingAdvise.ADVISE_NO_FACE;
		} else {
			// 将预览坐标换算到屏幕坐标
			Rect screenFaceRect = new Rect(0, 0, 0, 0);
			screenFaceRect.left = (int) (previewRect.left * mask_width_ratio);
			screenFaceRect.right = (int) (previewRect.right * mask_width_ratio);
			screenFaceRect.top = (int) (previewRect.top * mask_height_ratio);
			screenFaceRect.bottom = (int) (previewRect.bottom * mask_height_ratio);
			boolean inside = checkedRect.contains(screenFaceRect);
			int width = screenFaceRect.right - screenFaceRect.left;
			int height = screenFaceRect.bottom - screenFaceRect.top;
			// 人脸面积占检测框面积的比例
			double ratio1 = 0.3;
			// The target box area is 560 * 725 = 406000. A 300x400 face (120000) gives a ratio of
			// about 0.296, below 0.3, so it is TOO_FAR. Anything above 304500 is TOO_CLOSE.
			double ratio2 = 0.75;

			// The numerator is cast to float, so the division is done in floating point and is not
			// truncated to 0.
			float validRatio = (float) (height * width) / ((checkedRect.right - checkedRect.left) * (checkedRect.bottom - checkedRect.top));
			if (validRatio < ratio1) {
				result = FacePreviewingAdvise.ADVISE_TOO_FAR;
			} else if (validRatio > ratio2) {
				result = FacePreviewingAdvise.ADVISE_TOO_CLOSE;
			} else if (!inside) {
				result = FacePreviewingAdvise.ADVISE_NOT_IN_RECT;
			} else if (Math.abs(faceStatus.pitch) > 15 || Math.abs(faceStatus.yaw) > 15 || Math.abs(faceStatus.roll) > 15) {
				result = FacePreviewingAdvise.ADVISE_INCORRECT_POSTURE;
			}
		}

		return result;
	}

	/**
	 * Hands the camera from tracing to the reflection check. The outline turns white, tracing
	 * stops so startPreview's callback routes frames to the reflection check, and both requesters
	 * are installed before startLiveCheck so the SDK can call them.
	 */
	public void startFaceDetect(){
		mYoutuFace.setImageResource(R.drawable.youtu_face);

		DrawableCompat.setTint(tintFactRectDrawable, Color.parseColor("#FFFFFF"));
		readOutlineBg.setImageDrawable(tintFactRectDrawable);
		YTFaceTraceInterface.stop();
		YTAGReflectLiveCheckInterface.setRGBConfigRequest(new RGBConfigRequester() {

			@Override
			public void request(RGBConfigRequestCallBack requestCallBack) {
				mFaceCommandTv.setText("正在拉取后台数据");
				getColorData(requestCallBack);
			}
		});
		YTAGReflectLiveCheckInterface.setUploadVideoRequester(new UploadVideoRequester() {
			@Override
			public void request(String data, UploadVideoResponse uploadVideoResponse) {
				Log.i("uploader", "uploadString : " + data);

				// Only the first frame's image and the reflect_data object are taken from the
				// livedata payload; they are re-wrapped as live_image and reflect_data for the
				// upload. A JSONException is only printed.
				try {
					JSONObject dataBase = new JSONObject(data);

					JSONObject uploadJsonObject = new JSONObject();

					JSONObject liveDataObj = dataBase.optJSONObject("livedata");

					JSONArray framesArray = liveDataObj.optJSONArray("frames");
					JSONObject frame = framesArray.getJSONObject(0);
					uploadJsonObject.put("live_image", frame.opt("image"));
					uploadJsonObject.put("reflect_data", liveDataObj.optJSONObject("reflect_data"));

					uploadVideo(uploadJsonObject.toString(), uploadVideoResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		startLiveCheck();
	}

	/**
	 * Bound to the main looper; the callbacks below use it for view changes and delayed steps.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts the reflection check on the open camera and layout. onSuccess only logs, because the
	 * verdict reaches the screen through reflect.
	 */
	private void startLiveCheck(){
		YTAGReflectLiveCheckInterface.start(getApplicationContext(), mOpenedCamera, mOpenedCameraId,
				mYTReflectLayout, new YTAGReflectLiveCheckInterface.LightLiveCheckResult() {
					@Override
					public void onSuccess(boolean isPass, LightDiffResponse lightDiffResponse) {
						QLog.i(TAG, 2, "isAlive : " + isPass);
					}

					@Override
					public void onFailed(int iRet, String errorString, String verifyLogString) {
						QLog.i(TAG, 2, "message : " + errorString + " tips : " + verifyLogString);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								QQToast.makeText(FaceLiveActivity.this, "请等待2秒后重新检测！", 0).show();
							}

						});

						// After 2000 ms the camera is closed, reopened and previewed again.
						// openCamera starts face tracing again, so the whole flow repeats from the
						// tracing step.
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								mYoutuFace.setImageResource(R.drawable.youtu_face);
								closeCamera();
								openCamera();
								startPreview(mPreview.getHolder());
							}
						}, 2000);
					}
				});
	}

	/**
	 * Fetches the color sequence and passes it to the SDK callback as a JSON string {"color_data":
	 * ...}. Responses that arrive while the activity is finishing are dropped. On a nonzero
	 * ret_code or a null response, only the hint text changes and requestCallBack is not called.
	 */
	private void getColorData(final RGBConfigRequester.RGBConfigRequestCallBack requestCallBack){
		ReqGetColorSeq reqGetColorSeq = new ReqGetColorSeq();
		reqGetColorSeq.reserve = "";
		SSOManager.getInstance().sendRequest("srf_proxy", "Style.ReflectLiveServer.ReflectLiveObj", "GetColorSeq",
				reqGetColorSeq, RspGetColorSeq.class, new UIObserver(){

					@Override
					public void notifyUi(JceStruct jce, WNSExt wnsExt, Object resp) {
						if(isFinishing()){
							return;
						}
						if (wnsExt.ret_code == 0 && resp != null) {
							RspGetColorSeq rspGetColorSeq = (RspGetColorSeq) resp;
							JSONObject colorDataObj = new JSONObject();
							try {
								// Kept in the field so reflect can send the same sequence with the
								// uploaded data.
								color_data = rspGetColorSeq.color_data;
								colorDataObj.put("color_data", color_data);
								requestCallBack.onSuccess(colorDataObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							mFaceCommandTv.setText("颜色变化中，请保持您的姿势不变");

						} else {
							mFaceCommandTv.setText("拉取后台数据失败");
						}

					}

					@Override
					public int getRequestId() {
						return 0;
					}
				});

	}

	/**
	 * Shows the verifying animation, writes the payload to mPath, uploads it, and on success
	 * passes its URL to reflect. On failure it restores the face icon and reports the upload error
	 * code to the SDK.
	 */
	private void uploadVideo(final String uploadString,final UploadVideoRequester.UploadVideoResponse uploadVideoResponse){

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mFaceCommandTv.setText("头像验证中...");
				mYoutuFace.setVisibility(View.GONE);
				mYoutuFaceAnim.setVisibility(View.VISIBLE);
				mYoutuFaceAnim.playAnimation();
			}

		});

		// The payload is also zipped into youtu.zip, but info.filePaths lists the unzipped file at
		// mPath. mPath is also the key used to find its URL in onPublishComplete.
		FileUtils.writeFile(mPath, uploadString);
		ArrayList<String> filePathList = new ArrayList<String>();
		filePathList.add(mPath);
		String zipFilePath = FileUtils.getTmpPath(FashionStyleApp.getContext()) + "youtu.zip";
		FileUtils.zipFiles(filePathList, zipFilePath);
		ArrayList<String> zipFilePathList = new ArrayList<String>();
		zipFilePathList.add(zipFilePath);
		FileInfo info = new FileInfo();
		info.service_id = 4;
		info.filePaths = filePathList;
		info.cmd = "srf_proxy";
		info.servantName = "Style.ResourceServer.ResourceObj";
		info.funcName = "ApplyUpload";
		info.keepFileName = true;
		FileUploadManager.getInstance().uploadFile(BaseApplication.getContext(), info, new FileUploadListener() {

			@Override
			public void onPublishProgress(int i, String s, int i1, long l) {

			}

			@Override
			public void onPublishComplete(int i, FileUploadResult fileUploadResult) {
				if (fileUploadResult.retCode == 0) {
					String url = fileUploadResult.fileURLs.get(mPath);
					reflect(url, uploadVideoResponse);
				} else {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							mYoutuFace.setVisibility(View.VISIBLE);
							mYoutuFaceAnim.cancelAnimation();
							mYoutuFaceAnim.setVisibility(View.INVISIBLE);
						}
					});
					// A nonzero upload retCode reaches the SDK through onFailed, because
					// setCallBackToYoutu treats only 0 as success.
					setCallBackToYoutu(fileUploadResult.retCode, "上传失败", uploadVideoResponse);
				}
			}
		});

	}

	/**
	 * Sends the color sequence and the upload URL for a verdict and maps the reply to both the
	 * screen and the SDK callback. Full success shows the pass icon and finishes with RESULT_OK
	 * after one second.
	 */
	public void reflect(String reflectDataUrl, final UploadVideoRequester.UploadVideoResponse uploadVideoResponse) {
		ReqReflect reqReflect = new ReqReflect();
		reqReflect.color_data = color_data;
		reqReflect.reflect_data_url = reflectDataUrl;
		SSOManager.getInstance().sendRequest("srf_proxy", "Style.ReflectLiveServer.ReflectLiveObj", "Reflect", reqReflect,
				RspReflect.class, new UIObserver() {
					@Override
					public void notifyUi(JceStruct jceStruct, WNSExt ext, Object obj) {
						if (isFinishing()) {
							return;
						}
						RspReflect rspReflect = (RspReflect) obj;

						mYoutuFace.setVisibility(View.VISIBLE);
						mYoutuFaceAnim.cancelAnimation();
						mYoutuFaceAnim.setVisibility(View.INVISIBLE);
						if (ext.ret_code == 0 && rspReflect != null && rspReflect.error_code == 0) {
							mFaceCommandTv.setText("验证成功");
							mYoutuFace.setImageResource(R.drawable.youtu_pass);
							setCallBackToYoutu(rspReflect.error_code, "OK", uploadVideoResponse);
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setResult(RESULT_OK);
									finish();
								}
							}, 1000);
						} else {
							// A nonzero live_error_code takes priority and is reported to the SDK
							// as a failure. A nonzero compare_error_code is reported to the SDK as
							// success with code 0, and the activity finishes after one second
							// without setting RESULT_OK.
							if (rspReflect != null) {
								if (0 != rspReflect.live_error_code) {
									mFaceCommandTv.setText("未识别到脸部，请重试！");
									setCallBackToYoutu(rspReflect.live_error_code, "人脸活体认证失败", uploadVideoResponse);
								} else if (0 != rspReflect.compare_error_code) {
									mFaceCommandTv.setText("验证未通过，请更换真实头像");
									setCallBackToYoutu(0, "OK", uploadVideoResponse);
									mainHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									}, 1000);
								}else if(rspReflect != null){
									// Used when both sub-codes are 0 but the request still failed:
									// error_code is sent if nonzero, otherwise ret_code.
									setCallBackToYoutu(rspReflect.error_code != 0 ? rspReflect.error_code : ext.ret_code, "人脸活体认证失败", uploadVideoResponse);
								}
							} else {
								// With no response body, a ret_code of 0 becomes -1, so the SDK
								// gets onFailed rather than onSuccess.
								setCallBackToYoutu(ext.ret_code != 0 ? ext.ret_code : -1, "人脸活体认证失败", uploadVideoResponse);
							}
							mYoutuFace.setImageResource(R.drawable.youtu_nopass);
						}
					}

					@Override
					public int getRequestId() {
						return 0;
					}
				});
	}

	/**
	 * Single temporary path shared by every upload; uploadVideo writes it and uses it as the key
	 * to look up the returned URL.
	 */
	private static final String mPath = FileUtils.getTmpPath(FashionStyleApp.getContext()) + "youtu";

	/**
	 * An errorCode of 0 sends the JSON {"error_code", "error_msg"} to onSuccess; any other value
	 * calls onFailed with the code and message, and the JSON is not used.
	 */
	private void setCallBackToYoutu(int errorCode, String error_msg,
									final UploadVideoRequester.UploadVideoResponse uploadVideoResponse) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("error_code", errorCode);
			jsonObject.put("error_msg", error_msg);
			if (errorCode == 0) {
				uploadVideoResponse.onSuccess(jsonObject.toString());
			} else {
				uploadVideoResponse.onFailed(errorCode, error_msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops the preview and clears the frame callback before releasing, so no frame is delivered
	 * to a released camera. The finally block nulls the field even if release throws, so
	 * openCamera starts from a null camera.
	 */
	public void closeCamera() {
		if (mOpenedCamera != null) {
			try {
				mOpenedCamera.stopPreview();
				mOpenedCamera.setPreviewCallback(null);
				QLog.i(TAG, 2, "stop preview" + ", not previewing");
			} catch (Exception ex) {
				ex.printStackTrace();
				QLog.i(TAG, 2, "Error setting camera preview: " + ex.toString());
			}
			try {
				mOpenedCamera.release();
				mOpenedCamera = null;
			} catch (Exception ex) {
				ex.printStackTrace();
				QLog.i(TAG, 2, "Error setting camera preview: " + ex.toString());
			} finally {
				mOpenedCamera = null;
			}
		}
	}

	/**
	 * Stops tracing, or cancels the reflection check when its state is 2 (the same state
	 * startPreview uses to route frames), before finishing.
	 */
	private void clickBack() {
		if (YTFaceTraceInterface.isTracing()) {
			YTFaceTraceInterface.stop();
		}
		if (YTAGReflectLiveCheckInterface.getProcessState() == 2) {
			YTAGReflectLiveCheckInterface.cancel();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other clicks do nothing.
		switch (v.getId()) {
			case R.id.back:
				clickBack();
				break;
		}
	}

	/**
	 * Frames go to face tracing while it runs, otherwise to the reflection check while its state
	 * is 2; frames are dropped between the two. The callback is set before the display and before
	 * startPreview, so the first frames are not missed.
	 */
	public void startPreview(SurfaceHolder holder) {
		try {
			if (mOpenedCamera != null) {
				QLog.i(TAG, 2, "start preview" + ", is previewing");
				mOpenedCamera.setPreviewCallback(new Camera.PreviewCallback() {

					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						if (YTFaceTraceInterface.isTracing()) {
							YTFaceTraceInterface.onPreviewFrame(data, camera);
						} else if (YTAGReflectLiveCheckInterface.getProcessState() == 2) {
							YTAGReflectLiveCheckInterface.onPreviewFrame(data, camera);
						}
					}

				});
				mOpenedCamera.setPreviewDisplay(holder);
				mOpenedCamera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// grantResults is read in the order init requested: camera, audio, phone state, storage.
		// The camera opens only when all four are granted; the first denial routes to its error
		// helper and finishes the activity.
		switch (requestCode) {
			case FACE_PERMISSION_QUEST_CAMERA:
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						QLog.i(TAG, 2, "get camera permission!");
						if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
							QLog.i(TAG, 2, "get mic permission!");
							if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
								QLog.i(TAG, 2, "get read_phone permission!");
							} else {
								askReadPhonePermissionError();
								break;
							}
							QLog.i(TAG, 2, "get all permission! Go on Verify!");
							if (grantResults[3] == PackageManager.PERMISSION_GRANTED) {
								openCamera();
							} else {
								// A storage denial at index 3 also goes through the phone-state
								// error helper.
								askReadPhonePermissionError();
								break;
							}
						} else {
							askAudioPermissionError();
							break;
						}
					} else {
						askCameraPermissionError();
						break;
					}
				}
				break;
			default:
				break;
		}
	}

	private void askCameraPermissionError() {
		QLog.i(TAG, 2, "Didn't get camera permission!");
		askPermissionError("用户没有授权相机权限");
	}

	private void askAudioPermissionError() {
		QLog.i(TAG, 2, "Didn't get mic permission!");
		askPermissionError("用户没有授权录音权限");
	}

	private void askReadPhonePermissionError() {
		QLog.i(TAG, 2, "Didn't get read_phone permission!");
		askPermissionError("用户没有授权读取手机状态权限");
	}

	/**
	 * Logs and finishes the activity; the error text passed in is not shown.
	 */
	private void askPermissionError(String error) {
		Log.w(TAG, "设备授权验证失败");
		finish();
	}
}
