package com.tencent.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A label of a person's profile (one of the tags a user gave themselves), shown as a chip. The
 * chip look comes from the layout's background; the screens set its text, size and alpha.
 */
public class SignTextView extends AppCompatTextView {

    public SignTextView(Context context) {
        super(context);
    }

    public SignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
