package com.tencent.view;

import android.view.View;

/**
 * 滚动事件监听器
 */
public interface OverScrollViewListener{
	/**
	 * Interface fields are implicitly final. The position codes are 0 for top and 1 for bottom.
	 */
	public static int OVERSCROLL_POSITION_TOP = 0x0;
	public static int OVERSCROLL_POSITION_BOTTOM = 0x01;
	/**
	 * 当View不可见时
	 * @param position
	 * @param view
	 * @param parent
	 */
	public void onNotCompleteVisable(int position, View view,ListView parent);
	/**
	 * 当View可见时
	 * @param position
	 * @param view
	 * @param parent
	 */
	public void onViewCompleteVisable(int position, View view,ListView parent);
	/**
	 * 当View可见并且手指放开时
	 * 如果需要执行动画需要返回true
	 * @param position
	 * @param view
	 * @param parent
	 */
	public boolean onViewCompleteVisableAndReleased(int position, View view ,ListView parent);
	/**
	 * 当View不可见并且手指放开时
	 * @param position
	 * @param view
	 * @param parent
	 */
	public void onViewNotCompleteVisableAndReleased(int position, View view,ListView parent);
}
