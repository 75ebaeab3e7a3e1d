/*
 * Drives a local photo and video picker page. A background AsyncTask loads the current album's
 * media into a three-column grid, and numbered checkboxes build an ordered selection that is
 * returned as the activity result, forwarded to CreateWorksActivity or handed to
 * PhotoPreviewActivity. onCreate must run before instantiateItem, because initUI relies on the
 * cell size, media filter and drawables that onCreate and initData prepare. selectedPhotoList
 * holds the ordered selection, and each item's selectStatus and every visible cell are brought in
 * line with it through syncSelectStatus, getMediaSelectState and updateCheckbox. Album switching
 * re-runs the query behind an animated album list, and video durations found later by MediaScanner
 * reach the adapter through a Handler.
 */
package com.tencent.seenew.activity.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.CreateWorksActivity;
import com.tencent.seenew.camera.utils.LogUtil;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.FileUtils;
import com.tencent.util.StringUtil;
import com.tencent.util.Utils;
import com.tencent.view.AbsListView;
import com.tencent.view.AdapterView;
import com.tencent.view.GestureSelectGridView;
import com.tencent.view.NumberCheckBox;
import com.tencent.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Owns no view until instantiateItem inflates one. Lifecycle, key, click and activity-result calls
 * are plain public methods that the host must forward; several of them only log. Results go back
 * through mActivity, and shared state lives partly in static fields here and in AlbumUtil, so it
 * outlives a single instance.
 */
