/*
 * CheckBox that shows a stored number as its text while checked, and an empty text otherwise.
 */
package com.tencent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class NumberCheckBox extends CheckBox {
	private int mNumber = -1;

	public NumberCheckBox(Context context) {
		super(context);
	}

	public NumberCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Example: setCheckedNumber(3) stores 3, shows "3" and checks the box. A negative number is
	 * stored too, but setChecked then clears the text, because only values of 0 or more are shown.
	 */
	public void setCheckedNumber(int num) {
		if (mNumber != num) {
			mNumber = num;
			setText(String.valueOf(num));
		}
		setChecked(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		String text = "";
		if (checked && mNumber >= 0) {
			text = String.valueOf(mNumber);
		}
		if (!text.equals(getText())) {
			setText(text);
		}
	}

	public int getNumber() {
		return mNumber;
	}
}
