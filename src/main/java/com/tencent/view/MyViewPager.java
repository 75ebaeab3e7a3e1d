/*
 * ViewPager whose swiping can be switched off with setEnableSlide; both touch hooks check the flag
 * before the base class sees the event.
 */
package com.tencent.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * override了父类方法, 支持控制ViewPager滑动的开关
 */
public class MyViewPager extends ViewPager {

	private boolean mIsEnableSlide = true;

	public MyViewPager(Context context) {
		super(context);
		init();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

	}

	/**
	 * 设置ViewPager是否可以左右滑动, true为可滑动，false为禁止滑动
	 * 
	 * @param isSlide
	 */
	public void setEnableSlide(boolean isSlide) {
		mIsEnableSlide = isSlide;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, super is never called while sliding is off. False is
		// returned, so touches pass on without the pager tracking them.
		return mIsEnableSlide && super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mIsEnableSlide && super.onTouchEvent(ev);
	}

}
