/*
 * Full-screen pager over the pictures and videos of one feed item, which arrive in the Intent as a
 * serialized FeedDisplay plus a start index. initData reads both and preloads later images through
 * Glide. When the resource list is null or empty it finishes the activity, and onCreate then skips
 * initUI, which reads mFeedDisplay.res. initUI wires ProGallery to the inner ImageAdapter, which
 * builds one view per resource, and keeps the "n/total" title in step with the selected item.
 * Tapping an item or the back button leaves the screen, and the top bar can slide in and out with
 * short translate animations.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.photo.ProGallery;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.util.ImmersionBar;
import com.tencent.view.AdapterView;
import com.tencent.view.Gallery;

public class WorksFullWndPreviewActivity extends BaseActivity implements View.OnClickListener {

    ProGallery mGallery;
    ImageAdapter adapter;
    TextView mTitleText;
    View mTopBar;

    FeedDisplay mFeedDisplay;
    boolean mIsShowMenuBar = true;

    /**
     * Index of the item to show first, taken from the "position" extra; it also sets the first
     * title text.
     */
    int mCurrentSelectedPostion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_full_wnd_preview);
        // Devices with a screen notch keep the status bar and paint it black; others get a
        // full-screen window. initUI repeats the same step.
        if(ImmersionBar.ishasNotchInScrreen(this)){
            immersionBar.setStateBarColor(Color.BLACK);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            immersionBar.setFullScreen();
        }
        initData();
        if (isFinishing()) {
            return;
        }
        initUI();
    }

    @Override
    public int getStatuBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    protected void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            mCurrentSelectedPostion = intent.getIntExtra("position", 0);
            mFeedDisplay = (FeedDisplay) intent.getSerializableExtra("FeedDisplay");
            // A null or empty list leaves nothing to page through, so the activity finishes;
            // onCreate checks isFinishing to skip initUI.
            if (mFeedDisplay != null && mFeedDisplay.res != null && mFeedDisplay.res.size() > 0) {
                RequestOptions requestOptions = null;
                // Preload the pictures after the first one
                for (int i = 1; i < mFeedDisplay.res.size(); i++) {
                    // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the preload fetches
                    // each image at its source size, the same override getView uses.
                    requestOptions = new RequestOptions()
                            .override(Integer.MIN_VALUE);
                    FeedRes feedResInfo = mFeedDisplay.res.get(i);
                    String url = feedResInfo.url;
                    // Only type 2 entries are preloaded; type 1 entries are shown in getView
                    // through their cover URL instead.
                    if (feedResInfo.type == 2) {
                        Glide.with(this).load(url).apply(requestOptions).preload();
                    }
                }
            } else {
                finish();
            }
        }
    }

    protected void initUI() {
        if(ImmersionBar.ishasNotchInScrreen(this)){
            immersionBar.setStateBarColor(Color.BLACK);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            immersionBar.setFullScreen();
        }
        mTopBar = findViewById(R.id.top_bar);
        mTitleText = (TextView) findViewById(R.id.title);
        // The title is 1-based: start index 2 in a list of 5 shows "3/5".
        mTitleText.setText((mCurrentSelectedPostion + 1) + "/" + mFeedDisplay.res.size());

        View v = findViewById(R.id.back_btn);
        v.setClickable(true);
        v.setOnClickListener(this);

        mGallery = (ProGallery) findViewById(R.id.gallery);
        adapter = new ImageAdapter();
        mGallery.setAdapter(adapter);
        // The adapter also serves as ProGallery's OnProGalleryListener, so it receives the
        // gallery's view and scale callbacks.
        mGallery.setOnNoBlankListener(adapter);
        mGallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.photo_preview_gallery_space));
        // Jumps straight to the index passed in the Intent; the title for it was already set
        // above.
        mGallery.setSelection(mCurrentSelectedPostion);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTitleText.setText((position + 1) + "/" + mFeedDisplay.res.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {
                // Any tap on an item closes the preview the same way the back button does.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the bar state in mIsShowMenuBar before animating; showMenuBar is the counterpart.
     */
    void hideMenuBar() {
        mIsShowMenuBar = false;
        hideTitleBar();
    }

    void showMenuBar() {
        mIsShowMenuBar = true;
        showTitleBar();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
        }
    }

    protected void showTitleBar() {

        // Y moves from -1 to 0 of the bar's own height, so the bar slides down from just above its
        // resting place over 200 ms.
        TranslateAnimation titleBarAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        titleBarAnim.setDuration(200l);
        // With fill-after off, the view returns to its layout position when the animation ends, so
        // visibility alone decides whether the bar stays on screen.
        titleBarAnim.setFillAfter(false);
        titleBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the bar is drawn during the slide-in.
                mTopBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTopBar.startAnimation(titleBarAnim);
    }

    protected void hideTitleBar() {

        // Reverse of showTitleBar: slides from 0 to one bar height upward.
        TranslateAnimation titleBarAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        titleBarAnim.setDuration(200l);
        titleBarAnim.setFillAfter(false);
        titleBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the bar would jump back into view once the animation ends, since
                // fill-after is off.
                mTopBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTopBar.startAnimation(titleBarAnim);
    }

    /**
     * Adapter over mFeedDisplay.res; it reports zero items when the feed or its list is null.
     */
    class ImageAdapter extends BaseAdapter implements ProGallery.OnProGalleryListener {
        @Override
        public int getCount() {
            if (mFeedDisplay == null || mFeedDisplay.res == null) {
                return 0;
            } else {
                return mFeedDisplay.res.size();
            }
        }

        @Override
        public FeedRes getItem(int position) {
            // Missing data or an out-of-range position yields null instead of throwing.
            if (mFeedDisplay == null || mFeedDisplay.res == null || position >= mFeedDisplay.res.size() || position < 0) {
                return null;
            } else {
                return mFeedDisplay.res.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs, so an ID names the same item only while the list stays
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View retView = null;
            // A recycled convertView is returned unchanged; views are built and images requested
            // only when none is supplied.
            if (convertView == null) {
                ImageView imageView = null;
                boolean  isVideo = false;
                FeedRes oneResourceInfo = getItem(position);
                // Type 1 is treated as a video: it gets the video layout, with the image going
                // into its cover view; every other type becomes a plain ImageView.
                if (oneResourceInfo.type == 1) {
                    isVideo = true;
                }
                if (isVideo) {
                    retView = getLayoutInflater().inflate(R.layout.activity_photo_preview_video, null);
                    // The tag marks the item as a video for code that reads
                    // photo_preview_item_is_video_tag_id.
                    retView.setTag(R.id.photo_preview_item_is_video_tag_id, true);
                    retView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView = (ImageView)retView.findViewById(R.id.preview_video_cover);
                } else {
                    imageView = new ImageView(parent.getContext());
                    // Photo views are laid out at 400 by 400 pixels, while video layouts fill the
                    // gallery.
                    imageView.setLayoutParams(new Gallery.LayoutParams(400, 400));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A per-position transition name such as "shareImage3" lets a shared-element
                    // transition match this view; setTransitionName exists only from Lollipop.
                    imageView.setTransitionName("shareImage" + position);
                }
                String url = oneResourceInfo.url;
                // Videos load their cover image rather than the media URL.
                if(oneResourceInfo.type == 1) {
                    url = oneResourceInfo.cover;
                }
                QLog.i(TAG, 2, "url:" + url);

                // A black placeholder shows until the image arrives, and the size override matches
                // the preload in initData.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(new ColorDrawable(Color.parseColor("#000000")))
                        .override(Integer.MIN_VALUE);

                Glide.with(WorksFullWndPreviewActivity.this).load(url).apply(requestOptions).into(imageView);
                if (isVideo) {
                    // The accessibility label goes on the outer video layout or on the bare image
                    // view, whichever is returned.
                    retView.setContentDescription("视频" + position);
                } else {
                    imageView.setContentDescription("照片" + position);
                    retView = imageView;
                }
            } else {
                retView = convertView;
            }
            return retView;
        }

        @Override
        public void onscaleBegin(int position, View view, ViewGroup parent) {
        }

        @Override
        public void onSlot(int position, View view, ViewGroup parent) {
            // Asks the runtime for a garbage collection on each slot callback from the gallery.
            System.gc();
        }

        @Override
        public View onCreateView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void onDestroyView(int position, View convertView, ViewGroup parent) {
        }

        @Override
        public void onViewDetached(int position, View convertView, ViewGroup parent, boolean isDirty) {
        }

        @Override
        public void onShowAreaChanged(int position, View view, Gallery.RegionDrawableData regionDrawableData) {
            if (!ImageView.class.isInstance(view)) {
                return;
            }
        }
    }
}
