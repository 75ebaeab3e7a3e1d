package com.tencent.view;

/**
 * 控件大小改变监听
 * 
 * @see android.view.View#onSizeChanged(int,
 *      int, int, int)
 */
public interface OnSizeChangeListener {

	/**
	 * @see android.view.View#onSizeChanged(int,
	 *      int,
	 *      int,
	 *      int)
	 */
	void onSizeChanged(int w, int h, int oldw, int oldh, boolean isAttchedToWindow, int yInScreen);
}
