/*
 * Shows one user's follow list and fans list as two pages of a ViewPager. Each page is a
 * UserRelationFragment that learns its list type and the user's uid through arguments. The
 * starting page comes from the "type" extra. The two title texts, page swipes and the back button
 * all go through selectPage, which keeps the current page and the title styling in step.
 */
package com.tencent.seenew.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.fragment.UserRelationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝和关注列表
 */
public class FansAndFollowListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvFans, mTvFollow;
    private ImageView mImgBack;
    private ViewPager mViewPager;
    /**
     * Starting page index from the "type" extra, 0 when the extra is missing; 0 opens the follow
     * page, and any other value gets the fans styling in selectPage.
     */
    private int type;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_follow);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            uid = getIntent().getStringExtra("uid");
        }
        initView();
        initEvent();
    }

    private void initEvent() {
        mImgBack.setOnClickListener(this);
        mTvFans.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean getFullScreen() {
        return super.getFullScreen();
    }

    @Override
    public int getStatuBarColor() {
        // Handed to ImmersionBar in setContentView(int) in place of the white default;
        // getFullScreen above keeps the base value false.
        return Color.TRANSPARENT;
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvFans = (TextView) findViewById(R.id.tv_fans);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Both pages use the same fragment class, and only the arguments set in getItem tell them
        // apart.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UserRelationFragment());
        fragments.add(new UserRelationFragment());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment item = fragments.get(position);
                Bundle bundle = new Bundle();
                // Page 0 gets list_type 0 and is the follow page (tv_follow selects it); page 1
                // gets list_type 1 and is the fans page.
                if (position == 0) {
                    bundle.putInt("list_type", 0);
                } else {
                    bundle.putInt("list_type", 1);
                }
                bundle.putString("uid", uid);
                // Arguments are set each time the adapter asks for an item, using the uid read in
                // onCreate, which is null when the extra was absent.
                item.setArguments(bundle);
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Called after the adapter is set, so setCurrentItem has pages to move to.
        selectPage(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_follow:
                selectPage(0);
                break;
            case R.id.tv_fans:
                selectPage(1);
                break;
        }
    }

    private void selectPage(int position) {
        // When this changes the page, onPageSelected calls selectPage again with the same
        // position; the styling it applies is the same, so the result does not change.
        mViewPager.setCurrentItem(position);
        // The selected title gets 18sp in front_color_black1 and the other 16sp in
        // front_color_gray1; every position other than 0 is styled as the fans page.
        if (position == 0) {
            mTvFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTvFollow.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
            mTvFans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvFans.setTextColor(ContextCompat.getColor(this, R.color.front_color_gray1));
        } else {
            mTvFans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTvFans.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
            mTvFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTvFollow.setTextColor(ContextCompat.getColor(this, R.color.front_color_gray1));
        }
    }
}
