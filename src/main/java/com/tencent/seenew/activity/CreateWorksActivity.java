/*
 * Runs a compose screen for a new post. It holds up to nine chosen photos or a single video, shows
 * them as thumbnails in a flex grid, and offers a tag-aware description editor capped at 1000
 * characters and a two-way category choice. On publish it packs all of this into a LocalWorksInfo
 * and hands it to CreateWorksManager. onCreate runs initData before initUI, because initUI sizes
 * cells with the width initData computes and lays out the media initData read from the launching
 * intent. For a video, generateKeyFrames queues eight frame grabs on a thread pool, and mUiHandler
 * fills the static mKeyFrames and broadcasts once all of them are done. Results from the media
 * selector, preview, tag picker and cover editor return through onActivityResult, which edits
 * selectedMediaInfos and rebuilds the grid with removeAllWorks followed by updateWorksList.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.VideoCoverActivity.FrameInfo;
import com.tencent.seenew.activity.photo.AlbumUtil;
import com.tencent.seenew.activity.photo.LocalMediaInfo;
import com.tencent.seenew.activity.photo.PhotoPreviewActivity;
import com.tencent.seenew.activity.tag.FindTagActivity;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.dialog.DropOutDialog;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.TagEditText;
import com.tencent.seenew.view.TagEditText.TagObject;
import com.tencent.util.BitmapUtils;
import com.tencent.util.FileUtils;
import com.tencent.util.StringUtil;
import com.tencent.util.Utils;
import com.tencent.view.SoftKeyboardScrollView;
import com.tencent.view.SoftKeyboardScrollView.SoftKeyboardChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One onClick switch serves the add-media cell, both category checkboxes, the add-tag button,
 * thumbnail taps and the video edit button, all registered with this as listener.
 */
public class CreateWorksActivity extends BaseTitleBarActivity implements OnClickListener {