public class PhotoListProxy
        implements View.OnClickListener, MediaScanner.OnMediaScannerListener
{
    protected final String TAG = PhotoListProxy.class.getSimpleName();
    protected Activity mActivity;

    boolean firstResume = true;
    /**
     * Becomes true on the first grid cell tap; until then updateCheckbox may draw the "last
     * opened" background on an item whose selectStatus is 3.
     */
    boolean mHaveSelectedPhoto;
    protected RelativeLayout mRootLayout;
    protected int mTitleBarHeight;
    protected LinearLayout mTitleLayout;
    protected View mTitleLeftBtn;
    protected String mTitleRightBtnText;
    protected TextView mTitleRightBtn;
    public TextView mTitleText;
    /**
     * Timestamp of the last "too many selected" toast; CheckBoxClickedListener drops further
     * over-limit taps within 1000 ms of it.
     */
    long mLastTimeShowToast;
    PhotoListAdapter photoListAdapter = null;
    /**
     * Paths handed to the preview screen when the album has at most 1000 items; filled by
     * QueryPhotoTask, in the same order as the positions it writes into each
     * LocalMediaInfo.position.
     */
    ArrayList<String> photoPaths;
    /**
     * Last result of QueryPhotoTask, possibly null. instantiateItem applies it if the query
     * finished before the views existed, and onResume re-queries when it is null or empty.
     */
    protected List<LocalMediaInfo> mQueryPhotoList;
    /**
     * Handle of the query in progress; onStart starts one only when this is null, and onPause sets
     * it to null without cancelling the running task.
     */
    AsyncTask<Object, Object, List<LocalMediaInfo>> queryPhotoTask;
    protected GestureSelectGridView mGridView;
    XListView mAlbumListView;
    /**
     * Preview path list used instead of photoPaths when an album has more than 1000 items, so the
     * list is not put into the intent; reset to null in onDestroy once the page has been created.
     */
    public static ArrayList<String> sMediaPathsArrayList = null;
    /**
     * Album being shown; starts as the "$RecentAlbumId" pseudo album, for which doInBackground
     * caps the query at 100 items, and is replaced when the user picks an album.
     */
    protected String albumId;
    protected String albumName;
    /**
     * Key into MediaFileFilter.MEDIA_FILTER_MAP that picks mFilter; initData reads it with a
     * default of 3.
     */
    protected int mShowMediaType;
    long mFilterVideoDurationLimit;
    MediaFileFilter mFilter;
    /**
     * Upper bound on selectedPhotoList size; initData replaces this default with the intent value,
     * which defaults to 9 there.
     */
    protected int maxSelectNum = 1;

    /**
     * Title of the right button is its base text, plus a space and the count when anything is
     * selected; with three items chosen it reads as base text followed by " 3". Needs
     * mTitleRightBtn from initUI.
     */
    protected void updateSelectCount()
    {
        if (this.selectedPhotoList.size() > 0) {
            this.mTitleRightBtn.setText(this.mTitleRightBtnText + " " + this.selectedPhotoList.size());
        } else {
            this.mTitleRightBtn.setText(this.mTitleRightBtnText);
        }
    }

    /**
     * The message depends only on maxSelectNum; the media argument does not change it.
     */
    private String getExceedMaxSelectNumStr(LocalMediaInfo info)
    {
        return "最多只能选择" + this.maxSelectNum + "张图片";
    }

    /**
     * Progress dialog shown while a query runs; it is cancelled rather than dismissed and the same
     * instance is reused.
     */
    Dialog pd;

    /**
     * Repaints only the cells that are on screen, without going through the adapter. The cell at
     * updateExcludePosition is painted from its own selectStatus, because the tap that just
     * changed it has already written that field. Every other visible cell is painted from
     * getMediaSelectState, so limits reached by this tap disable the remaining cells at once. Pass
     * -1 to repaint every visible cell from the selection.
     */
    private void updateCheckbox(int updateExcludePosition, boolean updatePositionWasNowChecked)
    {
        // Child indices are relative to the first visible row: with positions 12 to 20 on screen,
        // position 12 is child 0 and position 20 is child 8.
        int firstPosition = this.mGridView.getFirstVisiblePosition();
        int lastPosition = this.mGridView.getLastVisiblePosition();
        for (int i = firstPosition; i <= lastPosition; i++)
        {
            View v = this.mGridView.getChildAt(i - firstPosition);
            LocalMediaInfo info = this.photoListAdapter.getItem(i);
            int mediaType = AlbumUtil.getMediaType(info);
            if (v == null)
            {
                if (QLog.isColorLevel()) {
                    QLog.d(this.TAG, 2, "updateCheckbox view = null at " + i);
                }
            }
            else if (info == null)
            {
                if (QLog.isColorLevel()) {
                    QLog.d(this.TAG, 2, "updateCheckbox info = null at " + i);
                }
            }
            else if (updateExcludePosition == i)
            {
                // Only media types 0 and 1 are repainted here; a tapped cell of any other type
                // keeps its old look.
                if ((mediaType == 1) || (mediaType == 0))
                {
                    PhotoListAdapter.Holder holder = (PhotoListAdapter.Holder)v.getTag();
                    View view = holder.mSelectedColorView;
                    int selectState = info.selectStatus;
                    if (selectState == 1)
                    {
                        view.setBackgroundDrawable(this.mItemSelectedDrawable);
                        view.setVisibility(View.VISIBLE);
                        // Checkbox numbers are 1-based order in selectedPhotoList, so the third
                        // chosen item shows 3.
                        int index = getPathIndexInSelectedList(info.path);
                        holder.mCheckBox.setCheckedNumber(index + 1);
                        if (v.getBackground() != null) {
                            v.setBackgroundDrawable(null);
                        }
                    }
                    else if (selectState == 3)
                    {
                        view.setVisibility(View.INVISIBLE);
                        holder.mCheckBox.setChecked(false);
                        if (!this.mHaveSelectedPhoto)
                        {
                            if (v.getBackground() == null) {
                                v.setBackgroundResource(R.drawable.photo_list_sendimage_lastmark);
                            }
                        }
                        else {
                            v.setBackgroundDrawable(null);
                        }
                    }
                    else
                    {
                        view.setVisibility(View.INVISIBLE);
                        holder.mCheckBox.setChecked(false);
                        if (v.getBackground() != null) {
                            v.setBackgroundDrawable(null);
                        }
                    }
                    String description = PhotoUtils.createContentDescriptionWithCheckBox(mediaType, info, i, holder.mCheckBox.isChecked());
                    holder.mCheckBox.setContentDescription(description);
                }
            }
            else
            {
                PhotoListAdapter.Holder holder = (PhotoListAdapter.Holder)v.getTag();
                // Positive means selected and shows its number, negative means the selection rules
                // forbid this item and the disable overlay covers it, and 0 means it is free to
                // pick.
                int mediaState = getMediaSelectState(info);
                if (mediaState > 0)
                {
                    holder.mCheckBox.setCheckedNumber(mediaState);
                    holder.mCheckBox.setEnabled(true);
                    holder.mSelectedColorView.setBackgroundDrawable(this.mItemSelectedDrawable);
                    holder.mSelectedColorView.setVisibility(View.VISIBLE);
                }
                else if (mediaState < 0)
                {
                    holder.mSelectedColorView.setBackgroundDrawable(this.mItemDisableDrawable);
                    holder.mSelectedColorView.setVisibility(View.VISIBLE);
                    holder.mCheckBox.setEnabled(false);
                    holder.mCheckBox.setChecked(false);
                }
                else
                {
                    holder.mSelectedColorView.setBackgroundDrawable(null);
                    holder.mSelectedColorView.setVisibility(View.INVISIBLE);
                    holder.mCheckBox.setChecked(false);
                    holder.mCheckBox.setEnabled(true);
                }
            }
        }
    }

    int mImageHeight;
    int mImageWidth;
    int mEdgePadding;
    int mHorizontalSpacing;
    int mVerticalSpacing;
    int mItemPadding;
    private final String SHARE_PREFERENCE_NAME = "photolist";
    private long mInitTime;
    protected ArrayList<LocalMediaInfo> selectedPhotoList;
    protected boolean mIsPhotoListCreated;
    SharedPreferences pref;
    private boolean needOnStartQueryTask = true;
    private boolean needMediaInfo = false;
    private long maxMediaSize = -1L;
    protected int maxVideoNum = 1;

    /**
     * Reads the intent and derives cell geometry. Cells are square, with three columns sharing the
     * screen width after two edge paddings and two gaps: a 1080 px screen with 12 px edges and 6
     * px gaps gives (1080 - 24 - 12) / 3 = 348 px per side.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtil.i(this.TAG, "[onCreate] + BEGIN");

        this.mInitTime = System.currentTimeMillis();
        this.pref = BaseApplication.getContext().getSharedPreferences("photolist", Context.MODE_PRIVATE);

        Resources res = this.mActivity.getResources();
        final DisplayMetrics displayMetrics = res.getDisplayMetrics();

        this.mEdgePadding = res.getDimensionPixelSize(R.dimen.photo_list_cell_edge_padding);
        this.mHorizontalSpacing = res.getDimensionPixelSize(R.dimen.photo_list_cell_horizontal_spacing);
        this.mVerticalSpacing = res.getDimensionPixelSize(R.dimen.photo_list_cell_vertical_spacing);

        // One dp, of which getView uses half as the top and inner right padding of each cell.
        this.mItemPadding = Utils.dp2Px(this.mActivity, 1.0F);

        this.mImageWidth = ((displayMetrics.widthPixels - this.mEdgePadding * 2 - this.mHorizontalSpacing * 2) / 3);
        this.mImageHeight = this.mImageWidth;

        Intent intent = this.mActivity.getIntent();
        initData(intent);
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, this.TAG + " onCreate(),extra is:" + intent.getExtras());
        }
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, this.TAG + ",hashCode is:" + System.identityHashCode(this));
        }

        LogUtil.d(this.TAG, "[onCreate] from init to now, time cost = " + (System.currentTimeMillis() - this.mInitTime));
        LogUtil.i(this.TAG, "[onCreate] + END");
    }

    /**
     * Copies picker options from the intent into fields. Several options interact: a limit above 1
     * or the always-show-number flag turns single mode off, whatever IS_SINGLE_MODE said. Missing
     * values fall back to defaults: an empty selection, an empty media-info map, up to 9 items, 1
     * video, show-media type 3 and unbounded video and filter durations.
     */
    void initData(Intent data)
    {
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, this.TAG + " initData(),intent extras is:" + data.getExtras());
        }

        // Overlay drawn on selected cells, used by both getView and updateCheckbox.
        this.mItemSelectedDrawable = this.mActivity.getResources().getDrawable(R.drawable.photo_list_item_select);

        this.albumId = "$RecentAlbumId";
        this.albumName = "最近照片";

        this.mShowGifTypeIcon = data.getBooleanExtra("PeakConstants.showGifTypeIcon", false);

        // The incoming selection is copied element by element, so later changes to
        // selectedPhotoList do not touch the list stored in the intent.
        ArrayList<LocalMediaInfo> selectedPhotoPathes = data.getParcelableArrayListExtra("PhotoConst.PHOTO_PATHS");
        this.selectedPhotoList = new ArrayList();
        if (selectedPhotoPathes != null) {
            for (int i = 0; i < selectedPhotoPathes.size(); i++) {
                this.selectedPhotoList.add((LocalMediaInfo)selectedPhotoPathes.get(i));
            }
        }
        this.selectedMediaInfoHashMap = ((HashMap)data.getSerializableExtra("PeakConstants.selectedMediaInfoHashMap"));
        if (this.selectedMediaInfoHashMap == null) {
            this.selectedMediaInfoHashMap = new HashMap();
        }
        this.maxSelectNum = data.getIntExtra("PhotoConst.MAXUM_SELECTED_NUM", 9);
        this.maxVideoNum = data.getIntExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
        this.isSingleMode = data.getBooleanExtra("PhotoConst.IS_SINGLE_MODE", false);
        this.isShowOriginalCheckbox = data.getBooleanExtra("PhotoConst.original_button", false);
        this.isSingleDirectBack = data.getBooleanExtra("PhotoConst.IS_SINGLE_DERECTBACK_MODE", false);
        this.mIsMixVideoPhoto = data.getBooleanExtra("PhotoConst.PHOTOLIST_KEY_MIX_VIDEO_PHOTO", false);
        if (this.maxSelectNum > 1) {
            this.isSingleMode = false;
        }
        if (data.getBooleanExtra("PhotoConst.ALWAYS_SHOW_NUMBER_WHEN_ONLY_ONE_IMAGE", false)) {
            this.isSingleMode = false;
        }
        this.mShowMediaType = data.getIntExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);

        // mFilter is null when MEDIA_FILTER_MAP has no entry for the chosen type; it is passed as
        // is to the album adapter and to the media query.
        this.mFilter = ((MediaFileFilter)MediaFileFilter.MEDIA_FILTER_MAP.get(Integer.valueOf(this.mShowMediaType)));

        this.mVideoSizeLimit = data.getLongExtra("PhotoConst.PHOTOLIST_KEY_VIDEO_SIZE", 293601280L);
        this.mVideoDurationLimit = data.getLongExtra("PhotoConst.PHOTOLIST_KEY_VIDEO_DURATION", Long.MAX_VALUE);

        this.mFilterVideoDurationLimit = data.getLongExtra("PhotoConst.PHOTOLIST_KEY_FILTER_VIDEO_DURATION_LIMIT", Long.MAX_VALUE);

        this.mIsSupportVideoCheckbox = data.getBooleanExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", false);

        // The start position is removed from the activity's own intent after it is read, so a
        // later read of the same intent sees the -1 default.
        this.mPhotoListStartPos = data.getIntExtra("PHOTOLIST_START_POSITION", -1);
        data.removeExtra("PHOTOLIST_START_POSITION");

        // needMediaInfo decides whether selections are also kept in selectedMediaInfoHashMap;
        // maxMediaSize of -1 is the value used when the intent sets no limit.
        this.needMediaInfo = data.getBooleanExtra("PhotoConst.PHOTOLIST_IS_NEED_MEDIA_INFO", false);
        this.maxMediaSize = data.getLongExtra("PhotoConst.PHOTOLIST_KEY_MAX_MEDIA_SIZE", -1L);
    }

    ViewGroup mLayoutAlbumList;

    /**
     * Looks up and wires the title bar, photo grid and album list inside the inflated root. It
     * uses the cell size from onCreate and mFilter from initData, so both must already have run.
     */
    void initUI(ViewGroup rootView)
    {
        RelativeLayout root = (RelativeLayout)rootView.findViewById(R.id.root);
        this.mTitleLayout = ((LinearLayout)rootView.findViewById(R.id.action_bar));

        this.mTitleLeftBtn = rootView.findViewById(R.id.ivTitleBtnLeft);
        this.mTitleLeftBtn.setOnClickListener(this);

        this.mTitleRightBtnText = this.mActivity.getString(R.string.button_next);
        this.mTitleRightBtn = ((TextView)rootView.findViewById(R.id.ivTitleBtnRightText));

        // The right button is hidden in single mode, because there a tap on a cell finishes the
        // picker directly through onSingleModeItemClick.
        boolean isSingleMode = this.mActivity.getIntent().getBooleanExtra("PhotoConst.IS_SINGLE_MODE", false);
        if (isSingleMode) {
            this.mTitleRightBtn.setVisibility(View.INVISIBLE);
        } else {
            this.mTitleRightBtn.setText(this.mTitleRightBtnText);
            this.mTitleRightBtn.setOnClickListener(this);
        }
        this.mTitleText = ((TextView)rootView.findViewById(R.id.ivTitleName));
        this.mTitleText.setText(this.albumName);
        this.mTitleText.setOnClickListener(this);

        this.mGridView = ((GestureSelectGridView)rootView.findViewById(R.id.photo_list));
        this.mGridView.setScrollBarStyle(0);
        this.mGridView.setNumColumns(3);
        this.mGridView.setColumnWidth(this.mImageWidth);
        this.mGridView.setHorizontalSpacing(this.mHorizontalSpacing);
        this.mGridView.setVerticalSpacing(this.mVerticalSpacing);
        this.mGridView.setPadding(this.mEdgePadding, this.mGridView.getPaddingTop(), this.mEdgePadding, this.mGridView.getPaddingBottom());
        this.mGridView.setOnItemClickListener(this.mPhotoListItemClickListener);

        // Caps fling speed at 2500 dp per second: on a density-3 screen that is 7500 px per
        // second.
        int maximumFlingVelocity = (int)(2500.0F * this.mActivity.getResources().getDisplayMetrics().density);
        this.mGridView.setMaximumVelocity(maximumFlingVelocity);

        this.photoListAdapter = new PhotoListAdapter();
        this.mGridView.setAdapter(this.photoListAdapter);

        // The album list layout comes from the AblumListInterface passed to the constructor, so
        // that caller owns where the list is placed.
        this.mAlbumListAdapter = new AlbumListAdapter(this.mActivity, this.mFilter);
        this.mLayoutAlbumList = this.mAlbumlistInterface.getAlbumListLayout();
        this.mAlbumListView = ((XListView)this.mLayoutAlbumList.findViewById(R.id.album_list));
        this.mAlbumListView.setAdapter(this.mAlbumListAdapter);
        this.mAlbumListView.setOnItemClickListener(new AlbumListItemClickListener());

        // Mode 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll glow on the album
        // list.
        if (Build.VERSION.SDK_INT > 8) {
            this.mAlbumListView.setOverScrollMode(2);
        }
    }

    /**
     * Defaults below are overwritten by initData where it reads the matching extra;
     * isPhotoOverload is rewritten by every completed query.
     */
    boolean isSingleMode = true;
    boolean isShowOriginalCheckbox = false;
    boolean isSingleDirectBack = false;
    boolean isRecodeLastAlbumPath = false;
    boolean isPhotoOverload = false;
    /**
     * When set, QueryPhotoTask selects the item with this path automatically, provided the
     * selection still has room.
     */
    String mCurrentPhotoPath;
    long mVideoSizeLimit;
    long mVideoDurationLimit;
    int mPhotoListStartPos;
    boolean mIsMixVideoPhoto = false;

    protected boolean mIsPageVisible = true;
    protected Drawable mItemSelectedDrawable;
    /**
     * Overlay drawn on cells that getMediaSelectState reports as not selectable.
     */
    protected Drawable mItemDisableDrawable = new ColorDrawable(1442840575);

    boolean mIsSupportVideoCheckbox = false;

    /**
     * Count of selected videos and GIFs; both are reset and recounted from the selection on every
     * query, and changed by one on each checkbox toggle.
     */
    int mVideoSelectedCnt = 0;

    int gifSelectedCount = 0;

    /**
     * First video counted into the selection when video checkboxes are supported.
     */
    LocalMediaInfo mSelectedVideoInfo = null;

    /**
     * Message code for a video duration found after the cell was drawn; PhotoListActivityHandler
     * handles it as case 0.
     */
    public static final int ADAPTER_DATASET_DURATION_CHANGE = 0;

    public static final String ALBUMLIST_POSITION = "ALBUMLIST_POSITION";
    public static final String ALBUMLIST_ITEM_DURATION = "ALBUMLIST_ITEM_DURATION";
    /**
     * Holds the proxy through a WeakReference, so queued messages do not keep a finished page
     * alive.
     */
    Handler mHandler = new PhotoListActivityHandler(this);

    AlbumListAdapter mAlbumListAdapter;

    AblumListInterface mAlbumlistInterface;

    /**
     * Starts the first album query once per proxy; later calls only log. The task is started
     * through runOnUiThread because AsyncTask.execute must be called on the main thread, and the
     * null check skips the start if another path already created a task.
     */
    public void onStart()
    {
        LogUtil.i(this.TAG, "[onStart] + BEGIN");

        if (this.needOnStartQueryTask)
        {
            this.needOnStartQueryTask = false;

            this.mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (PhotoListProxy.this.queryPhotoTask == null)
                    {
                        PhotoListProxy.this.queryPhotoTask = new PhotoListProxy.QueryPhotoTask();
                        PhotoListProxy.this.queryPhotoTask.execute(new Object[0]);
                    }
                }
            });
        }
        LogUtil.d(this.TAG, "[onStart] from init to now, time cost = " + (System.currentTimeMillis() - this.mInitTime));
        LogUtil.i(this.TAG, "[onStart] + END");
    }

    /**
     * Reloads the album when the page exists but holds no media, for example after an empty or
     * failed query. If a query is still running it returns at once, and then the album list is not
     * refreshed either; otherwise a new query starts and the album list is queried again.
     */
    public void onResume()
    {
        LogUtil.i(this.TAG, "[onResume] + BEGIN");
        if ((this.mIsPhotoListCreated) && ((this.mQueryPhotoList == null) || (this.mQueryPhotoList.size() <= 0)))
        {
            if ((this.queryPhotoTask == null) || (this.queryPhotoTask.getStatus() != AsyncTask.Status.RUNNING))
            {
                this.queryPhotoTask = new QueryPhotoTask();
                this.queryPhotoTask.execute(new Object[0]);
            }
            else{
                return;
            }
            this.mAlbumListAdapter.queryAlbumList();
        }
        LogUtil.d(this.TAG, "[onResume] from init to now, time cost = " + (System.currentTimeMillis() - this.mInitTime));
        LogUtil.i(this.TAG, "[onResume] + END");
    }

    public void onAttachedToWindow() {}

    public void onWindowFocusChanged(boolean hasFocus) {}

    /**
     * Only drops the reference to the query. A task already running still finishes and its
     * onPostExecute still updates the adapter, while the null reference lets onResume start a
     * fresh query.
     */
    public void onPause()
    {
        LogUtil.i(this.TAG, "[onPause] + BEGIN");
        if (this.mIsPhotoListCreated) {}
        this.queryPhotoTask = null;
        LogUtil.i(this.TAG, "[onPause] + END");
    }

    public void onStop()
    {
        LogUtil.i(this.TAG, "[onStop] + BEGIN");
        if (this.mIsPhotoListCreated) {}
        LogUtil.i(this.TAG, "[onStop] + END");
    }

    /**
     * Saves how many items the current album showed, which doInBackground later compares against
     * to decide whether the last-opened marker still applies, and frees the static large-album
     * path list.
     */
    public void onDestroy()
    {
        LogUtil.i(this.TAG, "[onDestroy] + BEGIN");
        if (this.mIsPhotoListCreated)
        {
            if (this.photoListAdapter != null)
            {
                int count = this.photoListAdapter.getCount();
                AlbumUtil.sLastAlbumPhotoCountMap.put(this.albumId, Integer.valueOf(count));
            }
            sMediaPathsArrayList = null;
        }
        this.mIsPhotoListCreated = false;
        LogUtil.i(this.TAG, "[onDestroy] + END");
    }

    public void onUserInteraction()
    {
        LogUtil.i(this.TAG, "[onUserInteraction] + BEGIN");
        if (this.mIsPhotoListCreated) {}
        LogUtil.i(this.TAG, "[onUserInteraction] + END");
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        LogUtil.i(this.TAG, "[onConfigurationChanged] + BEGIN");
        if (this.mIsPhotoListCreated) {}
        LogUtil.i(this.TAG, "[onConfigurationChanged] + END");
    }

    public boolean onBackPressed()
    {
        LogUtil.i(this.TAG, "[onBackPressed] + BEGIN");
        if (this.mIsPhotoListCreated) {}
        LogUtil.i(this.TAG, "[onBackPressed] + END");

        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogUtil.i(this.TAG, "[onKeyDown] keyCode = " + keyCode + ", event = " + event);

        if (this.mIsPhotoListCreated) {}
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        LogUtil.i(this.TAG, "[onKeyUp] keyCode = " + keyCode + ", event = " + event);

        if (this.mIsPhotoListCreated) {}
        return false;
    }

    /**
     * Decides whether the next query shows the progress dialog in onPreExecute.
     */
    public void setPageVisible(boolean visible)
    {
        this.mIsPageVisible = visible;
    }

    /**
     * Works like a pager adapter's instantiateItem: the first call inflates the page, builds its
     * UI, applies any query result that arrived earlier and marks the page as created. Later calls
     * add the same root view again instead of inflating a new one.
     */
    public View instantiateItem(ViewGroup viewGroup, int position)
    {
        if (this.mRootLayout == null)
        {
            this.mRootLayout = ((RelativeLayout)this.mActivity.getLayoutInflater().inflate(R.layout.activity_photo_list, null));
            viewGroup.addView(this.mRootLayout);

            initUI(this.mRootLayout);
            if (this.mQueryPhotoList != null)
            {
                this.photoListAdapter.setPhotoList(this.mQueryPhotoList);
                this.photoListAdapter.notifyDataSetChanged();
            }
            this.mIsPhotoListCreated = true;
        }
        else{
            viewGroup.addView(this.mRootLayout);
        }
        return this.mRootLayout;
    }

    public void onPageSelected() {}

    public void onPageDiselected() {}

    /**
     * Makes each item's selectStatus match selectedPhotoList: listed paths become 1, items that
     * were 1 but are no longer listed drop to 2, and any other status, such as 3, is left alone.
     */
    private void syncSelectStatus()
    {
        for (LocalMediaInfo info : this.photoListAdapter.mAllImages) {
            if (isPathSelected(info.path)) {
                info.selectStatus = 1;
            } else if (info.selectStatus == 1) {
                info.selectStatus = 2;
            }
        }
    }

    /**
     * Order matters: statuses are re-derived after the list and map are emptied, and cells are
     * repainted from those statuses before the title count is refreshed.
     */
    public void clearAllSelects()
    {
        this.selectedPhotoList.clear();
        this.selectedMediaInfoHashMap.clear();
        syncSelectStatus();
        updateCheckbox(-1, false);
        updateSelectCount();
    }

    /**
     * If a dialog already exists, it is cancelled and shown again; otherwise a cancelable dialog
     * is created, and its content is set after show. Any exception while showing clears pd, so the
     * next call builds a new dialog.
     */
    void showProgressDialog()
    {
        try
        {
            if (this.pd != null) {
                cancleProgressDailog();
            } else {
                this.pd = new Dialog(this.mActivity, R.style.qZoneInputDialog);
                this.pd.setCancelable(true);
                this.pd.show();
                this.pd.setContentView(R.layout.photo_preview_progress_dialog);
            }
            if (!this.pd.isShowing()) {
                this.pd.show();
            }
        }
        catch (Exception e)
        {
            if (QLog.isColorLevel()) {
                QLog.e("PhotoListActivity", 2, "show dialog error", e);
            }
            this.pd = null;
        }
    }

    /**
     * Cancels without clearing pd, so showProgressDialog reuses the same dialog;
     * IllegalArgumentException from cancel is logged and ignored.
     */
    void cancleProgressDailog()
    {
        if (this.pd != null) {
            try
            {
                this.pd.cancel();
            }
            catch (IllegalArgumentException e)
            {
                if (QLog.isColorLevel()) {
                    QLog.e("PhotoListActivity", 2, "cancel dialog error", e);
                }
            }
        }
    }

    /**
     * Matches setNumColumns(3) in initUI and the position % 3 test in getView.
     */
    static final int COLUMN_COUNT = 3;
    protected boolean mShowGifTypeIcon;

    /**
     * Grid adapter over its own copy of the query result. The view type of each row is the media
     * type from AlbumUtil.getMediaType, and the number of view types is the size of
     * AlbumUtil.MEDIA_TYPE_MAPS. Checkbox clicks, duration updates and updateCheckbox all look
     * items up through getItem by grid position.
     */
    class PhotoListAdapter extends BaseAdapter
    {
        LayoutInflater mInflater;
        Resources mResources;
        ArrayList<LocalMediaInfo> mAllImages = new ArrayList();
        Drawable mDefaultPhotoDrawable;
        /**
         * Placeholder drawn while Glide loads a thumbnail.
         */
        ColorDrawable colorDrawable = new ColorDrawable(570425344);

        public PhotoListAdapter() {
            this.mInflater = PhotoListProxy.this.mActivity.getLayoutInflater();
            this.mResources = PhotoListProxy.this.mActivity.getResources();
            this.mDefaultPhotoDrawable = this.mResources.getDrawable(R.drawable.no_photo);
        }

        /**
         * Clears before copying, so passing mAllImages itself would empty the adapter; a null or
         * empty list leaves it empty. The handler builds a separate list for this reason.
         */
        public void setPhotoList(List<LocalMediaInfo> photoList)
        {
            this.mAllImages.clear();
            if ((photoList == null) || (photoList.size() == 0)) {
                return;
            }
            this.mAllImages.addAll(photoList);
        }

        public int getCount()
        {
            return this.mAllImages.size();
        }

        public LocalMediaInfo getItem(int position)
        {
            return (LocalMediaInfo)this.mAllImages.get(position);
        }

        public long getItemId(int position)
        {
            return 0L;
        }

        public int getItemViewType(int position)
        {
            LocalMediaInfo info = (LocalMediaInfo)this.mAllImages.get(position);
            return AlbumUtil.getMediaType(info);
        }

        public int getViewTypeCount()
        {
            return AlbumUtil.MEDIA_TYPE_MAPS.size();
        }

        /**
         * Binds one cell. A recycled view keeps its Holder and listener, so the listener's
         * position and checkbox are rebound on every call. A video without a known duration asks
         * MediaScanner for one; the answer comes back through onPhotoListDatasetDurationChanged
         * and the handler, which redraws the cell. Selection look follows getMediaSelectState, the
         * same rule updateCheckbox applies to cells other than the tapped one.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int type = getItemViewType(position);
            Holder holder = null;
            View retView = convertView;

            if (retView == null)
            {
                retView = this.mInflater.inflate(R.layout.photo_list_item, null);
                retView.setLayoutParams(new AbsListView.LayoutParams(PhotoListProxy.this.mImageWidth, PhotoListProxy.this.mImageHeight));

                holder = new Holder();
                holder.mImageView = ((ImageView)retView.findViewById(R.id.photo_select_item_photo_iv));
                holder.mTextView = ((TextView)retView.findViewById(R.id.photo_select_video_duration));
                holder.mTextCover = ((RelativeLayout)retView.findViewById(R.id.photo_select_item_cover));
                holder.mSelectedColorView = retView.findViewById(R.id.photo_select_item_selected);
                holder.mSelectedBtn = retView.findViewById(R.id.photo_select_item_selected_btn);
                holder.mCheckBox = ((NumberCheckBox)retView.findViewById(R.id.photo_select_item_selected_cb));
                holder.checkBoxListener = new CheckBoxClickedListener();
                if (holder.mSelectedBtn != null) {
                    holder.mSelectedBtn.setOnClickListener(holder.checkBoxListener);
                }
                retView.setTag(holder);
                // The separate select button is made visible only in multi-select mode with video
                // checkboxes enabled; otherwise it keeps the visibility set in the layout.
                if ((!PhotoListProxy.this.isSingleMode) && (PhotoListProxy.this.mIsSupportVideoCheckbox)) {
                    holder.mSelectedBtn.setVisibility(View.VISIBLE);
                }
            } else {
                holder = (Holder)retView.getTag();
            }
            // Cells in the right column, such as position 5 (5 % 3 == 2), get no right padding;
            // the other two columns get half of mItemPadding on the right.
            if (position % 3 == 2) {
                retView.setPadding(0, PhotoListProxy.this.mItemPadding / 2, 0, 0);
            } else {
                retView.setPadding(0, PhotoListProxy.this.mItemPadding / 2, PhotoListProxy.this.mItemPadding / 2, 0);
            }

            holder.checkBoxListener.setPosition(position);
            holder.checkBoxListener.setCheckBox(holder.mCheckBox);

            ImageView mImageView = holder.mImageView;
            mImageView.setAdjustViewBounds(false);
            LocalMediaInfo mi = getItem(position);

            retView.setContentDescription(PhotoUtils.createContentDescription(type, mi, position));

            // The GIF badge is created lazily on the first GIF bound to a cell and added to it,
            // then only shown or hidden when the cell is rebound.
            if ((needShowGifIcon()) && (PhotoListProxy.this.isGif(mi)))
            {
                if (holder.mImageType != null) {
                    holder.mImageType.setVisibility(View.VISIBLE);

                }
                else
                {
                    holder.mImageType = newImageTypeView();
                    holder.mImageType.setText("GIF");
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    ((RelativeLayout)retView).addView(holder.mImageType, lp);
                    holder.mImageType.setVisibility(View.VISIBLE);
                }
            } else if (holder.mImageType != null) {
                holder.mImageType.setVisibility(View.GONE);
            }

            TextView mTextView = holder.mTextView;
            RelativeLayout mTextCover = holder.mTextCover;
            if (type == 1)
            {
                // Durations from outside the system media store are looked up lazily; until then
                // the duration cover stays hidden.
                if ((!mi.isSystemMeidaStore) && (mi.mDuration <= 0L))
                {
                    mTextCover.setVisibility(View.GONE);
                    MediaScanner scanner = MediaScanner.getInstance(BaseApplication.getContext());
                    if (scanner != null) {
                        scanner.queryMediaInfoDuration(PhotoListProxy.this, mi, position);
                    }
                }
                else
                {
                    mTextCover.setVisibility(View.VISIBLE);
                    String str = StringUtil.formatTimeToString(mi.mDuration);
                    mTextView.setText(str);
                }
            }
            else {
                mTextCover.setVisibility(View.GONE);
            }
            // Thumbnail size is written onto the item before the URL is built from it.
            mi.thumbHeight = 200;
            mi.thumbWidth = 200;
            String url = AlbumUtil.generateAlbumThumbURL(mi);
            QLog.i(PhotoListProxy.this.TAG, 2, "url:" + url);

            RequestOptions options = null;
            // Video thumbnails are kept in Glide's disk cache as decoded resources, while image
            // thumbnails skip the disk cache.
            if (type == 1) {
                options = new RequestOptions().placeholder(this.colorDrawable).error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else {
                options = new RequestOptions().placeholder(this.colorDrawable).error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            Glide.with(PhotoListProxy.this.mActivity).load(url).apply(options).into(mImageView);

            View selectedColorView = holder.mSelectedColorView;
            int selectState = PhotoListProxy.this.getMediaSelectState(mi);
            if (selectState > 0)
            {
                selectedColorView.setBackgroundDrawable(PhotoListProxy.this.mItemSelectedDrawable);
                selectedColorView.setVisibility(View.VISIBLE);
                holder.mCheckBox.setCheckedNumber(selectState);
                holder.mCheckBox.setEnabled(true);
            }
            else if (selectState < 0)
            {
                selectedColorView.setBackgroundDrawable(PhotoListProxy.this.mItemDisableDrawable);
                selectedColorView.setVisibility(View.VISIBLE);
                holder.mCheckBox.setChecked(false);
                holder.mCheckBox.setEnabled(false);
            }
            else
            {
                selectedColorView.setBackgroundDrawable(null);
                selectedColorView.setVisibility(View.INVISIBLE);
                holder.mCheckBox.setChecked(false);
                holder.mCheckBox.setEnabled(true);
            }

            String checkBoxDescript = PhotoUtils.createContentDescriptionWithCheckBox(type, mi, position, holder.mCheckBox.isChecked());
            holder.mCheckBox.setContentDescription(checkBoxDescript);

            // Records when and where the item was last drawn.
            mi.visableTime = SystemClock.uptimeMillis();
            mi.listViewPosition = position;
            return retView;
        }

        /**
         * Builds the GIF badge: a rectangle 15 × 9 times a 2 dp unit, with only the top-left
         * corner rounded. On a density-3 screen the unit is 6 px, giving a 90 × 54 px background.
         */
        private TextView newImageTypeView() {
            int corner = Utils.dp2Px(PhotoListProxy.this.mActivity, 2.0F);
            int size = corner * 15;
            TextView imageType = new TextView(PhotoListProxy.this.mActivity);
            imageType.setGravity(Gravity.CENTER);
            imageType.setTextSize(10.0F);
            imageType.setTextColor(-1);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(0);
            gd.setSize(size, corner * 9);
            gd.setCornerRadii(new float[] { corner, corner, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F });

            gd.setColor(1291845632);
            imageType.setBackgroundDrawable(gd);
            return imageType;
        }

        private boolean needShowGifIcon() {
            return PhotoListProxy.this.mShowGifTypeIcon;
        }

        class Holder
        {
            ImageView mImageView;
            NumberCheckBox mCheckBox;
            TextView mTextView;
            RelativeLayout mTextCover;
            PhotoListProxy.CheckBoxClickedListener checkBoxListener;
            TextView mImageType;
            View mSelectedColorView;
            View mSelectedBtn;

            Holder() {}
        }
    }

    /**
     * Click handler for a cell's select button; getView rebinds it to the cell's current position
     * and checkbox. It checks, in order: single mode, a disabled checkbox, the overall limit,
     * mixing photos with videos, the video limit and the GIF size. Only then does it flip the
     * item's selection, update counters, selectedPhotoList and the static AlbumUtil maps, and
     * finally repaint the visible cells.
     */
    class CheckBoxClickedListener
            implements View.OnClickListener
    {
        int mPosition;
        CheckBox mCheckBox;

        public CheckBoxClickedListener() {}

        public void setCheckBox(CheckBox checkBox)
        {
            this.mCheckBox = checkBox;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public void onClick(View v) {
            if (PhotoListProxy.this.isSingleMode) {
                return;
            }
            if (QLog.isColorLevel()) {
                QLog.d(PhotoListProxy.this.TAG, 2, "current select count:" + PhotoListProxy.this.selectedPhotoList.size());
            }
            if (!this.mCheckBox.isEnabled()) {
                return;
            }
            LocalMediaInfo mi = PhotoListProxy.this.photoListAdapter.getItem(this.mPosition);
            int selectState = mi.selectStatus;
            // Only new selections hit the limit; tapping an item with status 1 still deselects it.
            // With maxSelectNum 9 and nine items chosen, tapping a tenth item shows the toast
            // instead.
            if ((selectState != 1) && (PhotoListProxy.this.selectedPhotoList.size() >= PhotoListProxy.this.maxSelectNum))
            {
                long showToastTime = System.currentTimeMillis();
                // Over-limit taps within one second of the last toast return without any feedback.
                if (showToastTime - PhotoListProxy.this.mLastTimeShowToast < 1000L) {
                    return;
                }

                String exceedStr = PhotoListProxy.this.getExceedMaxSelectNumStr(mi);
                QQToast.makeText(PhotoListProxy.this.mActivity, exceedStr, Toast.LENGTH_SHORT).show(PhotoListProxy.this.mTitleBarHeight);
                this.mCheckBox.setChecked(false);

                PhotoListProxy.this.mLastTimeShowToast = showToastTime;
                return;
            }

            // Unless mixing is allowed, a new item must match the top-level MIME type of the first
            // selected item: with "video/mp4" selected first, tapping an "image/jpeg" item is
            // refused.
            if ((!PhotoListProxy.this.mIsMixVideoPhoto) && (selectState != 1) && (PhotoListProxy.this.selectedPhotoList.size() > 0))
            {
                String[] mimeType1 = MimeHelper.getMimeType(((LocalMediaInfo)PhotoListProxy.this.selectedPhotoList.get(0)).mMimeType);
                String[] mimeType2 = MimeHelper.getMimeType(mi.mMimeType);
                if ((mimeType1 != null) && (!"video".equals(mimeType1[0])) && (mimeType2 != null) && ("video".equals(mimeType2[0])))
                {
                    QQToast.makeText(PhotoListProxy.this.mActivity, "不能同时选择照片和视频", Toast.LENGTH_SHORT).show();
                    this.mCheckBox.setChecked(false);
                    return;
                }if ((mimeType1 != null) && ("video".equals(mimeType1[0])) && (mimeType2 != null) && (!"video".equals(mimeType2[0])))
                {
                    QQToast.makeText(PhotoListProxy.this.mActivity, "不能同时选择照片和视频", Toast.LENGTH_SHORT).show();
                    this.mCheckBox.setChecked(false);
                    return;
                }if ((mimeType1 != null) && ("video".equals(mimeType1[0])) && (mimeType2 != null) && ("video".equals(mimeType2[0]))) {
                    // Every selected item is a video in this branch, so the whole selection size
                    // is compared with maxVideoNum; with a limit of 1, a second video is refused.
                    if (PhotoListProxy.this.selectedPhotoList.size() >= PhotoListProxy.this.maxVideoNum)
                    {
                        this.mCheckBox.setChecked(false);
                        QQToast.makeText(PhotoListProxy.this.mActivity, "最多只能选择" + PhotoListProxy.this.maxVideoNum + "个视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            Intent intent = PhotoListProxy.this.mActivity.getIntent();
            if (intent.getBooleanExtra("PhotoConst.IS_SEND_GIF_SIZE_LIMIT", false))
            {
                boolean isGifSizeLimit = PhotoListProxy.this.isGif(mi);
                // The GIF limit is 1024 * 1024 * 3 = 3,145,728 bytes, checked only when the intent
                // asks for it.
                if ((isGifSizeLimit) && (FileUtils.getFileSizes(mi.path) > 1024L * 1024L * 3L))
                {
                    QQToast.makeText(PhotoListProxy.this.mActivity, "图片文件过大", Toast.LENGTH_SHORT).show(PhotoListProxy.this.mTitleBarHeight);
                    this.mCheckBox.setChecked(false);
                    return;
                }
            }

            // Status 1 becomes 2 and any other status, including the last-opened mark 3, becomes
            // 1.
            mi.selectStatus = (selectState == 1 ? 2 : 1);

            boolean result = mi.selectStatus == 1;
            String path = mi.path;
            if (result)
            {
                String[] mimeType = MimeHelper.getMimeType(mi.mMimeType);
                if ((PhotoListProxy.this.mIsSupportVideoCheckbox) && (mimeType != null) && ("video".equals(mimeType[0]))) {
                    PhotoListProxy.this.mVideoSelectedCnt++;
                    if (PhotoListProxy.this.mVideoSelectedCnt == 1) {
                        PhotoListProxy.this.mSelectedVideoInfo = mi;
                    }
                }

                if ((!TextUtils.isEmpty(mi.mMimeType)) && ("image/gif".equals(mi.mMimeType)))
                {
                    PhotoListProxy.this.gifSelectedCount++;
                }
                PhotoListProxy.this.addSelectMediaInfo(mi);
                if (PhotoListProxy.this.needMediaInfo) {
                    PhotoListProxy.this.selectedMediaInfoHashMap.put(path, mi);
                }

                PhotoListProxy.this.updateSelectCount();

                // Per album, remembers the first visible grid position at the time each path was
                // selected, in selection order.
                LinkedHashMap map = (LinkedHashMap)AlbumUtil.sSelectItemPosMap.get(PhotoListProxy.this.albumId);
                if (map == null)
                {
                    map = new LinkedHashMap();
                    AlbumUtil.sSelectItemPosMap.put(PhotoListProxy.this.albumId, map);
                }
                map.put(path, Integer.valueOf(PhotoListProxy.this.mGridView.getFirstVisiblePosition()));

                HashMap map2 = AlbumUtil.sSelectItemAlbum;

                // An existing entry is kept, so a path keeps the album it was first selected from.
                if (!map2.containsKey(path))
                    map2.put(path, new Pair(PhotoListProxy.this.albumId, PhotoListProxy.this.albumName));
            }
            else {
                String[] mimeType = MimeHelper.getMimeType(mi.mMimeType);
                if ((PhotoListProxy.this.mIsSupportVideoCheckbox) && (mimeType != null) && ("video".equals(mimeType[0]))) {
                    PhotoListProxy.this.mVideoSelectedCnt--;
                    if (PhotoListProxy.this.mVideoSelectedCnt == 1) {
                        PhotoListProxy.this.mSelectedVideoInfo = mi;
                    }
                }

                if ((!TextUtils.isEmpty(mi.mMimeType)) && ("image/gif".equals(mi.mMimeType)))
                {
                    PhotoListProxy.this.gifSelectedCount--;
                }
                PhotoListProxy.this.removeSelectMediaInfo(mi);
                PhotoListProxy.this.updateSelectCount();

                LinkedHashMap map = (LinkedHashMap)AlbumUtil.sSelectItemPosMap.get(PhotoListProxy.this.albumId);
                if (map != null) {
                    map.remove(path);
                }
                HashMap map2 = AlbumUtil.sSelectItemAlbum;
                if (map2.containsKey(path)) {
                    map2.remove(path);
                }
                if (PhotoListProxy.this.needMediaInfo) {
                    PhotoListProxy.this.selectedMediaInfoHashMap.remove(path);
                }
            }
            // The tapped position is painted from the status set above; all other visible cells
            // are painted from the updated selection.
            PhotoListProxy.this.updateCheckbox(this.mPosition, result);
        }
    }

    /**
     * Path-to-item map of the latest query, shared statically; it is refilled only when video
     * checkboxes are supported.
     */
    public static HashMap<String, LocalMediaInfo> allMediaInfoHashMap;
    /**
     * Path-to-item map of the selection, sent to the preview screen; checkbox clicks update it
     * only when needMediaInfo is set.
     */
    HashMap<String, LocalMediaInfo> selectedMediaInfoHashMap;

    /**
     * Tests the exact MIME string "image/gif"; a null item counts as not a GIF.
     */
    protected boolean isGif(LocalMediaInfo mi)
    {
        return (mi != null) && ("image/gif".equals(mi.mMimeType));
    }

    static final int PHOTO_POSITION_INVALID = -1;
    /**
     * The same 1000 appears as a literal in doInBackground, where a larger album switches to
     * sMediaPathsArrayList.
     */
    public static final int PHOTO_THRESHOLD_COUNT = 1000;
    public static final String PHOTOLIST_START_POSITION = "PHOTOLIST_START_POSITION";
    /**
     * First visible grid position saved just before a preview is opened.
     */
    static int sPhotoListFirstPos = -1;
    static int SIZE_LIMIT = 19922944;

    /**
     * Single-mode finish. If crop mode is requested, the activity's own intent is redirected to
     * PhotoCropActivity with request code 0 and the picker stays open. Otherwise a one-path list
     * is set as RESULT_OK and the activity finishes; with no usable path it finishes without
     * setting a result.
     */
    void onSingleModeItemClick(LocalMediaInfo mi, int position)
    {
        if (this.mActivity.getIntent().getBooleanExtra("PhotoConst.PhotoCropActivity", false))
        {
            Intent intent = this.mActivity.getIntent();
            intent.setClass(this.mActivity, PhotoCropActivity.class);
            intent.addFlags(603979776);
            intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", mi.path);

            this.mActivity.startActivityForResult(intent, 0);
        } else {
            if ((mi != null) && (!TextUtils.isEmpty(mi.path)))
            {
                Intent intent = new Intent();

                ArrayList pathList = new ArrayList();
                pathList.add(mi.path);
                intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", pathList);

                this.mActivity.setResult(Activity.RESULT_OK, intent);
            }
            this.mActivity.finish();
        }
    }

    /**
     * MediaScanner callback for a duration found after getView asked for it. The position is
     * checked against the current list and the path must match, because the list may have been
     * replaced, for example by an album switch, since the request.
     */
    @Override
    public void onPhotoListDatasetDurationChanged(int position, LocalMediaInfo info)
    {
        if ((this.mHandler != null) && (this.photoListAdapter != null) && (this.photoListAdapter.mAllImages != null)
                && (position >= 0) && (position < this.photoListAdapter.mAllImages.size()))
        {
            LocalMediaInfo current = this.photoListAdapter.mAllImages.get(position);
            if ((current != null) && (info != null) && (current.path != null) && (info.path != null) && (current.path.equals(info.path)))
            {
                // Hand the scanned duration over to the UI thread
                Message msg = this.mHandler.obtainMessage();
                msg.what = ADAPTER_DATASET_DURATION_CHANGE;
                Bundle bundle = new Bundle();
                bundle.putInt(ALBUMLIST_POSITION, position);
                bundle.putLong(ALBUMLIST_ITEM_DURATION, info.mDuration);
                msg.setData(bundle);
                this.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Handles a tap on an album row; empty or nameless albums only show a toast.
     */
    private class AlbumListItemClickListener
            implements AdapterView.OnItemClickListener
    {
        private AlbumListItemClickListener() {}

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            AlbumInfo albumInfo = PhotoListProxy.this.mAlbumListAdapter.getItem(position);
            if ((albumInfo == null) || (albumInfo.mMediaFileCount <= 0) || (TextUtils.isEmpty(albumInfo.name))) {
                QQToast.makeText(PhotoListProxy.this.mActivity, R.string.album_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The new album is stored right away, but the query starts only when the hide
            // animation ends.
            PhotoListProxy.this.albumId = albumInfo._id;
            PhotoListProxy.this.albumName = albumInfo.name;

            PhotoListProxy.this.mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    PhotoListProxy.this.hideAlubmList(true);
                }
            });
        }
    }

    /**
     * Slides the album list down from one full height above into place over 200 ms. The list
     * becomes visible when the animation starts, so it does not flash at its final spot first.
     */
    public void showAlubmList()
    {
        TranslateAnimation slideIn = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        slideIn.setDuration(200L);
        slideIn.setFillAfter(false);
        slideIn.setInterpolator(new DecelerateInterpolator());
        slideIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                PhotoListProxy.this.mLayoutAlbumList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation){}
        });
        this.mLayoutAlbumList.startAnimation(slideIn);

        this.mAlbumlistInterface.onAlbumListShow();
    }

    /**
     * Slides the album list up by its own height, then hides it and shows the current album name.
     * When isStartQuery is true it also starts a new query, and it tells the interface 100 ms
     * later.
     */
    public void hideAlubmList(final boolean isStartQuery)
    {
        TranslateAnimation slideIn = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
        slideIn.setDuration(200L);

        slideIn.setFillAfter(false);
        slideIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {}

            @Override
            public void onAnimationEnd(Animation animation)
            {
                PhotoListProxy.this.mLayoutAlbumList.setVisibility(View.INVISIBLE);
                PhotoListProxy.this.mTitleText.setText(PhotoListProxy.this.albumName);
                if (isStartQuery)
                {
                    PhotoListProxy.this.queryPhotoTask = new QueryPhotoTask();
                    PhotoListProxy.this.queryPhotoTask.execute(new Object[0]);
                }

                PhotoListProxy.this.mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PhotoListProxy.this.mAlbumlistInterface.onAlbumListHide();
                    }
                }, 100L);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {}
        });
        this.mLayoutAlbumList.startAnimation(slideIn);
    }

    /**
     * Dispatches clicks of the three title views registered in initUI.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivTitleBtnLeft:
                this.mActivity.onBackPressed();
                break;
            case R.id.ivTitleBtnRightText:
                onNextStep(this.selectedPhotoList);
                break;
            case R.id.ivTitleName:
                showAlubmList();
                break;
            default:
                break;
        }
    }

    /**
     * Completes the picker with the given selection. A null list does nothing and an empty one
     * shows a toast. Only the first item's media type is checked, and if it is a video whose
     * FileUtils duration exceeds 300000, a toast is shown and nothing else happens. Otherwise the
     * selection goes into the activity's intent, which either starts CreateWorksActivity or is set
     * as RESULT_OK, and the picker finishes in both cases.
     */
    public void onNextStep(ArrayList<LocalMediaInfo> selectedPhotoList)
    {
        if (selectedPhotoList != null)
        {
            if (selectedPhotoList.size() <= 0)
            {
                QQToast.makeText(this.mActivity, "最少要选择1张图片或1个视频", Toast.LENGTH_SHORT).show();
            } else {
                if ((AlbumUtil.getMediaType((LocalMediaInfo)selectedPhotoList.get(0)) == 1) &&
                        (FileUtils.getVideoFileDuration(((LocalMediaInfo)selectedPhotoList.get(0)).path) > 300000L))
                {
                    QQToast.makeText(this.mActivity, "视频时长不能超过5分钟", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent data = this.mActivity.getIntent();
                data.putExtra("PhotoConst.SELECTED_PATHS", selectedPhotoList);
                if (this.mActivity.getIntent().getBooleanExtra("PhotoConst.IS_FORWARD_TO_CREAT", false))
                {
                    data.setClass(this.mActivity, CreateWorksActivity.class);
                    data.addFlags(603979776);
                    this.mActivity.startActivity(data);

                    this.mActivity.finish();
                } else {
                    this.mActivity.setResult(Activity.RESULT_OK, data);
                    this.mActivity.finish();
                }
            }
        }
    }

    /**
     * Handles a tap on the cell body rather than its select button. In single mode it finishes at
     * once; otherwise it opens PhotoPreviewActivity with request code 2, which onActivityResult
     * handles. Types other than 0 and 1 are ignored.
     */
    AdapterView.OnItemClickListener mPhotoListItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (!PhotoListProxy.this.mHaveSelectedPhoto) {
                PhotoListProxy.this.mHaveSelectedPhoto = true;
            }
            switch (PhotoListProxy.this.photoListAdapter.getItemViewType(position))
            {
                case 0:
                    if (PhotoListProxy.this.isSingleMode) {
                        LocalMediaInfo mi = PhotoListProxy.this.photoListAdapter.getItem(position);
                        PhotoListProxy.this.onSingleModeItemClick(mi, position);
                    } else {
                        Intent data = PhotoListProxy.this.mActivity.getIntent();
                        data.putExtra("ALBUM_NAME", PhotoListProxy.this.albumName);
                        data.putExtra("ALBUM_ID", PhotoListProxy.this.albumId);
                        data.putExtra("PhotoConst.IS_OVERLOAD", PhotoListProxy.this.isPhotoOverload);

                        // For albums over 1000 items the path list is not put in the intent; it
                        // stays in the static sMediaPathsArrayList, and IS_OVERLOAD tells the
                        // preview so.
                        if (!PhotoListProxy.this.isPhotoOverload)
                            data.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", PhotoListProxy.this.photoPaths);
                        data.putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", PhotoListProxy.this.selectedPhotoList);

                        data.putExtra("PhotoConst.SHOW_ALBUM", true);
                        PhotoListProxy.sPhotoListFirstPos = PhotoListProxy.this.mGridView.getFirstVisiblePosition();
                        LocalMediaInfo mi = PhotoListProxy.this.photoListAdapter.getItem(position);
                        // mi.position indexes photoPaths, which doInBackground builds without
                        // videos unless video checkboxes are supported.
                        if (AlbumUtil.getMediaType(mi) == 0) {
                            int pos = mi.position;
                            data.putExtra("PhotoConst.CURRENT_SELECTED_INDEX", pos);
                        }
                        data.setClass(PhotoListProxy.this.mActivity, PhotoPreviewActivity.class);
                        PhotoListProxy.this.mActivity.startActivityForResult(data, 2);
                    }
                    break;
                case 1:
                    // Without video checkboxes, a video cannot be opened while anything is
                    // selected.
                    if ((!PhotoListProxy.this.mIsSupportVideoCheckbox) && (!PhotoListProxy.this.selectedPhotoList.isEmpty())) {
                        QQToast.makeText(PhotoListProxy.this.mActivity, "不能同时选择照片和视频", Toast.LENGTH_SHORT).show();
                    } else {
                        LocalMediaInfo mi = PhotoListProxy.this.photoListAdapter.getItem(position);
                        if (mi == null) {
                            return;
                        }
                        if (PhotoListProxy.this.isSingleMode) {
                            PhotoListProxy.this.onSingleModeItemClick(mi, position);
                        } else {
                            HashMap map = AlbumUtil.sSelectItemAlbum;
                            if (!map.containsKey(mi.path)) {
                                Pair pair = new Pair(PhotoListProxy.this.albumId, PhotoListProxy.this.albumName);
                                map.put(mi.path, pair);
                            }
                            PhotoListProxy.this.recordLastPos(mi.path);
                            Intent data = PhotoListProxy.this.mActivity.getIntent();
                            data.putExtra("ALBUM_NAME", PhotoListProxy.this.albumName);
                            data.putExtra("ALBUM_ID", PhotoListProxy.this.albumId);
                            data.putExtra("PhotoConst.IS_OVERLOAD", PhotoListProxy.this.isPhotoOverload);
                            if (!PhotoListProxy.this.isPhotoOverload) {
                                data.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", PhotoListProxy.this.photoPaths);
                            }
                            data.putParcelableArrayListExtra("PhotoConst.SELECTED_PATHS", PhotoListProxy.this.selectedPhotoList);
                            data.putExtra("PhotoConst.SHOW_ALBUM", true);
                            PhotoListProxy.sPhotoListFirstPos = PhotoListProxy.this.mGridView.getFirstVisiblePosition();
                            data.putExtra("PhotoConst.CURRENT_SELECTED_INDEX", PhotoListProxy.this.photoListAdapter.getItem(position).position);
                            data.putExtra("PeakConstants.selectedMediaInfoHashMap", PhotoListProxy.this.selectedMediaInfoHashMap);
                            data.setClass(PhotoListProxy.this.mActivity, PhotoPreviewActivity.class);
                            PhotoListProxy.this.mActivity.startActivityForResult(data, 2);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the 1-based index of the item in the selection, -1 if it can't be
     * selected any more, or 0 if it is selectable.
     */
    protected int getMediaSelectState(LocalMediaInfo info) {
        // Once something is selected, items of a different media type are disabled, and if the
        // first selection is a video (type 1) every other item is disabled, whatever maxVideoNum
        // allows. With a limit of 9 and two photos chosen, a third photo returns 0 and a video
        // returns -1.
        int index = getPathIndexInSelectedList(info.path);
        boolean hasSelectedAll = false;
        if (index >= 0) {
            return index + 1;
        }
        int type = AlbumUtil.getMediaType(info);
        if ((this.selectedPhotoList.size() >= this.maxSelectNum)) {
            hasSelectedAll = true;
        } else if (this.selectedPhotoList.size() > 0) {
            int type2 = AlbumUtil.getMediaType((LocalMediaInfo)this.selectedPhotoList.get(0));
            if (type != type2) {
                hasSelectedAll = true;
            } else if (type2 == 1) {
                hasSelectedAll = true;
            }
        }
        return hasSelectedAll ? -1 : 0;
    }

    /**
     * Linear search by path; a null path or an unlisted one gives -1.
     */
    protected int getPathIndexInSelectedList(String path) {
        if (path != null) {
            for (int i = 0; i < this.selectedPhotoList.size(); i++) {
                if (path.equals(((LocalMediaInfo)this.selectedPhotoList.get(i)).path)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    protected boolean isPathSelected(String path) {
        boolean isselect = false;
        if (path != null) {
            for (int i = 0; i < this.selectedPhotoList.size(); i++)
                if (path.equals(((LocalMediaInfo)this.selectedPhotoList.get(i)).path))
                    return true;
        }
        return isselect;
    }

    /**
     * Appends only when the path is not yet listed, so order of first selection, which sets the
     * checkbox numbers, is kept and duplicates are ignored.
     */
    protected void addSelectMediaInfo(LocalMediaInfo info) {
        if ((info != null) && (info.path != null)) {
            int i = 0;
            while (i < this.selectedPhotoList.size()) {
                if (info.path.equals(((LocalMediaInfo)this.selectedPhotoList.get(i)).path)) {
                    break;
                }
                i++;
            }
            if (i >= this.selectedPhotoList.size())
                this.selectedPhotoList.add(info);
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift entries still to be checked, and
     * removes every entry with the same path.
     */
    protected void removeSelectMediaInfo(LocalMediaInfo info) {
        if ((info != null) && (info.path != null))
            for (int i = this.selectedPhotoList.size() - 1; i >= 0; i--)
                if (info.path.equals(((LocalMediaInfo)this.selectedPhotoList.get(i)).path))
                    this.selectedPhotoList.remove(i);
    }


    /**
     * Only when isRecodeLastAlbumPath is set, stores the time, the album's item count, and the
     * path and album of the item just opened. doInBackground uses these to mark that item with
     * status 3 if it reloads the same album within 60 s with the same count.
     */
    protected void recordLastPos(String sLastAlbumPath)
    {
        if (this.isRecodeLastAlbumPath)
        {
            AlbumUtil.sLastAlbumRecordTime = System.currentTimeMillis();
            AlbumUtil.sLastAlbumPhotoCountMap.put(this.albumId, Integer.valueOf(this.photoListAdapter.getCount()));
            if (TextUtils.isEmpty(sLastAlbumPath)) {
                return;
            }
            AlbumUtil.sLastAlbumPath = sLastAlbumPath;

            HashMap map = AlbumUtil.sSelectItemAlbum;

            if (map.containsKey(sLastAlbumPath))
            {
                Pair pair = (Pair)map.get(sLastAlbumPath);
                AlbumUtil.sLastAlbumId = (String)pair.first;
                AlbumUtil.sLastAlbumName = (String)pair.second;
            }
        }
    }

    /**
     * Loads the current album's media off the main thread, assigns preview positions and selection
     * statuses, and passes the list to the adapter. Shared counters and the selection are changed
     * in doInBackground, before onPostExecute runs.
     */
    public class QueryPhotoTask
            extends AsyncTask<Object, Object, List<LocalMediaInfo>>
    {
        /**
         * Shows the progress dialog only while the page is visible.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (PhotoListProxy.this.mIsPageVisible) {
                PhotoListProxy.this.mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PhotoListProxy.this.showProgressDialog();
                    }
                });
            }
        }

        /**
         * Queries at most 100 items for the recent pseudo album and no limit for others. A null
         * result ends the task with null, which onPostExecute reports as no media. Items without a
         * path are skipped and keep their status.
         */
        protected List<LocalMediaInfo> doInBackground(Object[] params)
        {
            int limit = -1;

            if (PhotoListProxy.this.albumId.equals("$RecentAlbumId")) {
                limit = 100;
            }
            List photoList = AlbumUtil.getAlbumMedias(PhotoListProxy.this.mActivity,
                                                      PhotoListProxy.this.albumId,
                                                      PhotoListProxy.this.albumName,
                                                      limit,
                                                      PhotoListProxy.this.mFilter,
                                                      PhotoListProxy.this.mFilterVideoDurationLimit);

            if (photoList == null)
            {
                if (QLog.isColorLevel()) {
                    QLog.d(PhotoListProxy.this.TAG, 2, "photoList is null");
                }
                return null;
            }
            if ((PhotoListProxy.this.selectedPhotoList != null) && (PhotoListProxy.this.selectedPhotoList.size() != 0))
                for (int i = 0; i < PhotoListProxy.this.selectedPhotoList.size(); i++)
                    if (TextUtils.isEmpty(((LocalMediaInfo)PhotoListProxy.this.selectedPhotoList.get(i)).path)) {}
            // Counters are rebuilt from the selection while items are walked below.
            PhotoListProxy.this.mVideoSelectedCnt = 0;
            PhotoListProxy.this.gifSelectedCount = 0;

            // Despite its name, this is the time in ms since recordLastPos last ran.
            long now = System.currentTimeMillis() - AlbumUtil.sLastAlbumRecordTime;
            int lastCount = 0;
            if (AlbumUtil.sLastAlbumPhotoCountMap.containsKey(PhotoListProxy.this.albumId)) {
                lastCount = ((Integer)AlbumUtil.sLastAlbumPhotoCountMap.get(PhotoListProxy.this.albumId)).intValue();
            }
            int videoCount = 0;
            int n = photoList.size();
            ArrayList pathsList = new ArrayList(n);
            for (int i = 0; i < photoList.size(); i++) {
                LocalMediaInfo mi = (LocalMediaInfo)photoList.get(i);
                if (mi.path != null)
                {
                    int mediaType = AlbumUtil.getMediaType(mi);
                    // Example for [image, video, image] without video checkboxes: videoCount
                    // becomes 1 at the video, so positions are 0, 0, 1 and the paths list holds
                    // only the two images. With video checkboxes the positions are 0, 1, 2 and all
                    // paths are kept.
                    if (PhotoListProxy.this.mIsSupportVideoCheckbox) {
                        mi.position = i;
                        pathsList.add(mi.path);
                    } else {
                        // Videos are left out of the preview paths, so their positions are skipped
                        if (mediaType == 0)
                            pathsList.add(mi.path);
                        else if (mediaType == 1) {
                            videoCount++;
                        }
                        mi.position = (i - videoCount);
                    }
                    // Status order: already selected gives 1; matching mCurrentPhotoPath with room
                    // left gives 1 and adds the item; the item last opened within 60 s, with the
                    // album count unchanged, gives 3; any other gives 2.
                    if (PhotoListProxy.this.isPathSelected(mi.path)) {
                        mi.selectStatus = 1;
                        if ((PhotoListProxy.this.mIsSupportVideoCheckbox) && (mediaType == 1)) {
                            PhotoListProxy.this.mVideoSelectedCnt++;
                            if (PhotoListProxy.this.mVideoSelectedCnt == 1)
                                PhotoListProxy.this.mSelectedVideoInfo = mi;
                        }
                        if ((!TextUtils.isEmpty(mi.mMimeType)) && ("image/gif".equals(mi.mMimeType)))
                            PhotoListProxy.this.gifSelectedCount++;
                    } else if ((PhotoListProxy.this.selectedPhotoList.size() < PhotoListProxy.this.maxSelectNum) && (PhotoListProxy.this.mCurrentPhotoPath != null) && (mi.path.equals(PhotoListProxy.this.mCurrentPhotoPath))) {
                        mi.selectStatus = 1;
                        PhotoListProxy.this.addSelectMediaInfo(mi);
                    } else if ((PhotoListProxy.this.isRecodeLastAlbumPath) && (now <= 60000L) && (lastCount == photoList.size()) && (mi.path.equals(AlbumUtil.sLastAlbumPath)))
                        mi.selectStatus = 3;
                    else {
                        mi.selectStatus = 2;
                    }
                }
            }

            if (PhotoListProxy.this.mIsSupportVideoCheckbox) {
                System.currentTimeMillis();
                if (PhotoListProxy.allMediaInfoHashMap == null) {
                    PhotoListProxy.allMediaInfoHashMap = new HashMap();
                } else {
                    PhotoListProxy.allMediaInfoHashMap.clear();
                }
                for (int i = 0; i < n; i++) {
                    LocalMediaInfo mi = (LocalMediaInfo)photoList.get(i);
                    if (mi.path != null) {
                        PhotoListProxy.allMediaInfoHashMap.put(mi.path, mi);
                    }
                }
                System.currentTimeMillis();
            }

            // Over 1000 items the paths go to the static sMediaPathsArrayList instead of
            // photoPaths, and isPhotoOverload tells the preview intent which one to use.
            if (n > 1000) {
                PhotoListProxy.sMediaPathsArrayList = (ArrayList)pathsList;
                PhotoListProxy.this.isPhotoOverload = true;
            } else {
                PhotoListProxy.this.photoPaths = ((ArrayList)pathsList);
                PhotoListProxy.this.isPhotoOverload = false;
            }

            return photoList;
        }

        /**
         * Runs on the main thread. The result is stored even when null, so instantiateItem or
         * onResume can act on it later. The adapter is updated only if the page exists; otherwise
         * instantiateItem applies mQueryPhotoList once the views are built.
         */
        protected void onPostExecute(List<LocalMediaInfo> result)
        {
            PhotoListProxy.this.mQueryPhotoList = result;
            PhotoListProxy.this.mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    PhotoListProxy.this.cancleProgressDailog();
                }
            });
            // A null result empties the grid and shows the no-media toast; an empty list shows the
            // same toast after being applied.
            if (result == null)
            {
                if (PhotoListProxy.this.mIsPhotoListCreated) {
                    PhotoListProxy.this.photoListAdapter.setPhotoList(result);
                    PhotoListProxy.this.photoListAdapter.notifyDataSetChanged();
                }
                QQToast.makeText(PhotoListProxy.this.mActivity, "暂无媒体文件", 1000).show();
                return;
            }

            if (PhotoListProxy.this.mIsPhotoListCreated) {
                PhotoListProxy.this.photoListAdapter.setPhotoList(result);
            }
            if (result.isEmpty()) {
                QQToast.makeText(PhotoListProxy.this.mActivity, "暂无媒体文件", 1000).show();
            }
            if (PhotoListProxy.this.mIsPhotoListCreated)
                PhotoListProxy.this.photoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies late video durations on the main thread. It keeps only a weak reference, so messages
     * that arrive after the proxy is gone are dropped.
     */
    private static class PhotoListActivityHandler extends Handler
    {
        private final WeakReference<PhotoListProxy> mPhotoListProxy;

        public PhotoListActivityHandler(PhotoListProxy photoListProxy)
        {
            this.mPhotoListProxy = new WeakReference(photoListProxy);
        }

        public void handleMessage(Message msg)
        {
            if ((this.mPhotoListProxy != null) && (this.mPhotoListProxy.get() != null))
            {
                PhotoListProxy photoListProxy = (PhotoListProxy)this.mPhotoListProxy.get();
                switch (msg.what)
                {
                    case 0:
                        PhotoListProxy.PhotoListAdapter adapter = photoListProxy.photoListAdapter;
                        if (adapter != null)
                        {
                            // A fresh copy is needed because setPhotoList clears mAllImages before
                            // copying from its argument.
                            List photoList = new ArrayList();
                            photoList.addAll(adapter.mAllImages);
                            Bundle bundle = msg.getData();
                            int position = bundle.getInt("ALBUMLIST_POSITION");
                            long duration = bundle.getLong("ALBUMLIST_ITEM_DURATION");
                            // A position beyond the current list, for example after a smaller
                            // album loaded, is ignored.
                            if (position >= photoList.size()) {
                                break;
                            }

                            LocalMediaInfo photo = (LocalMediaInfo)photoList.get(position);
                            photo.mDuration = duration;
                            photoList.set(position, photo);
                            adapter.setPhotoList(photoList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                }

            }
        }
    }

    /**
     * Stores only the activity and album-list callback; onCreate must follow before
     * instantiateItem builds the page.
     */
    public PhotoListProxy(Activity activity, AblumListInterface albumInterface)
    {
        this.mActivity = activity;
        this.mAlbumlistInterface = albumInterface;
    }

    /**
     * Handles the return from PhotoPreviewActivity, request code 2. With RESULT_OK the returned
     * selection completes the picker through onNextStep. Otherwise it replaces selectedPhotoList,
     * and statuses, the title count and visible cells are refreshed. A missing or empty returned
     * selection leaves the current one as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 2:
                List datas = null;
                if (data != null) {
                    datas = data.getParcelableArrayListExtra("PhotoConst.SELECTED_PATHS");
                }
                if ((datas != null) && (datas.size() > 0))
                {
                    ArrayList pathes = new ArrayList();
                    for (int i = 0; i < datas.size(); i++) {
                        pathes.add((LocalMediaInfo)datas.get(i));
                    }

                    if (resultCode == Activity.RESULT_OK)
                    {
                        onNextStep(pathes);
                    } else {
                        this.selectedPhotoList = pathes;
                        syncSelectStatus();
                        updateSelectCount();
                        updateCheckbox(-1, false);
                    }
                }
                break;
        }
    }
}
