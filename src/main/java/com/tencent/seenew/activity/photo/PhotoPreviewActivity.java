/*
 * Shows a swipeable full-screen preview of local photos and videos, lets the user pick items
 * within count and media-type limits, and hands the picks back to the calling screen. initData
 * reads the intent into paths, selectedPaths and the start index, and initUI then binds the views
 * and listeners that read that state, so initData must run first. The gallery's selection listener
 * keeps currentSelectedPostion current, and the select, delete and play handlers all act on the
 * item at that index. The selection lives in selectedPaths and is returned either by the send
 * button with RESULT_OK or by back() with RESULT_CANCELED. Videos play through mMediaPlayer onto
 * mSurfaceView, which is sized from the layout pass and from the video's dimensions once it is
 * prepared.
 */
package com.tencent.seenew.activity.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.photo.LocalVideo.IMediaPlayer;
import com.tencent.seenew.activity.photo.LocalVideo.LocalVideoMediaPlayer;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.FileUtils;
import com.tencent.util.SurfaceViewUtil;
import com.tencent.util.Utils;
import com.tencent.view.AdapterView;
import com.tencent.view.Gallery;
import com.tencent.view.NumberCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * All state sits in fields shared by the anonymous listeners, the adapter and the player
 * callbacks, so a change to one field is seen by every handler that reads it.
 */
public class PhotoPreviewActivity extends BaseActivity {

    ProGallery gallery;
    /**
     * Ordered file paths shown by the gallery, with currentSelectedPostion indexing into it; in
     * overload album mode this is the same list object as PhotoListProxy.sMediaPathsArrayList, so
     * removals here change that list too.
     */
    ArrayList<String> paths;

    ImageAdapter adapter;
    SurfaceView mSurfaceView;
    TextView cancelTv;
    TextView sendBtn;
    TextView deleteBtn;
    TextView backToPhotoListBtn;
    NumberCheckBox selectedBox;
    /**
     * Caller's path-to-info map; getMediaInfo checks it before the shared PhotoListProxy map, and
     * in non-album mode it is used to rebuild selectedPaths.
     */
    HashMap<String, LocalMediaInfo> selectedMediaInfoHashMap;
    View topBar;
    RelativeLayout bottomBar;
    TextView titleView;
    View selectLayout;
    /**
     * Whether the top and bottom bars should be showing; only showMenuBar and hideMenuBar change
     * it, and item clicks, video selection and onResume read it.
     */
    boolean showBar = true;
    /**
     * Paths the user confirmed for deletion; back() returns them only when the delete button is
     * enabled.
     */
    ArrayList<String> deletePaths = new ArrayList<String>();
    /**
     * Current picks in the order made; an item's checkbox number is its index here plus one, and
     * the first entry's media type decides which other items can still be picked.
     */
    ArrayList<LocalMediaInfo> selectedPaths = new ArrayList<LocalMediaInfo>();
    String mTitleLeftText;
    boolean mIsShowSelectBox;
    boolean mIsShowDeleteBtn;

    protected boolean showAlbum = false;
    protected boolean isPhotoOverload = false;
    protected int maxSelectNum;
    protected int maxVideoNum = 1;
    /**
     * Index of the item on screen; it can be -1 when paths is empty, so readers check bounds
     * before using it.
     */
    int currentSelectedPostion;
    String customSendBtnText = null;
    int mTitleBarHeight;
    /**
     * Time in ms of the last over-limit toast, used to show that toast at most once every 700 ms.
     */
    long mLastTimeShowToast;
    int mTotalPicCount = 0;
    boolean mIsMixVideoPhoto = false;

    private Handler mUiHandler;

    private float originalTextSize = 13f;
    private float smallTextSize = 9f;
    boolean isSingleMode = false;
    /**
     * Surface size recorded once in the first layout pass; onPrepared fits the video into this
     * box.
     */
    int mSurfaceViewWidth;
    int mSurfaceViewHeight;
    String mVideoPath;
    IMediaPlayer mMediaPlayer = new LocalVideoMediaPlayer();
    /**
     * Makes the delayed auto-play in onResume run only on the first resume.
     */
    boolean mIsFirstReusme = true;
    /**
     * Read only in surfaceCreated, which restarts playback at this position when mSavedPlayState
     * is 1 and the position is above zero.
     */
    int mSavedCurPosition;
    int mSavedPlayState;

