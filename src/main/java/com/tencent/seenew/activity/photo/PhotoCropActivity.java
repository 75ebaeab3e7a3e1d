/*
 * Lets the user crop one image and returns the saved crop to the caller. onCreate reads the source
 * path, mask sizes, output size, shape, pixel format and JPEG quality from the launching intent,
 * then starts LoadBitmapTask, which decodes a downsampled bitmap off the UI thread. Once that
 * decode succeeds, the bitmap is shown in a PortraitImageview with a RegionView laid over it. The
 * cut button works only after this step, because regionView stays null until then. StoreFileTask
 * then checks free external storage, takes the bitmap from regionView, writes it as JPEG to
 * targetPath and sends that path back as the PHOTO_PATHS extra. Messages to handler are sent only
 * when it is non-null, and the isHandling flag keeps a second save from starting.
 */
package com.tencent.seenew.activity.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.FileUtils;
import com.tencent.util.ImageUtil;
import com.tencent.util.ImmersionBar;
import com.tencent.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 */
public class PhotoCropActivity extends BaseActivity implements View.OnClickListener{
    /** 正确加载完图片 */
    public static final int LOAD_OK = 1000;
    /** 布局改变 */
    public static final int LAYOUT_CHANGE = 1001;
    /** 编辑的图片路径 */
    public static final  String PHOTO_PATHS = "PhotoConst.PHOTO_PATHS";
    /**
     * Used as the mask size passed to PortraitImageview.setRestrict, and defaulting to 300dp
     * converted to pixels.
     */
    public static final  String CLIP_WIDTH = "PhotoConst.CLIP_WIDTH";
    public static final  String CLIP_HEIGHT = "PhotoConst.CLIP_HEIGHT";
    /**
     * Same literal as PeakConstants.USE_32_BIT_CONFIG, so either field reads the same extra.
     */
    public static final  String USE_32_BIT_CONFIG = "PhotoConst.32_Bit_Config";
    /** 剪裁后图片保存宽度 */
    public static final  String TARGET_WIDTH = "PhotoConst.TARGET_WIDTH";
    /** 剪裁后图片保存高度 */
    public static final  String TARGET_HEIGHT = "PhotoConst.TARGET_HEIGHT";
    /** 剪裁后图片保存路径 */
    public static final  String TARGET_PATH = "PhotoConst.TARGET_PATH";
    /** 裁剪形状类型 */
    public static final  String EDIT_MASK_SHAPE_TYPE = "PhotoConst.EDIT_MASK_SHAPE_TYPE";
    /** 图片质量  默认100 */
    public static final  String COMPRESS_QUALITY = "PhotoConst.COMPRESS_QUALITY";