    /**
     * Static, so it belongs to the class rather than to an instance. generateKeyFrames fills it
     * with placeholders, mUiHandler completes each entry with a bitmap, and releaseKeyFrames (also
     * run in onDestroy) recycles and empties it.
     */
    public static ArrayList<FrameInfo> mKeyFrames = new ArrayList<FrameInfo>();
    /**
     * Action of the broadcast mUiHandler sends once every entry in mKeyFrames is marked finished.
     */
    public static String BROADCAST_ACTION_KEY_FRAMES = "action_key_frames";
    SharedPreferences mSharedPreferences;
    protected final String TAG = CreateWorksActivity.class.getSimpleName();
    protected TagEditText mEditDescription;
    protected CheckBox mCheckBoxCategoryNew;
    protected CheckBox mCheckBoxCategoryOld;
    protected boolean mIsKeyboardOpened = false;
    protected LinearLayout mLayoutInputTop;
    protected View mViewAddWork;
    protected FlexboxLayout mWorksLayout;
    /**
     * Limits the grid, the feeds packed in publishWork and the selection count handed to the media
     * selector.
     */
    final int MAX_MEDIA_COUNT = 9;
    /**
     * Order here is thumbnail order and feed order. Index 0 decides whether the post is treated as
     * a video (media type 1).
     */
    ArrayList<LocalMediaInfo> selectedMediaInfos = new ArrayList<LocalMediaInfo>();
    /**
     * Semi-transparent black placeholder shown while Glide loads a thumbnail.
     */
    ColorDrawable colorDrawable = new ColorDrawable(0x22000000);
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    final int REQ_CODE_ADD_TAG = 1;
    final int REQ_CODE_VIDEO_COVER = 2;
    final int REQ_CODE_SELECT_MEDIA = 3;
    final int REQ_CODE_PHOTO_PREVIEW = 4;
    /**
     * Message code for frame results posted to mUiHandler. It travels in a different channel from
     * the request codes, so it does not clash with REQ_CODE_ADD_TAG.
     */
    protected final int MSG_GET_KEYFRAMES = 1;
    /**
     * Eight threads, one per frame grab queued by a single generateKeyFrames call. It is shut down
     * in onDestroy.
     */
    protected ExecutorService mExecutorService = Executors.newFixedThreadPool(8);
    /**
     * A frame taller than this many pixels, or else wider than it, is scaled down in
     * getFrameAtTime.
     */
    protected final int SEEK_BAR_FRAME_MAX_SIZE = 200;
    /**
     * Side in pixels of each square photo cell. initData sets it, so it must run before initUI and
     * addWorks.
     */
    protected int mWorksDisplayWidth = 0;
    protected int mWorksHorizontalGapWidth = 0;
    protected int mWorksVerticalGapWidth = 0;
    protected MediaMetadataRetriever mMetadataRetriever;
    /**
     * Enforces the length cap on every edit, keeps the publish button's look current, and opens
     * the tag picker when a single '#' is typed.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        String tempString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempString = mEditDescription.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setRemainingWords returns false when it had to delete the new input. In that case
            // the typed character no longer exists, so '#' detection is skipped.
            if (setRemainingWords(start, count)) {
                // Only one inserted character counts, so pasting text that contains '#' does not
                // open the picker. For example, typing '#' at offset 5 gives start 5 and count 1,
                // and s.charAt(5) is '#'.
                if (count == 1) {
                    char c = s.charAt(start);
                    if (c == '#') {
                        // The offset and flag tell addTag to replace this '#' with the chosen tag
                        // instead of inserting at the cursor.
                        mPostionInEditToAddTag = start;
                        mIsAddTagFromEdit = true;
                        gotoAddTag();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates the publish button's colour after every change.
            setRightTextEnabled();
        }
    };
    protected TextView remainingWords;
    /**
     * True only while the tag picker was opened by typing '#'. onActivityResult clears it whatever
     * the picker returns.
     */
    protected boolean mIsAddTagFromEdit;
    /**
     * Offset of the typed '#', which addTag removes or replaces.
     */
    protected int mPostionInEditToAddTag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData fills selectedMediaInfos and mWorksDisplayWidth, and initUI
        // needs both. addTag runs last because it writes into mEditDescription, which initUI
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_works);
        initData();
        initUI();
        // A tag passed in the launching intent under "FeedTagChoice" is inserted at the cursor,
        // since mIsAddTagFromEdit is still false here.
        addTag(getIntent());
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Items are copied into this activity's own list, which later results modify.
            ArrayList<LocalMediaInfo> paths = intent.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    selectedMediaInfos.add(paths.get(i));
                }
            }
        }

        mSharedPreferences = getSharedPreferences(
                "createworks", 0);

        // If the first item is a video, key-frame extraction starts in the background right away.
        if (selectedMediaInfos.size() > 0 && AlbumUtil.getMediaType(selectedMediaInfos.get(0)) == 1) {
            generateKeyFrames(selectedMediaInfos.get(0));
        }

        mWorksHorizontalGapWidth = Utils.dp2Px(CreateWorksActivity.this, 3);
        mWorksVerticalGapWidth = Utils.dp2Px(CreateWorksActivity.this, 3);

        getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();

        CameraUtil.getDefaultDisplaySize(CreateWorksActivity.this, displaySize);

        int mWorksLayoutMarginLeft = Utils.dp2Px(this, 16);
        int mWorksLayoutMarginRight = Utils.dp2Px(this, 16);

        // Uses the shorter screen side, so the cell size does not depend on orientation. Example
        // at 1080x1920 with 3 px per dp: 16dp is 48 and 3dp is 9, so 1080 - 48 - 48 - 18 = 966.
        mWorksDisplayWidth = Math.min(displaySize.x, displaySize.y) - mWorksLayoutMarginLeft - mWorksLayoutMarginRight
                - mWorksHorizontalGapWidth * 2;
        // Continuing the example: 966 - 2 = 964, and 964 / 3 = 321 px by integer division. Three
        // cells plus two gaps then take 981 px, at most the available width minus 2.
        mWorksDisplayWidth -= 2;
        mWorksDisplayWidth /= 3;
    }

    protected void initUI() {
        mActionBar.setLeftTitle(R.string.button_back);
        mActionBar.getLeftText().setBackgroundResource(R.drawable.common_black_close_selector);
        // The left title button goes through onBackPressed, so it too asks for confirmation.
        mActionBar.setOnLeftClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });

        mActionBar.setRightText(R.string.create_works_title_right_btn);
        mActionBar.setOnRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                publishWork();
            }
        });
        // Starts at alpha 25 of 255 to look disabled. publishWork still runs when tapped and does
        // its own checks; setRightTextEnabled later switches the colour to full alpha.
        mActionBar.getRightText().setTextColor(Color.argb(25, 0, 0, 0));

        mEditDescription = findViewById(R.id.edit_description);
        // The input-top bar shows only while the editor has focus and the keyboard is open. This
        // listener handles focus arriving last, and the keyboard listener below handles the
        // keyboard arriving last.
        mEditDescription.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mIsKeyboardOpened) {
                    mLayoutInputTop.setVisibility(View.VISIBLE);
                } else {
                    mLayoutInputTop.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.root_layout);

        mCheckBoxCategoryNew = findViewById(R.id.checkbox_category_stuff_new);
        mCheckBoxCategoryNew.setOnClickListener(this);
        mCheckBoxCategoryOld = findViewById(R.id.checkbox_category_stuff_old);
        mCheckBoxCategoryOld.setOnClickListener(this);
        // Old is selected at start. publishWork maps new to category 2 and anything else to 1.
        mCheckBoxCategoryOld.setChecked(true);

        remainingWords = (TextView) findViewById(R.id.remaining_words);

        mLayoutInputTop = findViewById(R.id.layout_input_top);
        SoftKeyboardScrollView scrollView = findViewById(R.id.softKeyboardScrollView);
        scrollView.setSoftKeyboardChangedListener(new SoftKeyboardChangedListener() {

            @Override
            public void onSoftKeyboardOpened() {
                // The flag is read by the focus listener above.
                mIsKeyboardOpened = true;
                if (mEditDescription.isFocused()) {
                    mLayoutInputTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                mIsKeyboardOpened = false;
                mLayoutInputTop.setVisibility(View.INVISIBLE);
            }
        });


        //addtag
        mWorksLayout = findViewById(R.id.layout_works);
        View view = findViewById(R.id.btn_add_tag);
        view.setOnClickListener(this);

        // The code treats the last child of mWorksLayout as fixed: addWorks inserts before it and
        // removeAllWorks keeps it.
        mViewAddWork = mWorksLayout.findViewById(R.id.btn_add_works);
        if (mViewAddWork != null) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) mViewAddWork.getLayoutParams();
            params.width = mWorksDisplayWidth;
            params.height = mWorksDisplayWidth;
            {
                // Centres the icon area of 22dp inside the square. With a 321 px cell and 3 px per
                // dp, padding is (321 - 66) / 2 = 127 on each side.
                int padding = Utils.dp2Px(this, 22);
                padding = (mWorksDisplayWidth - padding) / 2;
                mViewAddWork.setPadding(padding, padding, padding, padding);
            }
            mViewAddWork.setLayoutParams(params);
            mViewAddWork.setOnClickListener(this);
        }

        // Builds thumbnails for the media received in the launching intent.
        updateWorksList();

        // Attached only after remainingWords and the action bar exist, since the watcher touches
        // both.
        mEditDescription.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown rejects new tasks, but tasks already queued may still run. Each task checks
        // isFinishing before it grabs a frame.
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
        // Drops pending frame messages, so the handler will not fill mKeyFrames after it is
        // released below.
        mUiHandler.removeCallbacksAndMessages(null);

        releaseKeyFrames();
        try {
            if (mMetadataRetriever != null) {
                mMetadataRetriever.release();
                mMetadataRetriever = null;
            }
        } catch (Throwable throwable) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onDestroy mmr error1:" + throwable.getMessage());
            }
        }

    }

    /**
     * Validates the selection and description, builds one FeedRes per item, commits, then returns
     * to MainActivity.
     */
    protected void publishWork() {
        if (selectedMediaInfos.size() <= 0) {
            QQToast.makeText(CreateWorksActivity.this, R.string.create_works_empty, Toast.LENGTH_SHORT).show();
        } else {
            String description = mEditDescription.getText().toString();
            // Whitespace-only text is rejected, the same test setRightTextEnabled uses to colour
            // the button.
            if (TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
                QQToast.makeText(CreateWorksActivity.this, R.string.create_works_discription_empty, Toast.LENGTH_SHORT).show();
            } else {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "publishWork go");
                }
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    hideProgressDailog();
                }

                LocalWorksInfo localWorksInfo = new LocalWorksInfo();
                // The description comes from the editor's getMixTagsText, and the tag objects are
                // stored separately in mTags.
                localWorksInfo.description = mEditDescription.getMixTagsText();
                localWorksInfo.mTags = mEditDescription.getTags();
                localWorksInfo.mFeeds = new ArrayList<FeedRes>();
                localWorksInfo.categoryId = mCheckBoxCategoryNew.isChecked() ? 2 : 1;

                // No more than MAX_MEDIA_COUNT feeds are built, even if the list is longer.
                for (int i = 0; i < selectedMediaInfos.size() && i < MAX_MEDIA_COUNT; i++) {
                    LocalMediaInfo localMediaInfo = selectedMediaInfos.get(i);
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "publishWork i:" + i + " localMediaInfo:" + localMediaInfo);
                    }

                    int type = AlbumUtil.getMediaType(localMediaInfo);

                    if (type == 1) {
                        FeedRes feedRes = new FeedRes();
                        feedRes.resFilePath = localMediaInfo.path;
                        // The cover stays empty unless a cover file was chosen in
                        // VideoCoverActivity and still exists.
                        feedRes.coverFilePath = "";
                        if (!TextUtils.isEmpty(localMediaInfo.videoCoverPath) && FileUtils.fileExists(localMediaInfo.videoCoverPath)) {
                            feedRes.coverFilePath = localMediaInfo.videoCoverPath;
                        }
                        feedRes.type = 1;
                        // Converts milliseconds to whole seconds, rounding up. For example, 61001
                        // ms gives 61 + 1 = 62, while 60000 ms gives exactly 60.
                        feedRes.duration = (int) (localMediaInfo.mDuration / 1000 + (localMediaInfo.mDuration % 1000 > 0 ? 1 : 0));
                        feedRes.width =localMediaInfo.mediaWidth;
                        feedRes.height = localMediaInfo.mediaHeight;

                        // A rotation of 90 or 270 swaps the sides so the feed reports display
                        // size. For example, a 1920x1080 video with rotation 90 is stored as
                        // 1080x1920.
                        if (localMediaInfo.rotation == 90 || localMediaInfo.rotation == 270) {
                            feedRes.width = localMediaInfo.mediaHeight;
                            feedRes.height = localMediaInfo.mediaWidth;
                        }
                        localWorksInfo.mFeeds.add(feedRes);

                        // Recorded videos set isNeedCompressVideo to false; other videos leave it
                        // as LocalWorksInfo initialises it.
                        if (localMediaInfo.isRecord) {
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "publishWork i:" + i + " localMediaInfo:isRecord true");
                            }
                            localWorksInfo.isNeedCompressVideo = false;
                        }
                    } else {
                        FeedRes feedRes = new FeedRes();
                        feedRes.resFilePath = localMediaInfo.path;
                        feedRes.type = 2;
                        feedRes.width = localMediaInfo.mediaWidth;
                        feedRes.height = localMediaInfo.mediaHeight;

                        // Photos use the orientation field rather than rotation for the same swap.
                        if (localMediaInfo.orientation == 90 || localMediaInfo.orientation == 270) {
                            feedRes.width = localMediaInfo.mediaHeight;
                            feedRes.height = localMediaInfo.mediaWidth;
                        }

                        localWorksInfo.mFeeds.add(feedRes);

                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "i:" + i + " type:" + feedRes.type + " width:" + feedRes.width + " height:" + feedRes.height);
                        }
                    }
                }

                // Hands the assembled works over, then reports RESULT_OK to the caller before
                // leaving.
                CreateWorksManager.getInstance().commitWorks(localWorksInfo);

                setResult(Activity.RESULT_OK);
                {
                    Intent gotoMain = new Intent(CreateWorksActivity.this, MainActivity.class);
                    // CLEAR_TOP finishes any activities above an existing MainActivity in the
                    // task. The extra asks it to switch to tab 1.
                    gotoMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoMain.putExtra("mainAct.switchTab", 1);
                    startActivity(gotoMain);
                }
                finish();
            }
        }
    }

    /**
     * Walks backwards so that remove(i) never shifts an entry not yet visited. Each bitmap is
     * detached from its entry before it is recycled, so the list never holds a recycled bitmap.
     */
    void releaseKeyFrames() {
        for (int i = mKeyFrames.size() - 1; i >= 0; i--) {
            Bitmap bmp = mKeyFrames.get(i).frame;

            mKeyFrames.get(i).frame = null;
            mKeyFrames.remove(i);

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        mKeyFrames.clear();
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed by a dialog. Only onConfirm calls the inherited back handling,
        // which closes the screen.
        final DropOutDialog dialog = new DropOutDialog(CreateWorksActivity.this);
        dialog.setListsener(new DropOutDialog.onDialogBtnClick() {
            @Override
            public void onConfirm(View v, Dialog dialog) {
                dialog.dismiss();
                CreateWorksActivity.super.onBackPressed();
            }

            @Override
            public void onCancel(View v, Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only appends thumbnails. Callers that rebuild must call removeAllWorks first, or cells would
     * appear twice.
     */
    protected void updateWorksList() {
        if (selectedMediaInfos != null) {
            setRightTextEnabled();
            int i = 0;
            // i keeps its value after the loop. With nine or more items it ends at 9, and the add
            // cell is hidden.
            for (i = 0; i < selectedMediaInfos.size() && i < MAX_MEDIA_COUNT; i++) {
                addWorks(i, selectedMediaInfos.get(i));
            }

            if (i >= MAX_MEDIA_COUNT) {
                mViewAddWork.setVisibility(View.GONE);
            } else {
                // A video stands alone, so the add cell hides when the first item is one. For
                // example, four photos leave it visible, and one video hides it.
                boolean isVideo = (selectedMediaInfos.size() > 0 && AlbumUtil.getMediaType(selectedMediaInfos.get(0)) == 1);

                mViewAddWork.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            }
        }
    }

    protected void addWorks(int index, LocalMediaInfo localMediaInfo) {
        if (localMediaInfo != null) {
            int mediaType = AlbumUtil.getMediaType(localMediaInfo);

            // A video clears every thumbnail except the fixed last child and hides the add cell,
            // so the video cell is shown by itself.
            if(mediaType == 1){
                QLog.i(TAG, 4, " addWorks video ");
                mViewAddWork.setVisibility(View.GONE);

                for(int i = mWorksLayout.getChildCount()-2;i >= 0;i--){
                    mWorksLayout.removeViewAt(i);
                }

            }

            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "addWorks index:" + index + " mediaInfo:" + localMediaInfo);
            }

            FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_create_works_item, null);

            // The path on the cell lets the cover result find this cell, and the path on the
            // image, keyed by R.id.layout_works, lets onClick find the item's index.
            frameLayout.setTag(localMediaInfo.path);

            ImageView imageView = (ImageView) frameLayout.findViewById(R.id.image_work);

            imageView.setTag(R.id.layout_works, localMediaInfo.path);
            imageView.setOnClickListener(this);

            String url = AlbumUtil.generateAlbumThumbURL(localMediaInfo);
            QLog.i(TAG, 2, "url:" + url);

            FlexboxLayout.LayoutParams params;
            RequestOptions options;

            int duration = 0;

            if (mediaType == 1) {
                // Uses a local retriever, separate from mMetadataRetriever, that is released in
                // finally whether reading succeeded or not.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();

                String strWidth = "";
                String strHeight = "";
                String strRotation = "";
                String strDuration = "";
                try {
                    retr.setDataSource(localMediaInfo.path);
                    strWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    strHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    strRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    strDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (Throwable throwable) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "addWorks mmr error:" + throwable.getMessage());
                    }
                } finally {
                    try {
                        retr.release();
                    } catch (Throwable throwable) {
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "addWorks mmr error1:" + throwable.getMessage());
                        }
                    }
                }

                int width = 0;
                int height = 0;
                int iRotation = 0;

                // The 180dp box is used when metadata is missing or unreadable.
                int effWidth = Utils.dp2Px(CreateWorksActivity.this, 180);
                int effHeight = Utils.dp2Px(CreateWorksActivity.this, 180);

                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "addWorks strWidth:" + strWidth + " strHeight:" + strHeight + " strRotation:" + strRotation);
                }

                if (!TextUtils.isEmpty(strWidth) && !TextUtils.isEmpty(strHeight)) {
                    try {
                        // All four values parse in one try. If width and height parse but rotation
                        // is null, valueOf throws: width and height stay set, rotation stays 0 and
                        // duration becomes 0.
                        width = Integer.valueOf(strWidth);
                        height = Integer.valueOf(strHeight);
                        iRotation = Integer.valueOf(strRotation);
                        duration = Integer.valueOf(strDuration);
                    } catch (Throwable t) {
                        duration = 0;
                    }

                    if (width > 0 && height > 0) {
                        try {
                            // Metadata fills the item's size and rotation only if they were
                            // unknown, and publishWork reads them later.
                            if (localMediaInfo.mediaWidth <= 0 || localMediaInfo.mediaHeight <= 0) {
                                localMediaInfo.mediaWidth = width;
                                localMediaInfo.mediaHeight = height;
                                localMediaInfo.rotation = iRotation;
                            }

                            int dw, dh;

                            if (iRotation == 90 || iRotation == 270) {
                                dw = height;
                                dh = width;
                            } else {
                                dw = width;
                                dh = height;
                            }

                            // the shorter side gets the fixed size, the longer one follows the aspect ratio
                            if (dh < dw) {
                                effHeight = Utils.dp2Px(CreateWorksActivity.this, 180);

                                // Landscape keeps the height at 180dp. With 3 px per dp, 1920x1080
                                // gives height 540 and width 1920 * 540 / 1080 = 960, under the
                                // 981 cap for a 321 px cell.
                                effWidth = dw * effHeight / dh;

                                if (effWidth > mWorksDisplayWidth * 3 + mWorksHorizontalGapWidth * 2) {
                                    // A very wide video is capped at the full grid row. For
                                    // 2560x1080, width 1280 is capped to 981, and height becomes
                                    // 1080 * 981 / 2560 = 413.
                                    effWidth = mWorksDisplayWidth * 3 + mWorksHorizontalGapWidth * 2;
                                    effHeight = dh * effWidth / dw;
                                }
                            } else {
                                // Portrait or square keeps the width at 180dp. For 1080x1920 that
                                // is width 540 and height 1920 * 540 / 1080 = 960, with no cap on
                                // height.
                                effWidth = Utils.dp2Px(CreateWorksActivity.this, 180);
                                effHeight = dh * effWidth / dw;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                params = new FlexboxLayout.LayoutParams(effWidth, effHeight);
                // Video thumbnails cache the decoded resource on disk, while photos below use no
                // disk cache.
                options = new RequestOptions().placeholder(colorDrawable).error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else {
                params = new FlexboxLayout.LayoutParams(mWorksDisplayWidth, mWorksDisplayWidth);
                params.rightMargin = mWorksHorizontalGapWidth;
                params.bottomMargin = mWorksVerticalGapWidth;

                // Cells at index 2, 5 and 8 drop the right margin, so each row is exactly three
                // cells plus two gaps wide.
                if (index % 3 == 2) {
                    params.rightMargin = 0;
                }

                options = new RequestOptions().placeholder(colorDrawable).error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            Glide.with(this).load(url).apply(options).into(imageView);

            TextView textDuration = (TextView) frameLayout.findViewById(R.id.video_duration);
            View viewPlay = frameLayout.findViewById(R.id.btn_play);
            View viewEdit = frameLayout.findViewById(R.id.btn_edit);

            if (mediaType == 1) {
                // The duration label appears only when a positive duration was parsed above.
                if (duration > 0) {
                    textDuration.setText(StringUtil.formatTimeToString(duration));
                    textDuration.setVisibility(View.VISIBLE);
                }
                viewPlay.setVisibility(View.VISIBLE);
                viewEdit.setVisibility(View.VISIBLE);
                // The edit button opens VideoCoverActivity through onClick.
                viewEdit.setOnClickListener(this);
            }

            frameLayout.setLayoutParams(params);

            // Inserting at childCount - 1 keeps the last child last. An empty layout gets a plain
            // append.
            if (mWorksLayout.getChildCount() >= 1) {
                mWorksLayout.addView(frameLayout, mWorksLayout.getChildCount() - 1);
            } else {
                mWorksLayout.addView(frameLayout);
            }
        }
    }

    /**
     * Starts at childCount - 2, so every child except the last is removed.
     */
    public void removeAllWorks(){
        for(int i = mWorksLayout.getChildCount()-2;i >= 0;i--){
            mWorksLayout.removeViewAt(i);
        }
    }

    protected void gotoAddTag(){
        Intent findTagIntent = new Intent(CreateWorksActivity.this, FindTagActivity.class);
        // Builds one GPS entry per selected item, with the stored latitude and longitude, for
        // FindTagActivity. The chosen tag comes back through onActivityResult into addTag.
        ArrayList<GPS> listGps = new ArrayList<GPS>();
        {
            if(selectedMediaInfos != null){
                for(int i = 0;i < selectedMediaInfos.size();i++){
                    GPS gps = new GPS();
                    gps.iLat = selectedMediaInfos.get(i).latitude;
                    gps.iLon = selectedMediaInfos.get(i).longitude;

                    if(QLog.isDevelopLevel()){
                        QLog.i(TAG, 4, "lat:" + gps.iLat + " lon:" + gps.iLon);
                    }

                    listGps.add(gps);
                }
            }
        }
        findTagIntent.putExtra("gps", listGps);
        startActivityForResult(findTagIntent, REQ_CODE_ADD_TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_works: {
                // Opens the selector for up to nine items with at most one video, passing the
                // current selection. The returned list is handled under REQ_CODE_SELECT_MEDIA.
                Intent intent = new Intent(this, MediaSelectorActivity.class);

                intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);
                intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
                intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", MAX_MEDIA_COUNT);
                intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
                intent.putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true);
                intent.putExtra("PhotoConst.IS_FORWARD_TO_CREAT", false);
                intent.putExtra("PhotoConst.PHOTO_PATHS", selectedMediaInfos);

                startActivityForResult(intent, REQ_CODE_SELECT_MEDIA);
                break;
            }
            // The two checkboxes act as a radio pair. The click has already toggled the box, so a
            // tap that unchecked the selected box checks it again, and one box is always selected.
            case R.id.checkbox_category_stuff_old:
                mCheckBoxCategoryNew.setChecked(false);
                if (!mCheckBoxCategoryOld.isChecked()) {
                    mCheckBoxCategoryOld.setChecked(true);
                }
                break;
            case R.id.checkbox_category_stuff_new:
                mCheckBoxCategoryOld.setChecked(false);
                if (!mCheckBoxCategoryNew.isChecked()) {
                    mCheckBoxCategoryNew.setChecked(true);
                }
                break;
            case R.id.btn_add_tag:
                gotoAddTag();
                break;
            case R.id.image_work: {
                // Reuses the launching intent as the base, so its extras travel along. Items with
                // empty paths are left out of both the list and the map.
                Intent intent = getIntent();
                String photoPath = (String) view.getTag(R.id.layout_works);
                HashMap<String, LocalMediaInfo> selectedMediaInfoHashMap = new HashMap<String, LocalMediaInfo>();
                ArrayList<String> photoPaths = new ArrayList<String>();
                int selectedIndex = -1;
                if (selectedMediaInfos != null) {
                    for (int i = 0; i < selectedMediaInfos.size(); i++) {
                        String path = selectedMediaInfos.get(i).path;
                        if (!TextUtils.isEmpty(path)) {
                            photoPaths.add(path);
                            selectedMediaInfoHashMap.put(path, selectedMediaInfos.get(i));
                        }
                    }
                }
                selectedIndex = photoPaths.indexOf(photoPath);
                intent.putExtra("PeakConstants.selectedMediaInfoHashMap", selectedMediaInfoHashMap);
                intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", photoPaths);
                // The index comes from the tapped image's path tag. An index of -1, meaning no
                // match, falls back to 0.
                intent.putExtra("PhotoConst.CURRENT_SELECTED_INDEX", selectedIndex == -1 ? 0 : selectedIndex);
                intent.putExtra("PhotoConst.SHOW_ALBUM", false);
                intent.putExtra("PhotoConst.IS_SHOW_SELECT_BOX", false);
                intent.putExtra("PhotoConst.IS_SHOW_DELETE_BTN", true);
                intent.putExtra("title.lefttext", "发布");
                intent.setClass(CreateWorksActivity.this, PhotoPreviewActivity.class);
                // Deletions made in the preview come back under REQ_CODE_PHOTO_PREVIEW.
                startActivityForResult(intent, REQ_CODE_PHOTO_PREVIEW);
                break;
            }
            case R.id.btn_edit:{
                Intent intent = new Intent(this, VideoCoverActivity.class);
                // The first item is the video, since a video is always shown alone.
                String videoPath = selectedMediaInfos != null ? selectedMediaInfos.get(0).path : null;

                intent.putExtra("PhotoConst.VIDEO_PATH", videoPath);
                startActivityForResult(intent, REQ_CODE_VIDEO_COVER);
                break;
            }
        }
    }

    /**
     * Reads the duration in milliseconds, converts it to microseconds, and queues eight evenly
     * spaced grabs that include the first and last instant. For example, 7000 ms gives 7,000,000
     * µs and grabs at 0, 1,000,000 … 7,000,000.
     */
    protected void generateKeyFrames(final LocalMediaInfo localMediaInfo) {
        if (localMediaInfo != null && !TextUtils.isEmpty(localMediaInfo.path)) {
            final String videoPath = localMediaInfo.path;
            try {
                // The retriever is kept in a field because the queued frame tasks use it after
                // this method returns. It is released when replaced here, or in onDestroy.
                if (mMetadataRetriever != null) {
                    mMetadataRetriever.release();
                }
                mMetadataRetriever = new MediaMetadataRetriever();
                mMetadataRetriever.setDataSource(videoPath);

                String strDuration = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!TextUtils.isEmpty(strDuration)) {
                    long duration = Long.valueOf(strDuration);
                    if (duration > 0) {

                        // The duration is stored on the item, and publishWork rounds it to
                        // seconds.
                        localMediaInfo.mDuration = duration;

                        duration *= 1000;

                        final int DURATION_COUNT = 8;
                        mKeyFrames.clear();
                        // Each placeholder is added before its task is queued, so the handler can
                        // always find an entry matching the result's time.
                        for (int i = 0; i <= DURATION_COUNT - 1; i++) {
                            long frameTime = i * duration / (DURATION_COUNT - 1);
                            VideoCoverActivity.FrameInfo info = new VideoCoverActivity.FrameInfo();
                            info.time = frameTime;
                            info.isFinished = false;
                            mKeyFrames.add(info);
                            getFrameAtTime(mMetadataRetriever, frameTime, MSG_GET_KEYFRAMES);
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Uses the same test as publishWork: at least one item and non-blank text give full alpha,
     * otherwise alpha 25.
     */
    protected void setRightTextEnabled() {
        String description = mEditDescription.getText().toString();

        if(selectedMediaInfos.size() > 0 &&(!TextUtils.isEmpty(description) && !TextUtils.isEmpty(description.trim()))){
            mActionBar.getRightText().setTextColor(Color.argb(255, 0, 0, 0));
        }else{
            mActionBar.getRightText().setTextColor(Color.argb(25, 0, 0, 0));
        }
    }

    /**
     * Returns false when the edit pushed the text past 1000 and was undone. For example, pasting 5
     * characters at offset 998 makes 1003, which is deleted back to 998; the counter then shows
     * "2".
     */
    protected boolean setRemainingWords(int start, int count) {
        boolean result = false;
        int length = mEditDescription.getText().length();
        if (length > 1000) {// 文字数超出后，删除输入的文字并提醒用户不能超过1000字
            mEditDescription.deleteNewCharSequence(start, count);
            length = mEditDescription.getText().length();
            QQToast.makeText(this, R.string.create_works_description_too_long, Toast.LENGTH_SHORT).show();
        }else{
            result = true;
        }

        if (length > 900) {// 剩余文字数小于100个时，提示还可以输入的字数
            remainingWords.setText(String.valueOf(1000 - length));
        } else {
            remainingWords.setText("");
        }

        return result;
    }

    /**
     * Data comes either from the launching intent or from FindTagActivity's result.
     */
    private void addTag(Intent data) {
        if (data != null) {
            TagDisplay tagDisplay = (TagDisplay) data.getSerializableExtra("FeedTagChoice");
            if(tagDisplay != null && !TextUtils.isEmpty(tagDisplay.name)){
                int length1 = mEditDescription.getText().toString().length();
                int addlength = tagDisplay.name.length() + 1;
                addlength += 1;

                // The tag needs its name length plus two characters. With a 3-letter name and 998
                // characters already written, 998 + 5 > 1000, so the tag is refused. For a tag
                // started by typing '#', the one character at mPostionInEditToAddTag is removed.
                if (length1 + addlength > 1000) {
                    if (mIsAddTagFromEdit) {
                        mEditDescription.deleteNewCharSequence(mPostionInEditToAddTag, 1);
                    }
                    QQToast.makeText(CreateWorksActivity.this, R.string.create_works_description_too_long, Toast.LENGTH_SHORT).show();
                }else{
                    if (QLog.isDevelopLevel()) {
                        QLog.i(TAG, 4, "FeedTagChoice id:" + tagDisplay.id);
                    }
                    TagObject tagObject = new TagObject();

                    tagObject.setTagData(tagDisplay.id, tagDisplay.type, tagDisplay.name);

                    // A tag picked after typing '#' replaces that character at the recorded
                    // offset. Otherwise it is inserted at the cursor.
                    if (mIsAddTagFromEdit) {
                        mEditDescription.replaceByObject(mPostionInEditToAddTag, tagObject);
                    } else {
                        mEditDescription.insertObject(tagObject);
                    }
                    // Focus returns to the editor, which also brings back the input-top bar if the
                    // keyboard is open.
                    mEditDescription.requestFocus();
                }
            }
        }
    }


    /**
     * time is in microseconds, as MediaMetadataRetriever.getFrameAtTime expects, and
     * OPTION_CLOSEST asks for the frame nearest that time. The work runs on mExecutorService and
     * its result is posted to mUiHandler.
     */
    protected void getFrameAtTime(final MediaMetadataRetriever metadataRetriever, final long time, final int msgId) {
        if (metadataRetriever != null) {
            Runnable runable = new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "MediaMetadataRetriever start");
                        }
                        Bitmap frame = null;
                        try {
                            frame = metadataRetriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);

                            if (frame != null) {
                                if (QLog.isColorLevel()) {
                                    QLog.d(TAG, 2, "MediaMetadataRetriever, frame time :" + time + " size:" + frame.getWidth() + "," + frame.getHeight());
                                }
                                // Height is checked first. A 1920x1080 frame scales by 200 / 1080
                                // to about 356x200. A frame is scaled by width only when its
                                // height is already 200 or less.
                                if (frame.getHeight() > SEEK_BAR_FRAME_MAX_SIZE) {
                                    float scale = (float) SEEK_BAR_FRAME_MAX_SIZE / (float) frame.getHeight();
                                    frame = BitmapUtils.resizeBitmapByScale(frame, scale, true);
                                    if (QLog.isColorLevel()) {
                                        QLog.d(TAG, 2, "MediaMetadataRetriever, resize frame time : size:" + frame.getWidth() + "," + frame.getHeight());

                                    }
                                } else if (frame.getWidth() > SEEK_BAR_FRAME_MAX_SIZE) {
                                    float scale = (float) SEEK_BAR_FRAME_MAX_SIZE / (float) frame.getWidth();
                                    frame = BitmapUtils.resizeBitmapByScale(frame, scale, true);
                                    if (QLog.isColorLevel()) {
                                        QLog.d(TAG, 2, "MediaMetadataRetriever, resize frame time : size:" + frame.getWidth() + "," + frame.getHeight());
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            if (QLog.isColorLevel()) {
                                QLog.e(TAG, 2, "MediaMetadataRetriever err:" + throwable.getMessage());
                            }
                            // A failed grab still posts a null frame, so its entry is marked
                            // finished and the broadcast is not held back.
                            frame = null;
                        }

                        if (msgId == MSG_GET_KEYFRAMES) {
                            VideoCoverActivity.FrameInfo frameInfo = new VideoCoverActivity.FrameInfo();
                            frameInfo.time = time;
                            frameInfo.frame = frame;

                            Message msg = Message.obtain();
                            msg.what = msgId;
                            msg.obj = frameInfo;
                            mUiHandler.sendMessage(msg);
                        }
                    }
                }
            };

            mExecutorService.execute(runable);
        }
    }

    /**
     * Built during activity construction on the main thread, so its messages are handled there.
     * That is where mKeyFrames is updated.
     */
    protected Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_KEYFRAMES:
                    FrameInfo frameInfo = (FrameInfo) msg.obj;
                    boolean needSendBrocast = true;
                    // Results come back in any order from the pool, so entries are matched by
                    // timestamp. The loop also checks whether every entry is now finished.
                    for (int i = 0; i < mKeyFrames.size(); i++) {
                        FrameInfo myInfo = mKeyFrames.get(i);
                        if (myInfo.time == frameInfo.time) {
                            myInfo.isFinished = true;
                            myInfo.frame = frameInfo.frame;
                        }

                        if (!myInfo.isFinished) {
                            needSendBrocast = false;
                        }
                    }
                    // Broadcasts only when the list is non-empty and every entry is finished.
                    if (mKeyFrames.size() > 0 && needSendBrocast) {
                        Intent intent = new Intent();
                        intent.setAction(BROADCAST_ACTION_KEY_FRAMES);
                        sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_ADD_TAG: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        addTag(data);
                    }
                }
                // The flag is cleared even on cancel, so a later picker opened by the button
                // inserts at the cursor.
                mIsAddTagFromEdit = false;
                break;
            }
            case REQ_CODE_VIDEO_COVER: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String videoCoverPath = data.getStringExtra("PhotoConst.VIDEO_COVER_PATH");
                        String videoPath = data.getStringExtra("PhotoConst.VIDEO_PATH");

                        // Applies the cover only when both paths are present and the cover file
                        // exists. Matching items store it for publishWork, and the matching cell,
                        // found by its path tag, reloads from the cover file.
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoCoverPath) && FileUtils.fileExists(videoCoverPath)) {
                            for (int index = 0; index < selectedMediaInfos.size() && index < MAX_MEDIA_COUNT; index++) {
                                LocalMediaInfo localMediaInfo = selectedMediaInfos.get(index);
                                if (localMediaInfo.path != null && localMediaInfo.path.equals(videoPath)) {
                                    localMediaInfo.videoCoverPath = videoCoverPath;
                                }
                            }

                            for (int childIndex = mWorksLayout.getChildCount() - 1; childIndex >= 0; childIndex--) {
                                View view = mWorksLayout.getChildAt(childIndex);
                                if (view instanceof FrameLayout) {
                                    if (view.getTag() != null) {
                                        if (view.getTag() instanceof String) {
                                            if (videoPath.equals((String) view.getTag())) {
                                                FrameLayout frameLayout = (FrameLayout) view;
                                                ImageView imageView = (ImageView) frameLayout.findViewById(R.id.image_work);
                                                QLog.i(TAG, 2, "new cover url:" + videoCoverPath);
                                                RequestOptions options = new RequestOptions().placeholder(colorDrawable).error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.NONE);

                                                Glide.with(this).load(videoCoverPath).apply(options).into(imageView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
                break;
            case REQ_CODE_SELECT_MEDIA: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean isCamera = data.getBooleanExtra("PhotoConst.IS_FROM_CAMERA", false);
                        ArrayList<LocalMediaInfo> paths = data.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");

                        ArrayList<LocalMediaInfo> photoPaths = new ArrayList<LocalMediaInfo>();

                        if (paths != null) {
                            for (int index = 0; index < paths.size(); index++) {
                                if (paths.get(index) != null) {
                                    photoPaths.add(paths.get(index));
                                }
                            }

                            if (photoPaths.size() > 0) {
                                // A camera result that is a video replaces the list, because a
                                // video stands alone. A camera photo is appended. A gallery result
                                // replaces the list, since the selector was given the current
                                // selection.
                                if (isCamera) {
                                    if (photoPaths.get(0).mMimeType.equals("video/mp4")) {
                                        selectedMediaInfos = photoPaths;
                                    } else {
                                        selectedMediaInfos.addAll(photoPaths);
                                    }
                                } else {
                                    selectedMediaInfos = photoPaths;
                                }


                                LocalMediaInfo localMediaInfo = photoPaths.get(0);

                                // When the new first item is a video, old frames are released and
                                // new ones extracted before the grid is rebuilt.
                                if(AlbumUtil.getMediaType(selectedMediaInfos.get(0)) == 1){
                                    releaseKeyFrames();

                                    generateKeyFrames(selectedMediaInfos.get(0));
                                }

                                removeAllWorks();
                                updateWorksList();
                            }
                        }
                    }
                }
            }
                break;
            case REQ_CODE_PHOTO_PREVIEW: {
                // Handled whatever the result code is. Each item whose path appears in the delete
                // list is removed, walking backwards so removals do not skip entries, and the
                // inner break stops after the first match.
                if (data != null) {
                    ArrayList<String> deletePhotoList = data.getStringArrayListExtra("PhotoConst.DELETE_PHOTO_LIST");

                    if(deletePhotoList != null && deletePhotoList.size() > 0){
                        for(int stride = selectedMediaInfos.size()-1;stride >= 0;stride--){
                            for(int index = 0;index < deletePhotoList.size();index++){
                                if(selectedMediaInfos.get(stride).path.equals(deletePhotoList.get(index))){
                                    selectedMediaInfos.remove(stride);
                                    break;
                                }
                            }
                        }

                        // The grid is rebuilt only when something was deleted.
                        removeAllWorks();
                        updateWorksList();
                    }
                }
                break;
            }
        }
    }
}