    static int SIZE_LIMIT = 19 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_photo_preview);

        // initData comes first because initUI reads paths, the mode flags and
        // currentSelectedPostion.
        initData();
        initUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // initData appends to selectedPaths, so clearing first keeps items from the previous
        // intent from being counted twice.
        selectedPaths.clear();

        initData();
        initUI();
    }

    @Override
    public int getStatuBarColor() {
        return 0x00000000;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    void initData() {
        // True once paths is usable; it gates the index setup at the end, so an early finish()
        // skips it.
        boolean b = false;

        mUiHandler = new Handler();
        Intent intent = getIntent();
        mTitleLeftText = intent.getStringExtra("title.lefttext");
        mIsShowSelectBox = intent.getBooleanExtra("PhotoConst.IS_SHOW_SELECT_BOX", true);
        mIsShowDeleteBtn = intent.getBooleanExtra("PhotoConst.IS_SHOW_DELETE_BTN", false);
        isSingleMode = intent.getBooleanExtra("PhotoConst.IS_SINGLE_MODE", false);
        selectedMediaInfoHashMap = (HashMap<String, LocalMediaInfo>) intent.getSerializableExtra(
                "PeakConstants.selectedMediaInfoHashMap");
        mIsMixVideoPhoto = intent.getBooleanExtra("PhotoConst.PHOTOLIST_KEY_MIX_VIDEO_PHOTO", false);
        maxSelectNum = intent.getIntExtra("PhotoConst.MAXUM_SELECTED_NUM", 1);
        maxVideoNum = intent.getIntExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
        showAlbum = intent.getBooleanExtra("PhotoConst.SHOW_ALBUM", false);
        isPhotoOverload = intent.getBooleanExtra("PhotoConst.IS_OVERLOAD", false);

        // Album mode takes paths from the shared proxy list when overloaded, otherwise from the
        // intent, and takes the selection as given.
        if (showAlbum) {
            if (isPhotoOverload) {
                paths = PhotoListProxy.sMediaPathsArrayList;
            } else {
                paths = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
            }
            ArrayList<LocalMediaInfo> temp = intent.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");

            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    selectedPaths.add(temp.get(i));
                }
            }
            b = true;
            // With no path list there is nothing to preview, so the screen finishes and the count
            // and index are left unset.
            if (paths == null) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "initData(): Error! selectedItem or sSelectedIndex is null");
                }
                b = false;
                finish();
            }
        } else {
            paths = intent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
            if (paths == null) {
                paths = new ArrayList();
            }
            // When the list is empty a single path extra is used; if that extra is absent, the
            // null added here is dropped by the filter below.
            if (paths.isEmpty()) {
                String path = intent.getStringExtra("PhotoConst.SINGLE_PHOTO_PATH");
                paths.add(path);
            }

            // Removing through the iterator drops null and missing files during the walk without a
            // ConcurrentModificationException.
            for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
                String path = it.next();
                if (path != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }

            // Rebuilds the selection in gallery order; for paths [a, b, c] with a map holding c
            // and a, selectedPaths becomes [a, c].
            for (int i = 0; i < paths.size(); i++) {
                if (selectedMediaInfoHashMap.get(paths.get(i)) != null) {
                    selectedPaths.add(selectedMediaInfoHashMap.get(paths.get(i)));
                }
            }
            b = true;
        }
        if (b) {
            mTotalPicCount = paths.size();
            // Without an index extra the last item is shown, so 4 paths start at index 3 and an
            // empty list gives -1.
            currentSelectedPostion =
                    intent.getIntExtra("PhotoConst.CURRENT_SELECTED_INDEX", paths.size() - 1);
            // Removing the extra means a later read of this same intent falls back to the last
            // item.
            intent.removeExtra("PhotoConst.CURRENT_SELECTED_INDEX");
        }
    }

    void initUI() {
        topBar = (View) findViewById(R.id.top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

        // The bottom bar is only used in album mode; the top bar shows in both.
        if (showBar) {
            topBar.setVisibility(View.VISIBLE);
            if (showAlbum) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }

        cancelTv = (TextView) findViewById(R.id.photo_preview_top_right_tv);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        deleteBtn = (TextView) findViewById(R.id.photo_list_btn_delete);
        selectedBox = (NumberCheckBox) findViewById(R.id.selected_btn);
        selectLayout = findViewById(R.id.select_layout);
        titleView = (TextView) findViewById(R.id.title);
        selectLayout.setVisibility(mIsShowSelectBox ? View.VISIBLE : View.GONE);
        // Sets the send button's text and enabled state from the selection that initData loaded.
        updateFinishBtn();
        deleteBtn.setVisibility(mIsShowDeleteBtn ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnDelete();
            }
        });
        // Toggles the current item in or out of selectedPaths, enforcing the total limit and,
        // unless mixing is allowed, the one-media-type rule.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled box ignores taps; getMediaSelectState disables it whenever the item
                // cannot be picked under the current rules.
                if (selectedBox.isEnabled()) {
                    String path = null;
                    // Out-of-range indexes leave path null, which isPathSelected treats as not
                    // selected.
                    if (!(currentSelectedPostion >= paths.size() || currentSelectedPostion < 0)) {
                        path = paths.get(currentSelectedPostion);
                    }
                    if (isPathSelected(path)) {
                        // 取消已选中的项
                        selectedBox.setChecked(false);
                        selectedBox.setEnabled(true);
                        // selectStatus is set to 2 when an item is removed and to 1 when it is
                        // added below.
                        getMediaInfo(path).selectStatus = 2;
                        removeSelectMediaInfo(path);
                    } else {
                        // Total limit; with maxSelectNum 9 and 9 items picked, the tap is refused.
                        if (selectedPaths.size() >= maxSelectNum) { // 达到上限了!
                            long currTime = System.currentTimeMillis();
                            // Throttles the toast: taps at 0 ms and 500 ms show one toast, and a
                            // tap at 800 ms shows another.
                            if ((currTime - mLastTimeShowToast) >= 700) {
                                QQToast.makeText(PhotoPreviewActivity.this, getExceedMaxSelectNumStr(),
                                        1000)
                                        .show(mTitleBarHeight);
                                mLastTimeShowToast = currTime;
                            }
                            // 取消这次选择
                            selectedBox.setChecked(false);
                            // Disabling the box makes further taps do nothing until another item
                            // is selected and its state is worked out again.
                            selectedBox.setEnabled(false);
                            return;
                        } else {
                            // With mixing off, media type 1 (the type this screen gives the video
                            // layout and the video limit) cannot be combined with any other type.
                            if (mIsMixVideoPhoto == false) {
                                if (selectedPaths.size() > 0) {
                                    int selectedMediaType = AlbumUtil.getMediaType(selectedPaths.get(0));
                                    int currentMediaType = getMediaType(paths.get(currentSelectedPostion));
                                    if (selectedMediaType != 1
                                            && currentMediaType == 1) {
                                        QQToast.makeText(PhotoPreviewActivity.this, "不能同时选择照片和视频",
                                                0).show();
                                        selectedBox.setChecked(false);
                                        return;
                                    } else if (selectedMediaType == 1
                                            && currentMediaType != 1) {
                                        QQToast.makeText(PhotoPreviewActivity.this, "不能同时选择照片和视频",
                                                0).show();
                                        selectedBox.setChecked(false);
                                        return;
                                    } else if (selectedMediaType == 1
                                            && currentMediaType == 1) {
                                        // Every selected item is type 1 in this branch, so the
                                        // list size is the video count; with maxVideoNum 1 and one
                                        // video picked, a second is refused.
                                        int selectedVideoCount = selectedPaths.size();
                                        if (selectedVideoCount >= maxVideoNum) {
                                            selectedBox.setChecked(false);
                                            QQToast.makeText(PhotoPreviewActivity.this,
                                                    "最多只能选择" + maxVideoNum + "个视频", 0).show();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        if (currentSelectedPostion < paths.size() && currentSelectedPostion >= 0) {
                            selectedPaths.add(getMediaInfo(path));
                            getMediaInfo(path).selectStatus = 1;
                        }
                        // The item was just added, so its index is found and the number is
                        // positive; the third pick shows 3.
                        int curNum = getMediaSelectState(getMediaInfo(path));

                        if (curNum > 0) {
                            setCheckedNumber(curNum);
                            selectedBox.setEnabled(true);
                        } else if (curNum < 0) {
                            selectedBox.setChecked(false);
                            selectedBox.setEnabled(false);
                        } else {
                            selectedBox.setChecked(false);
                            selectedBox.setEnabled(true);
                        }
                    }
                    // Refreshes the count shown on the send button after any change.
                    updateFinishBtn();
                }
            }
        });

        backToPhotoListBtn = (TextView) findViewById(R.id.back_photo_list_btn);
        backToPhotoListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() { // 确定
            public void onClick(View v) {
                // Blocks repeat taps while the checks run; every failing check makes the button
                // clickable again.
                sendBtn.setClickable(false);
                // Needs at least one pick, and when the first pick is type 1 its file duration
                // must not exceed 300000, the five-minute limit named in the toast.
                if (selectedPaths.size() <= 0) {
                    QQToast.makeText(PhotoPreviewActivity.this, "最少要选择1张图片或1个视频", 0).show();
                    sendBtn.setClickable(true);
                } else if (AlbumUtil.getMediaType(selectedPaths.get(0)) == 1
                        && FileUtils.getVideoFileDuration(selectedPaths.get(0).path) > 300000) {
                    QQToast.makeText(PhotoPreviewActivity.this, "视频时长不能超过5分钟", 0).show();
                    sendBtn.setClickable(true);
                } else {
                    Intent intent = new Intent();
                    // Success returns the selection with RESULT_OK, unlike back(), which returns
                    // it with RESULT_CANCELED.
                    intent.putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", selectedPaths);
                    PhotoPreviewActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        gallery = (ProGallery) findViewById(R.id.gallery);
        adapter = new ImageAdapter();
        gallery.setAdapter(adapter);
        // The adapter also serves as the gallery's listener for slot and view events.
        gallery.setOnNoBlankListener(adapter);
        gallery.setOnScollListener(new Gallery.OnScollListener() {
            @Override
            public void onScrollStart(int position) {
                pause();//滑动前停止视频
            }

            @Override
            public void onScrollEnd(int position) {
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection updates the shared index that the select, delete and click
                // handlers read.
                currentSelectedPostion = position;
                String path;
                if (currentSelectedPostion < paths.size() && currentSelectedPostion >= 0) {
                    path = paths.get(currentSelectedPostion);
                } else {
                    path = null;
                }
                // Mapping used here and in the select handler: a positive value checks the box
                // with that number, a negative one unchecks and disables it, and zero unchecks it
                // but leaves it tappable.
                int curNum = getMediaSelectState(getMediaInfo(path));
                if (curNum > 0) {
                    setCheckedNumber(curNum);
                    selectedBox.setEnabled(true);
                } else if (curNum < 0) {
                    selectedBox.setChecked(false);
                    selectedBox.setEnabled(false);
                } else {
                    selectedBox.setChecked(false);
                    selectedBox.setEnabled(true);
                }
                if (paths.size() > 1) {
                    // Shows a 1-based position, so index 2 of 5 items reads "3 / 5".
                    titleView.setText(position + 1 + " / " + paths.size());
                } else {
                    titleView.setText(getResources().getString(R.string.photo_preview));
                }
                String item = (String) parent.getItemAtPosition(position);
                // Landing on a video brings the bars back if they were hidden.
                if (getMediaType(item) == 1) {
                    if (!showBar) {
                        showMenuBar();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.photo_preview_gallery_space));
        // Starts the gallery at the index from initData; this fires onItemSelected, which sets up
        // the title and checkbox.
        gallery.setSelection(currentSelectedPostion);
        // Single mode hides the picker, overriding the visibility set from the intent flag
        // earlier.
        if (isSingleMode) {
            selectedBox.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
        }
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on an item toggles the bars.
                if (showBar) {
                    hideMenuBar();
                } else {
                    showMenuBar();
                }
                String item = (String) parent.getItemAtPosition(position);
                if (getMediaType(item) == 1) {
                    mVideoPath = item;
                    // Play state 1 pauses, 2 resumes, and 0 or 3 start from the beginning; other
                    // values do nothing.
                    switch (getPlayState()) {
                        case 0:
                            play(0);
                            break;
                        case 1:
                            pause();
                            break;
                        case 2:
                            resume();
                            break;
                        case 3:
                            play(0);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AlbumUtil.anim(PhotoPreviewActivity.this, true, false);
            }
        });
        if (isSingleMode) {
            cancelTv.setVisibility(View.VISIBLE);
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.gallery_surfaceView);
        // A transparent format and push buffers suit a surface drawn by a media player over the
        // gallery; mCallback handles surface creation and teardown.
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(mCallback);
        mSurfaceView.setClickable(false);

        // Records the surface size from the first layout only, then removes itself and hides the
        // surface until play() shows it.
        mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSurfaceViewWidth = mSurfaceView.getWidth();
                mSurfaceViewHeight = mSurfaceView.getHeight();

                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onGlobalLayout,mSurfaceViewWidth:" + mSurfaceViewWidth + ",mSurfaceViewHeight:" + mSurfaceViewHeight);
                }
                mSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSurfaceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for confirmation, then removes the current item from the preview and records its path
     * for the caller.
     */
    protected void onBtnDelete() {
        new AlertDialog.Builder(this).setMessage(R.string.dialog_tips_delete)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { // 删除
                        deletePaths.add(paths.get(currentSelectedPostion));
                        // Deleting the only item leaves nothing to preview, so the screen returns
                        // its results through back().
                        if (paths.size() <= 1) {
                            back();
                        } else {
                            paths.remove(currentSelectedPostion);
                            adapter.notifyDataSetChanged();
                            // Keeps the index in range: deleting index 2 of 3 items leaves 2
                            // items, so the index moves to 1.
                            if (currentSelectedPostion >= paths.size()) {
                                currentSelectedPostion = paths.size() - 1;
                            }
                            gallery.setSelection(currentSelectedPostion);
                        }
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .setCancelable(false)
                .show();
    }

    String getExceedMaxSelectNumStr() {
        // Toast text meaning "can select at most N images", with N from maxSelectNum.
        String str = "最多只能选择" + maxSelectNum + "张图片";
        return str;
    }

    /**
     * With 3 picks the button is enabled and reads the finish label followed by " 3"; with none it
     * shows only the label and is disabled.
     */
    protected void updateFinishBtn() {
        if (selectedPaths.size() > 0) {
            sendBtn.setEnabled(true);
            sendBtn.setText(getResources().getString(R.string.button_finish) + " " + selectedPaths.size());
            sendBtn.setTextColor(0xfffff100);
        } else {
            sendBtn.setText(getResources().getString(R.string.button_finish));
            sendBtn.setEnabled(false);
            sendBtn.setTextColor(0x66ffffff);
        }
    }

    /**
     * These two setters keep showBar in step with what the animations show.
     */
    void showMenuBar() {
        showBar = true;
        showTitleAndBottomBar();
    }

    void hideMenuBar() {
        showBar = false;
        hideTitleAndBottomBar();
    }

    /**
     * The top bar slides in from one of its own heights above its place over 200 ms; in album mode
     * the bottom bar slides in from one height below over 300 ms.
     */
    protected void showTitleAndBottomBar() {
        TranslateAnimation topAnim =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        topAnim.setDuration(200);
        topAnim.setFillAfter(false);
        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide itself can be seen.
                topBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        topBar.startAnimation(topAnim);

        if (showAlbum) {
            TranslateAnimation bottomAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            bottomAnim.setDuration(300);

            bottomAnim.setFillAfter(false);
            bottomAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            bottomBar.startAnimation(bottomAnim);
        }
    }

    /**
     * Reverse slides over 200 ms; fillAfter is false, so each bar snaps back when its animation
     * ends, and it is set INVISIBLE at that moment to stay hidden.
     */
    protected void hideTitleAndBottomBar() {
        TranslateAnimation topAnim =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        topAnim.setDuration(200);
        topAnim.setFillAfter(false);
        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.INVISIBLE);
            }
        });
        topBar.startAnimation(topAnim);

        if (showAlbum) {
            TranslateAnimation bottomAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
            bottomAnim.setDuration(200);
            bottomAnim.setFillAfter(false);
            bottomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            bottomBar.startAnimation(bottomAnim);
        }
    }

    /**
     * Linear search by path; returns -1 for a null path or one that is not selected.
     */
    protected int getPathIndexInSelectedList(String path) {
        if (path != null) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (path.equals(selectedPaths.get(i).path)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Same search as getPathIndexInSelectedList, answering only whether a match exists.
     */
    protected boolean isPathSelected(String path) {
        boolean result = false;
        if (path != null) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (path.equals(selectedPaths.get(i).path)) {
                    return true;
                }
            }
        } else {
            return result;
        }
        return result;
    }

    /**
     * Adds the info only when no selected entry has the same path; null info or a null path is
     * ignored.
     */
    protected void addSelectMediaInfo(LocalMediaInfo info) {
        if (info != null && info.path != null) {
            int i = 0;
            for (; i < selectedPaths.size(); i++) {
                if (info.path.equals(selectedPaths.get(i).path)) {
                    break;
                }
            }
            if (i >= selectedPaths.size()) {
                selectedPaths.add(info);
            }
        }
    }

    protected void removeSelectMediaInfo(String path) {
        if (path != null) {
            // Walking backwards lets removal run without skipping the element that shifts into the
            // removed slot, so every entry with this path is removed.
            for (int i = selectedPaths.size() - 1; i >= 0; i--) {
                if (path.equals(selectedPaths.get(i).path)) {
                    selectedPaths.remove(i);
                }
            }
        }
    }

    /**
     * Removes by the info's path rather than by object identity.
     */
    protected void removeSelectMediaInfo(LocalMediaInfo info) {
        if (info != null) {
            removeSelectMediaInfo(info.path);
        }
    }

    /**
     * Returns the 1-based position if the item is picked, -1 if it cannot be picked now, and 0 if
     * it can.
     */
    protected int getMediaSelectState(LocalMediaInfo mediaInfo) {
        // return -1 means not support for select now
        int result = 0;

        if (mediaInfo == null) {
            return -1;
        }
        // find is current selected
        result = getPathIndexInSelectedList(mediaInfo.path);
        if (result >= 0) {
            // For selectedPaths [a, b], item b is at index 1, so it returns 2.
            return result + 1;
        } else {
            boolean notSupportedForCurrentRule = false;
            // At the total limit every unpicked item is blocked.
            if (selectedPaths.size() >= maxSelectNum) {
                notSupportedForCurrentRule = true;
            } else if (selectedPaths.size() > 0) {
                int selectedMediaType = AlbumUtil.getMediaType(selectedPaths.get(0));
                int currentMediaType = AlbumUtil.getMediaType(mediaInfo);
                // A different type from the first pick is blocked, and when the first pick is type
                // 1 any further unpicked item is blocked too, whatever maxVideoNum allows.
                if (currentMediaType != selectedMediaType) {
                    notSupportedForCurrentRule = true;
                } else if (selectedMediaType == 1) {
                    notSupportedForCurrentRule = true;
                }
            }

            if (notSupportedForCurrentRule) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // 处于缩放状态时先还原，否则退出预览界面
        if (gallery.resetScale(false) == false) {
            // back() runs only when resetScale returns false.
            back();
        }
    }

    /**
     * Returns the selection and, with the delete button on, the deleted paths, using
     * RESULT_CANCELED to set this apart from the send button.
     */
    void back() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", selectedPaths);
        if (mIsShowDeleteBtn) {
            intent.putStringArrayListExtra("PhotoConst.DELETE_PHOTO_LIST", deletePaths);
        }
        setResult(Activity.RESULT_CANCELED, intent);
        super.finish();
    }

    /**
     * Serves paths to the gallery, building a video cover view or a plain image view for each
     * path.
     */
    class ImageAdapter extends BaseAdapter implements ProGallery.OnProGalleryListener {


        @Override
        public int getCount() {
            // A null list counts as empty, so the gallery shows nothing instead of failing.
            return paths != null ? paths.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // Out-of-range positions give null, which getMediaType turns into -1, so the item is
            // shown as a photo.
            if (paths == null || position >= paths.size() || position < 0) {
                return null;
            } else {
                return paths.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are built only when none is handed in; a recycled convertView is returned as
            // it is.
            if (convertView == null) {
                ImageView imageView = null;
                View convertVideoView = null;
                String item = getItem(position);
                boolean isVideo = false;
                if (getMediaType(item) == 1) {
                    isVideo = true;
                }
                if (isVideo) {
                    convertVideoView =
                            PhotoPreviewActivity.this.getLayoutInflater()
                                    .inflate(R.layout.activity_photo_preview_video, null);
                    // Tags the view as a video player view under photo_player_tag.
                    convertVideoView.setTag(R.id.photo_player_tag, true);
                    convertVideoView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                            Gallery.LayoutParams.MATCH_PARENT));
                    imageView = (ImageView) convertVideoView.findViewById(R.id.preview_video_cover);
                    final ImageView player = (ImageView) convertVideoView.findViewById(R.id.preview_video_play);
                    // Outside album mode the play icon starts hidden; onPlayStateChanged shows it
                    // once playback leaves state 1.
                    if (!showAlbum) {
                        player.setVisibility(View.GONE);
                    }
                } else {
                    imageView = new ImageView(parent.getContext());
                    // Photo cells get a fixed 400 by 400 layout size.
                    imageView.setLayoutParams(new Gallery.LayoutParams(400, 400));
                }

                StringBuilder sb = new StringBuilder();
                sb.append("file://").append(item);
                QLog.i(TAG, 2, "url:" + sb.toString());
                RequestOptions options;
                // Video covers keep the decoded result in Glide's disk cache and photos skip the
                // disk cache; override(Integer.MIN_VALUE) is Glide's SIZE_ORIGINAL, which asks for
                // the image at full size.
                if (isVideo) {
                    options = new RequestOptions().placeholder(R.drawable.no_photo).error(R.drawable.no_photo).
                            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(Integer.MIN_VALUE);
                } else {
                    options = new RequestOptions().placeholder(R.drawable.no_photo).error(R.drawable.no_photo).
                            diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(Integer.MIN_VALUE);
                }

                Glide.with(PhotoPreviewActivity.this)
                        .load(sb.toString())
                        .apply(options)
                        .into(imageView);
                // Content descriptions label cells as video or photo plus the position.
                if (isVideo) {
                    convertVideoView.setContentDescription("视频" + position);
                    return convertVideoView;
                } else {
                    imageView.setContentDescription("照片" + position);
                    return imageView;
                }
            }
            return convertView;
        }

        @Override
        public void onSlot(int pos, View targetObj, ViewGroup owner) {
            // Asks the VM to collect garbage each time the gallery reports a slot event.
            System.gc();
        }

        @Override
        public View onCreateView(int pos, View convertView, ViewGroup owner) {
            return null;
        }

        @Override
        public void onViewDetached(int pos, View targetObj, ViewGroup owner, boolean createNew) {
        }

        @Override
        public void onDestroyView(int pos, View targetObj, ViewGroup owner) {
        }

        @Override
        public void onscaleBegin(int pos, View targetObj, ViewGroup owner) {
        }

        @Override
        public void onShowAreaChanged(int pos, View targetObj, Gallery.RegionDrawableData region) {
            ImageView photoView = null;
            if (ImageView.class.isInstance(targetObj)) {
                photoView = (ImageView) targetObj;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player as the screen goes away.
        super.onDestroy();

        releaseMediaPlayer();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onResume() {
        super.onResume();

        // Restores the top bar if it should be showing.
        if (showBar && topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }

        if (mIsFirstReusme) {
            mIsFirstReusme = false;
            // Once, 500 ms after the first resume in non-album mode, auto-plays the first pick
            // when it is a video and hides the bars.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!showAlbum && selectedPaths.size() > 0 && AlbumUtil.getMediaType(selectedPaths.get(0)) == 1) {
                        mVideoPath = selectedPaths.get(0).path;
                        hideMenuBar();
                        play(0);
                    }
                }
            }, 500);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Looks in the caller's map first, then the shared PhotoListProxy map; returns null if neither
     * has the path.
     */
    private LocalMediaInfo getMediaInfo(String path) {
        LocalMediaInfo mediaInfo = null;
        if (selectedMediaInfoHashMap != null) {
            mediaInfo = selectedMediaInfoHashMap.get(path);
        }
        if (mediaInfo == null && PhotoListProxy.allMediaInfoHashMap != null) {
            mediaInfo = PhotoListProxy.allMediaInfoHashMap.get(path);
        }
        return mediaInfo;
    }


    /**
     * Gives -1 for an empty path or one with no info, so callers can compare with 1 without a null
     * check.
     */
    private int getMediaType(String path) {
        if (TextUtils.isEmpty(path) || getMediaInfo(path) == null) {
            return -1;
        }
        return AlbumUtil.getMediaType(getMediaInfo(path));
    }


    //----------------------视频处理-----------------

    /**
     * 释放MediaPlayer
     */
    void releaseMediaPlayer() {
        // Called from onDestroy; surfaceDestroyed also releases the player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * 播放
     */
    void play(int pos) {
        // Plays mVideoPath from pos ms, or shows a toast and returns if the file is missing or
        // empty.
        if (!FileUtils.fileExistsAndNotEmpty(mVideoPath)) {
            QQToast.makeText(PhotoPreviewActivity.this, R.string.photo_preview_shortvideo_no_exits,
                    0).show();
            return;
        }

        // Listeners are set before play() so the prepared and state callbacks for this start reach
        // this screen.
        mMediaPlayer.setPreparedListener(mPreparedListener);
        mMediaPlayer.setPlayStateListener(mPlayStateListener);

        // Only a successful start shows the surface and attaches it; any failure from setDisplay
        // is logged and does not stop the screen.
        if (mMediaPlayer.play(mVideoPath, pos)) {
            try {
                mSurfaceView.setVisibility(View.VISIBLE);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            } catch (Throwable e) {
                QLog.e(TAG, 2, "mMediaPlayer.setDisplay exception : ", e);
            }
        }
    }


    //继续播放
    void resume() {
        mMediaPlayer.resume();
    }

    //暂停
    void pause() {
        mMediaPlayer.pause();
    }

    //播放状态
    int getPlayState() {
        return mMediaPlayer.getPlayState();
    }

    String getPlayStateStr(int playState) {
        // Turns a play state into text for the log.
        return LocalVideoMediaPlayer.getPlayStateString(playState);
    }

    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceCreated ");
            }
            // Restarts saved playback only when the saved state is 1 and the position is past the
            // start, then clears both values so it happens once.
            if (mSavedPlayState == 1 && mSavedCurPosition > 0) {
                play(mSavedCurPosition);
                mSavedCurPosition = 0;
                mSavedPlayState = 0;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "surfaceDestroyed ");
            }
            // The player is released when its surface goes away.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "mMediaPlayer onPrepared: ");
            }

            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            // Without a valid surface the video cannot be shown, so an error toast replaces
            // attaching the display.
            if (surfaceHolder == null || !surfaceHolder.getSurface().isValid()) {

                toastError(R.string.photo_preview_create_video_failed);
                return;
            }

            // Resizes the surface so the video's width and height fit inside the size recorded
            // during layout.
            SurfaceViewUtil.resetLayoutParams(mSurfaceView, mSurfaceViewWidth, mSurfaceViewHeight,
                    mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());

            mp.setDisplay(surfaceHolder);
        }
    };
    private IMediaPlayer.OnPlayStateListener mPlayStateListener = new IMediaPlayer.OnPlayStateListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // State 1 shows the video surface; any other state hides it so the gallery item shows
            // again.
            if (playState == 1) {
                mSurfaceView.setVisibility(View.VISIBLE);
            } else {
                mSurfaceView.setVisibility(View.GONE);
                // Outside album mode, the play icon on the selected video cell is shown again once
                // playback leaves state 1.
                if (!showAlbum) {
                    View view = gallery.getSelectedView();
                    if (view instanceof RelativeLayout) {
                        ((ImageView) ((RelativeLayout) view).findViewById(R.id.preview_video_play)).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.d(TAG,
                        2,
                        "changePlayState, playState => " + getPlayStateStr(playState));
            }
        }
    };

    /**
     * Four-digit numbers such as 1000 use the 9-point size so they fit the box; smaller numbers
     * use 13 points.
     */
    private void setCheckedNumber(int num) {
        if (num >= 1000) {
            selectedBox.setTextSize(smallTextSize);
        } else {
            selectedBox.setTextSize(originalTextSize);
        }
        selectedBox.setCheckedNumber(num);
    }

    /**
     * Shows a toast from any thread, placed below the title bar; any exception while doing so is
     * swallowed.
     */
    public static void toastError(final int msgResId) {
        try {
            // The Y offset is the title bar height minus 5 dp in pixels.
            final int offY = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height) - Utils.dp2Px(BaseApplication.getContext(), 5.0F);

            final Looper looper = Looper.getMainLooper();
            Thread thread = Thread.currentThread();
            // Off the main thread the toast is posted to the main looper; on it, the toast is
            // shown right away.
            if (thread != looper.getThread()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        QQToast.makeText(BaseApplication.getContext(), 0, msgResId, 0)
                                .show(offY);
                    }
                });
            } else {
                QQToast.makeText(BaseApplication.getContext(), 0, msgResId, 0)
                        .show(offY);
            }
        } catch (Exception e) {
        }
    }
}