    ViewGroup rootView;
    PortraitImageview portraitImageview;
    RegionView regionView;
    TextView cutButton;
    TextView backBtn;
    /**
     * Set when a save starts and cleared only when that save fails; after a successful save the
     * activity finishes with the flag still set, so repeated taps cannot start a second write.
     */
    boolean isHandling = false;
    /** 裁剪完之后图片的存储地址 */
    String targetPath;
    String path;
    int maskShapeType;
    int editWidth;
    int editHeight;
    boolean usedARGB;
    int targetWidth;
    int targetHeight;
    int compressQuality;
    /**
     * Public and only used behind null checks here, so LOAD_OK and LAYOUT_CHANGE are dropped while
     * it is unset.
     */
    public Handler handler;
    Intent mIntent;
    View mLlRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop);
        // initData decides whether any UI is built at all; when it returns false the activity
        // finishes without creating views or starting the load.
        if (!initData()) {
            finish();
        } else {
            initUI();
            // Decoding runs on an AsyncTask so that a large file does not block the UI thread; the
            // views are attached only in its onPostExecute.
            new LoadBitmapTask().execute();
        }
    }

    /**
     * Returns true unconditionally here, but being protected it can be overridden to refuse bad
     * input. Every size falls back to 300dp in pixels, the mask shape to 0 and the quality to 100.
     */
    protected boolean initData() {

        Intent intent = getIntent();
        mIntent = intent;
        path = intent.getStringExtra(PeakConstants.SINGLE_PHOTO_PATH);
        editWidth = intent.getIntExtra(CLIP_WIDTH, Utils.dp2Px(this, 300.0F));
        editHeight = intent.getIntExtra(CLIP_HEIGHT, Utils.dp2Px(this, 300.0F));
        usedARGB = intent.getBooleanExtra(USE_32_BIT_CONFIG, false);
        targetWidth = intent.getIntExtra(TARGET_WIDTH, Utils.dp2Px(this, 300.0F));
        targetHeight = intent.getIntExtra(TARGET_HEIGHT, Utils.dp2Px(this, 300.0F));
        targetPath = intent.getStringExtra(TARGET_PATH);
        if (targetPath == null) {
            // With no target given, the crop goes to the app's temporary path as "crop_" followed
            // by the current millisecond time, so separate crops get separate file names.
            targetPath = FileUtils.getTmpPath(this) + "crop_" + System.currentTimeMillis();
        }
        maskShapeType = intent.getIntExtra(EDIT_MASK_SHAPE_TYPE, 0);
        compressQuality = intent.getIntExtra(COMPRESS_QUALITY, 100);
        return true;
    }

    @SuppressLint("NewApi")
    void initUI() {
        mLlRoot = findViewById(R.id.root);
        // With immersive mode supported, the root fits system windows so that its content is laid
        // out inside the status bar insets.
        if (ImmersionBar.isSupporImmersive() == 1) {
            mLlRoot.setFitsSystemWindows(true);
        }
        rootView = (ViewGroup)findViewById(R.id.photocrop_rootview);
        cutButton = (TextView)findViewById(R.id.cut_btn);
        backBtn = (TextView)findViewById(R.id.back);
        cutButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(leftTitle)) {
            backBtn.setText(leftTitle);
        }
        // The view is created here but added to rootView only after the bitmap loads, so the
        // listener below fires only once it is in the layout.
        portraitImageview = new PortraitImageview(this);
        portraitImageview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // onLayoutChange also fires when the bounds stay the same, so LAYOUT_CHANGE is
                // sent only when at least one edge actually moved.
                if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                    // 布局改变，需要重新描绘界面
                    if (handler != null) {
                        handler.sendEmptyMessage(LAYOUT_CHANGE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                AlbumUtil.anim(PhotoCropActivity.this, true, false);
                break;
            case R.id.cut_btn:
                // regionView is null until LoadBitmapTask has finished, so a tap before then is
                // ignored instead of failing on a null view.
                if (regionView != null) {
                    handleStoreFile();
                }
                break;
        }
    }
    void handleStoreFile() {
        if (!isHandling) {
            isHandling = true;
            new StoreFileTask().execute();
        }
    }

    private class StoreFileTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Any positive count counts as room: only 0 or 1 free blocks on external storage make
            // the task report "sdcardfull".
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            @SuppressWarnings("deprecation")
            long availableBlocks = stat.getAvailableBlocks();
            if (availableBlocks <= 1) {
                // 无法存储
                return "sdcardfull";
            } else {
                Bitmap b = null;
                try {
                    // regionView.getBitmap runs on the background thread here; an OutOfMemoryError
                    // from it becomes the "oom" result instead of crashing.
                    b = regionView.getBitmap();
                } catch (OutOfMemoryError e) {
                    if (QLog.isColorLevel()) {
                        QLog.e("PhotoCropActivity", 2, e.getMessage());
                    }
                    return "oom";
                }
                return storeImageToFile(b);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the write failed or no bitmap came back, and it shows the same
            // out-of-memory toast as "oom"; both failure branches clear isHandling so the user can
            // try again.
            if ("oom".equals(result) || result == null) {
                isHandling = false;
            	QQToast.makeText(PhotoCropActivity.this, R.string.photo_crop_cut_oom, Toast.LENGTH_SHORT).show();
            } else if ("sdcardfull".equals(result)) {
                isHandling = false;
            	QQToast.makeText(PhotoCropActivity.this, R.string.photo_crop_cut_sdcard_full, Toast.LENGTH_SHORT).show();
            } else {
                // The result reuses the launching intent, so the caller gets its own extras back
                // plus the saved path under PHOTO_PATHS.
                Intent intent = getIntent();
                intent.putExtra(PHOTO_PATHS, result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        /**
         * Returns targetPath once compress has run without an IOException and null otherwise,
         * including when b is null; the stream is closed in finally on both paths.
         */
        private String storeImageToFile(Bitmap b) {
            BufferedOutputStream bo = null;
            String rtn = null;
            if (b != null) {
                File targetFile = new File(targetPath);
                try {
                    if (!targetFile.exists()) {
                        ImageUtil.createNewFile(targetPath);
                    }
                    bo = new BufferedOutputStream(new FileOutputStream(targetFile));
                    // Always JPEG, at the quality from the intent (100 by default), whatever the
                    // source format was.
                    b.compress(Bitmap.CompressFormat.JPEG, compressQuality, bo);
                    rtn = targetPath;
                } catch (IOException e) {
                    if (QLog.isColorLevel()) {
                        QLog.e("PhotoCropActivity", 2, "ioexception", e);
                    }
                } finally {
                    if (bo != null) {
                        try {
                            bo.close();
                        } catch (IOException e) {
                            if (QLog.isColorLevel()) {
                                QLog.e("PhotoCropActivity", 2, "ioexception", e);
                            }
                        }
                    }
                }
            }
            return rtn;
        }
    }
    
    private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * 1 means out of memory and 2 means another exception; it stays 0 when decoding returns
         * null without throwing, which picks the "may be damaged" toast.
         */
        private int errorCode;
        
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap rtn = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = (usedARGB) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                // First pass reads only the dimensions into options, so the sample size can be
                // chosen before any pixels are allocated.
                options.inJustDecodeBounds = true;
                ImageUtil.decodeFileWithBufferedStream(path, options);
                options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
                options.inJustDecodeBounds = false;
                Bitmap oribitmap = ImageUtil.decodeFileWithBufferedStream(path, options);
                ExifBitmapCreator creatExif = new ExifBitmapCreator(path);
                // The sampled bitmap is passed to an ExifBitmapCreator built from the same path,
                // and its creatBitmap result is what gets displayed.
                rtn = creatExif.creatBitmap(oribitmap);
            } catch (OutOfMemoryError e) {
                errorCode = 1;
            } catch (Exception e) {
                errorCode = 2;
                QLog.d(TAG, 1, "LoadBitmapTask err " + e);
            }
            return rtn;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // The mask size is set before the bitmap so that the view can use it when it takes
                // the image.
                portraitImageview.setRestrict(editWidth, editHeight);
                portraitImageview.setImageBitmap(result);

                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                regionView = new RegionView(PhotoCropActivity.this, portraitImageview, targetWidth, targetHeight,
                        maskShapeType, usedARGB);
                rootView.addView(portraitImageview, p);
                // regionView is added after portraitImageview, so it is drawn on top of the image.
                rootView.addView(regionView, p);
                if (handler != null) {
                	// LOAD_OK is posted 250 ms later instead of at once.
                	handler.sendEmptyMessageDelayed(LOAD_OK, 250);
                }
            } else {
                if (errorCode == 1) {
                    QQToast.makeText(PhotoCropActivity.this, "内存不足，加载失败", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 2) {
                    QQToast.makeText(PhotoCropActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                } else {
                    QQToast.makeText(PhotoCropActivity.this, "图片加载失败，图片可能已损坏", Toast.LENGTH_SHORT).show();
                }

                finish();
            }
        }

        /**
         * Halves the size while the larger rounded ratio is at least 2. For example, 4000x3000
         * against 1280: ratios 3 and 2 give 2000x1500 and a sample of 2, then ratios 2 and 1 give
         * 1000x750 and a sample of 4, which ends the loop. A side below 1.5 times the limit rounds
         * to 1 and stops early, so 1500x1500 decodes at full size with a sample of 1.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

            // A zero or -1 limit means no limit, so the image is decoded at full size.
            if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1 || reqHeight == -1) {
                return 1;
            }

            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            while (height > reqHeight || width > reqWidth) {

                int heightRatio = Math.round((float)height / (float)reqHeight);

                int widthRatio = Math.round((float)width / (float)reqWidth);

                int radio = heightRatio > widthRatio ? heightRatio : widthRatio;
                if (radio < 2) {
                    break;
                }
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }
            return inSampleSize;
        }

    }
    
    /**
     * Only read in initUI, where a non-empty value replaces the back button's text.
     */
    String leftTitle;

    /**
     * Fixed answers to the BaseActivity hooks: the status bar colour comes from color_black_67,
     * the light-icon choice is false and full screen is true.
     */
    @Override
    public int getStatuBarColor() {
        return getResources().getColor(R.color.color_black_67);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }
}
