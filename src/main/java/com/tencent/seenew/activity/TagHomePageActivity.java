/*
 * Shows a tag's home page: a collapsing header with the tag's logo, photo and participant counts,
 * title and description, above a tabbed ViewPager of two StaggereNormalFragment lists. onCreate
 * binds the views, builds the pager, and then requests the tag's details through SSOManager. The
 * response callback fills the header and the TagDisplay that the create button later passes to
 * CreateWorksActivity. App bar offset changes and list scrolls both read and flip
 * isCreateWorksShow, which slides the floating create button out of view and back. The app bar
 * offset also switches the toolbar between a transparent state and a white, titled state.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.fragment.StaggereNormalFragment;
import com.tencent.seenew.ssomodel.Style.GetTagPageInfoReq;
import com.tencent.seenew.ssomodel.Style.GetTagPageInfoRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class TagHomePageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,View.OnClickListener {

    private SSOManager mManager = SSOManager.getInstance();
    /**
     * Last offset seen by onOffsetChanged; the next call compares against it to tell whether the
     * header is collapsing or expanding.
     */
    private int mAppBarLayoutOldVerticalOffset;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private TextView mTitleTv;
    private TextView mTagTitleTv;
    private ViewPager mViewPager;
    private int mMoveHeight;
    private TextView mFeedCntTv;
    private TextView mUserCntTv;
    /**
     * Starts with only the tag id; the name and type are filled in when the page-info response
     * arrives, so a tap before then sends an incomplete object.
     */
    private TagDisplay display;
    private TextView descriptionTextView;
    private FragmentAdapter mFragmentAdapter;
    private ImageView mLeftBackIv;
    private ImageView mTagLogoIv;
    private XTabLayout tagLayout;
    /**
     * Taken from the "tag_id" intent extra; it is null if the caller omitted it, and it is sent to
     * the server and to both list fragments as given.
     */
    private String tag_id;
    private Toolbar toolBar;
    /**
     * Shared by the app bar listener and the RecyclerView listener so that each animation starts
     * only on a real change of direction, not on every scroll event.
     */
    protected boolean isCreateWorksShow = true;
    public static final int STATE_TITLE_SHOW = 0x01;
    public static final int STATE_TITLE_HIDE = 0X02;
    /**
     * Starts hidden, which matches the transparent toolbar, so offsets inside the expanded zone do
     * not reapply the colours.
     */
    private int titleState = STATE_TITLE_HIDE;
    private ImageView sendCreateWorks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar lets the header draw under it; the toolbar margin set below
        // pushes the toolbar back under the bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//这里指的是顶部状态栏

        setContentView(R.layout.activity_tag_home_page);

        tag_id = getIntent().getStringExtra("tag_id");

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // A null outline provider removes the elevation shadow under the app bar on API 21 and
            // above.
            mAppBarLayout.setOutlineProvider(null);
        }
        mAppBarLayout.addOnOffsetChangedListener(this);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.title);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFeedCntTv = (TextView) findViewById(R.id.photo_tips);
        mUserCntTv = (TextView) findViewById(R.id.join_tips);
        mTagTitleTv = (TextView) findViewById(R.id.title_tips);
        mLeftBackIv = (ImageView) findViewById(R.id.ivTitleBtnLeft);
        mLeftBackIv.setOnClickListener(this);
        mTagLogoIv = (ImageView) findViewById(R.id.tag_logo);
        tagLayout = (XTabLayout)findViewById(R.id.tablayout);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        descriptionTextView = (TextView) findViewById(R.id.expand_text_view);
        sendCreateWorks = (ImageView) findViewById(R.id.send_create_works);
        sendCreateWorks.setOnClickListener(this);
        display = new TagDisplay();
        display.id = tag_id;
        if(ImmersionBar.isSupporImmersive() == 1){
            // Example: a 72 px status bar gives a 62 px top margin, so the toolbar overlaps the
            // bar by 10 px.
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this) - 10;
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolBar.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            toolBar.setLayoutParams(layoutParams);
        }

        // Both pages get the same scroll listener. Fragments that the fragment manager recreates
        // are not these instances, so onAttachFragment attaches the listener to them again.
        List<Fragment> titles = new ArrayList<Fragment>();
        StaggereNormalFragment newsFragment = new StaggereNormalFragment();
        newsFragment.setRecyclerViewScrollListener(mRecyclerViewScrollListener);
        titles.add(newsFragment);
        StaggereNormalFragment sportsFragment = new StaggereNormalFragment();
        sportsFragment.setRecyclerViewScrollListener(mRecyclerViewScrollListener);
        titles.add(sportsFragment);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), titles);

        //给ViewPager设置适配器
        mViewPager.setAdapter(mFragmentAdapter);
        //将TabLayout和ViewPager关联起来。
        tagLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);
        GetTagPageInfo();
    }

    /********************************************************方法**********************************************************/
    private void GetTagPageInfo() {
        final GetTagPageInfoReq tagPageInfoReq = new GetTagPageInfoReq();
        tagPageInfoReq.tag_id = tag_id;
        mManager.sendRequest("srf_proxy",
                "Style.TagServer.TagObj",
                "GetTagPageInfo",
                tagPageInfoReq,
                GetTagPageInfoRsp.class,
                new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct mOutRsp, WNSExt mWnsExt, Object cusData) {
                        // The reply can arrive after the user has left, so the views are not
                        // touched once the activity is finishing.
                        if(isFinishing()){
                            return;
                        }
                        // Only a zero return code with a non-null payload updates the page. The
                        // response is read from cusData, not from mOutRsp.
                        if (mWnsExt.ret_code == 0) {
                            if(cusData == null){
                                return;
                            }
                            final GetTagPageInfoRsp tagPageInfoRsp = (GetTagPageInfoRsp) cusData;
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.tag)
                                    .error(R.drawable.tag)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(TagHomePageActivity.this).load(tagPageInfoRsp.logo_url).apply(requestOptions).into(mTagLogoIv);
                            mFeedCntTv.setText("照片"+tagPageInfoRsp.feed_cnt);
                            mUserCntTv.setText("参与"+tagPageInfoRsp.user_cnt);
                            // Example: name_en "Cat" and name_cn "" give "Cat". If both are empty
                            // the title is "", and the create button is hidden below.
                            String title = (tagPageInfoRsp.name_en + " " + tagPageInfoRsp.name_cn).trim();
                            display.name = tagPageInfoRsp.name_en;
                            // A display_name of 2 selects the Chinese name and any other value
                            // keeps the English one; an empty choice falls back to the combined
                            // title.
                            if(tagPageInfoRsp.display_name == 2){
                                display.name = tagPageInfoRsp.name_cn;
                            }
                            if(TextUtils.isEmpty(display.name)){
                                display.name = title;
                            }
                            display.type = tagPageInfoRsp.tegType;
                            if(TextUtils.isEmpty(title)){
                                sendCreateWorks.setVisibility(View.GONE);
                            } else {
                                sendCreateWorks.setVisibility(View.VISIBLE);
                            }
                            mTagTitleTv.setText(title);
                            mTitleTv.setText(title);
                            descriptionTextView.setText(tagPageInfoRsp.description);
                            // The line count exists only after the TextView has been laid out, so
                            // the truncation waits for the next global layout.
                            descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // The listener removes itself first, so the setText
                                            // calls inside it, which trigger new layouts, do not
                                            // run the truncation again.
                                            descriptionTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            int renderLines = 2;
                                            if (descriptionTextView.getLineCount() > renderLines) {
                                                //取第二行末尾的字符位置
                                                int lineEndIndex = descriptionTextView.getLayout().getLineEnd(renderLines - 1);
                                                // 截取到该位置并拼接“...展开”，
                                                // 若仍超过两行，则逐个减少截取长度直到不超过两行。
                                                String text = descriptionTextView.getText().subSequence(0, lineEndIndex) + "...展开";
                                                descriptionTextView.setText(text);
                                                while (descriptionTextView.getLineCount() > renderLines) {
                                                    // Each pass cuts one more character from the visible
                                                    // text, whose prefix is still the original
                                                    // description. Example: if line two ends at index 40
                                                    // and "...展开" still wraps, the loop tries 39, then
                                                    // 38, and so on.
                                                    int aend = lineEndIndex -= 1;
                                                    String str = descriptionTextView.getText().subSequence(0, aend) + "...展开";
                                                    descriptionTextView.setText(str);
                                                }
                                            }
                                        }
                                    });
                            // A tap restores the full description. The layout listener is already
                            // gone, so the text is not truncated again.
                            descriptionTextView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  descriptionTextView.setText(tagPageInfoRsp.description);
                              }
                            });
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    /********************************************************接口回调**********************************************************/
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "onOffsetChanged verticalOffset:" + verticalOffset
                    + " mAppBarLayoutOldVerticalOffset:" + mAppBarLayoutOldVerticalOffset + " isCreateWorksShow:" + isCreateWorksShow);
        }
        // The offset is 0 when the header is fully expanded and grows negative as it collapses.
        // Example: going from 0 to -30 gives -30, so the button slides down by its own height;
        // going from -30 back to -10 gives +20, so it slides back.
        if (verticalOffset - mAppBarLayoutOldVerticalOffset < 0 && isCreateWorksShow) {
            isCreateWorksShow = false;
            sendCreateWorks.animate().translationY(sendCreateWorks.getHeight());
        } else if (verticalOffset - mAppBarLayoutOldVerticalOffset > 0 && !isCreateWorksShow) {
            isCreateWorksShow = true;
            sendCreateWorks.animate().translationY(0);
        }
        mAppBarLayoutOldVerticalOffset = verticalOffset;
        // Distance between the top of cardView2 and the bottom of the toolbar. Example: a card top
        // of 600 and a toolbar bottom of 200 give 400, so an offset of -401 shows the title and
        // -400 keeps it hidden.
        int bottom = findViewById(R.id.cardView2).getTop() - toolBar.getBottom();
        // Requiring a non-zero offset keeps the fully expanded header in the hidden state even
        // when the computed distance is negative.
        if (verticalOffset < -(bottom) && verticalOffset != 0) {
            // Because of the state check, the colours and visibility change only once per crossing
            // rather than on every offset callback.
            if(titleState != STATE_TITLE_SHOW){
                titleState = STATE_TITLE_SHOW;
                immersionBar.setStateBarColor(Color.parseColor("#FFFFFFFF"));
                toolBar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                mTitleTv.setAlpha(1f);
                mTagTitleTv.setVisibility(View.INVISIBLE);
            }
        } else {
            if(titleState != STATE_TITLE_HIDE){
                titleState = STATE_TITLE_HIDE;
                immersionBar.setStateBarColor(ContextCompat.getColor(this, R.color.transparent));
                toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                mTitleTv.setAlpha(0f);
                mTagTitleTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivTitleBtnLeft:
                finish();
                break;
            case R.id.send_create_works:
                Intent createWorks = new Intent(this, CreateWorksActivity.class);
                // Passes the TagDisplay that the page-info response filled in as the
                // "FeedTagChoice" extra.
                createWorks.putExtra("FeedTagChoice", display);
                startActivity(createWorks);
                break;
        }
    }

    /********************************************************内部类**********************************************************/
    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        //得到每个item
        @Override
        public Fragment getItem(int position) {

            // The list's existing instance is returned with new arguments: position 0 gets
            // listType 3, position 1 gets listType 4, and both get the tag id under "uid".
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the manager.
            Fragment fragment = mFragments.get(position);
            Bundle bundle = new Bundle();
            if(position == 0){
                bundle.putInt("listType",3);
            }else if(position == 1){
                bundle.putInt("listType",4);
            }
            bundle.putString("uid",tag_id);
            fragment.setArguments(bundle);
            return fragment;
        }


        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return "热门";
            } else if (position == 1) {
                return "最新";
            }
            // Positions other than 0 and 1 fall back to the superclass title.
            return super.getPageTitle(position);
        }

        //得到item的总数
        @Override
        public int getCount() {
            // The page count follows the list size, which is two here.
            return mFragments.size();
        }
    }

    @Override
    public int getStatuBarColor() {
        return 0;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. Example: an alpha of 255 with
     * fraction 0.5 gives 127, because the cast truncates 127.5.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    protected RecyclerView.OnScrollListener mRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onScrolled dx:" + dx + " dy:" + dy);
            }
            // A positive dy means the list content moved up, so the button slides away; a negative
            // dy brings it back. Using the same flag as onOffsetChanged keeps the two sources from
            // fighting over the animation.
            if (dy > 0 && isCreateWorksShow) {
                isCreateWorksShow = false;
                sendCreateWorks.animate().translationY(sendCreateWorks.getHeight());
            } else if (dy < 0 && !isCreateWorksShow) {
                isCreateWorksShow = true;
                sendCreateWorks.animate().translationY(0);
            }
        }

    };

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored by the fragment manager also need the scroll listener.
        if (fragment instanceof StaggereNormalFragment) {
            ((StaggereNormalFragment) fragment).setRecyclerViewScrollListener(mRecyclerViewScrollListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
