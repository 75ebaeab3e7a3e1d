/*
 * Draws a row of normal page dots with one highlight dot laid over it, and slides the highlight
 * sideways as the attached ViewPager scrolls. setViewPager stores the pager and page count,
 * registers this view as the pager's page listener and rebuilds the children through init. It must
 * be called before the pager scrolls, since mIndicatorIv is null until init runs.
 */
package com.tencent.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.seenew.R;
import com.tencent.util.Utils;

/**
 * 进度指示器,可以根据ViewPager滑动位置显示, 需要调用{@link #setViewPager(ViewPager, int)}方法
 */
public class IndicatorView extends RelativeLayout
		implements ViewPager.OnPageChangeListener {
	/**
	 * Number of dots drawn by init, replaced by the count passed to setViewPager.
	 */
	private int mCount = 2;
	/**
	 * Field initialisers run after the super constructor, so getContext() is already set here. The
	 * width is also the distance the highlight moves per page.
	 */
	private int mIndicatorWidth = Utils.dp2Px(getContext(), 8);
	private int mIndicatorHeight = Utils.dp2Px(getContext(), 6);
	private ViewPager mViewPager;
	private ImageView mIndicatorIv;

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setViewPager(ViewPager viewPager, int count) {
		mViewPager = viewPager;
		mCount = count;
		mViewPager.addOnPageChangeListener(this);
		init();
	}

	public void init() {
		// Clearing first lets init run again without stacking old dots.
		removeAllViews();
		LinearLayout ll = new LinearLayout(getContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(rlp);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mIndicatorWidth, mIndicatorHeight);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.page_normal);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					Utils.dp2Px(getContext(), 8), Utils.dp2Px(getContext(), 6));
			imageView.setLayoutParams(lp);
			ll.addView(imageView);

		}
		// The row is added before the highlight, so the highlight draws on top. Both sit at the
		// parent's top-left, where a translation of zero lines up with the first dot.
		addView(ll);

		mIndicatorIv = new ImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mIndicatorWidth, mIndicatorHeight);
		mIndicatorIv.setLayoutParams(params);
		mIndicatorIv.setImageResource(R.drawable.page_highlight);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				Utils.dp2Px(getContext(), 8), Utils.dp2Px(getContext(), 6));
		mIndicatorIv.setLayoutParams(lp);
		addView(mIndicatorIv);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The offset grows linearly with scroll progress: with an 8 px width, position 1 and
		// positionOffset 0.5 give 8 * 1.5 = 12 px, halfway between the second and third dots.
		int offset = (int) (mIndicatorWidth * (position + positionOffset));
		mIndicatorIv.setTranslationX(offset);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
