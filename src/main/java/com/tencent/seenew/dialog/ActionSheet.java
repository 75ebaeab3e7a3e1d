/*
 * Builds a dialog in code that is anchored to the bottom of the screen. It has a gray vertical
 * root holding a content frame, and that frame starts out holding the button column. addButton
 * inserts white 50dp rows above the cancel row, and clicks on them reach the listener with the
 * button's add order. setActionContentView clears the frame, which also takes the button column
 * out of view.
 */
package com.tencent.seenew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.util.Utils;

/**
 * Sheet sliding up from the bottom of the screen. create() gives a list of buttons, numbered from 0
 * in the order addButton is called, with a cancel button under them that just closes the sheet.
 * createMenuSheet() gives a sheet whose whole content is the caller's view
 * (setActionContentView).
 */
public class ActionSheet extends Dialog {

    private LinearLayout mButtonLayout;
    private FrameLayout mContentLayout;
    private TextView mCancelButton;
    /**
     * Counts addButton calls. Each button keeps the number it was given, and nothing removes
     * buttons, so the numbers never shift.
     */
    private int mButtonCount;
    private OnButtonClickListener mOnButtonClickListener;

    private ActionSheet(Context context) {
        super(context, R.style.ActionSheetStyle);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
        mContentLayout = new FrameLayout(context);
        // Wraps its content height, so the window, also WRAP_CONTENT, is only as tall as the
        // sheet.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(LinearLayout.VERTICAL);
        // The button column sits inside the content frame, which is why replacing the frame's
        // content hides the buttons.
        mContentLayout.addView(mButtonLayout);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    public static ActionSheet create(Context context) {
        return new ActionSheet(context);
    }

    public static ActionSheet createMenuSheet(Context context) {
        // Builds the same empty sheet as create; the menu itself is supplied through
        // setActionContentView.
        return new ActionSheet(context);
    }

    private TextView newButton(int textId) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17);
        button.setTextColor(Color.parseColor("#FF222222"));
        button.setBackgroundColor(Color.WHITE);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams(int topMargin) {
        // The height is 50dp converted to pixels, while topMargin is used in pixels exactly as
        // given.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2Px(getContext(), 50));
        lp.topMargin = topMargin;
        return lp;
    }

    public void addButton(int textId) {
        TextView button = newButton(textId);
        // The number is fixed at the moment the button is added; for example, the third addButton
        // call always reports which = 2.
        final int which = mButtonCount++;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnClick(v, which);
                }
            }
        });
        // The cancel button stays last.
        int index = mCancelButton == null ? mButtonLayout.getChildCount() : mButtonLayout.getChildCount() - 1;
        // The first row gets no top margin and each later row gets a 1 pixel one, through which
        // the gray root shows as a divider. For example, with [b0, b1, cancel] a new button goes
        // in at index 2, giving [b0, b1, b2, cancel].
        mButtonLayout.addView(button, index, buttonParams(index == 0 ? 0 : 1));
    }

    public void addCancelButton(int textId) {
        // A second call only changes the text of the existing cancel row, so the sheet never has
        // more than one.
        if (mCancelButton != null) {
            mCancelButton.setText(textId);
            return;
        }
        mCancelButton = newButton(textId);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The cancel row is appended last with an 8dp gap above it, and later addButton calls
        // insert before it.
        mButtonLayout.addView(mCancelButton, buttonParams(Utils.dp2Px(getContext(), 8)));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * Replaces the whole sheet content with the caller's view.
     */
    public void setActionContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        // A view can have only one parent, and addView throws if it already has one, so the view
        // is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mContentLayout.addView(view, params);
    }

    /**
     * Whether a touch outside the sheet closes it.
     */
    public void setCloseAutoRead(boolean close) {
        setCanceledOnTouchOutside(close);
    }

    /**
     * Sets the button added as the which-th (0 = first addButton) in bold.
     */
    public void updateButtonWithBold(int which) {
        // Child positions match add order because the cancel row is always last. An index past the
        // children gives null, and the cancel row is excluded, so neither case changes anything.
        View button = mButtonLayout.getChildAt(which);
        if (button instanceof TextView && button != mCancelButton) {
            ((TextView) button).getPaint().setFakeBoldText(true);
            button.invalidate();
        }
    }

    public interface OnButtonClickListener {
        void OnClick(View view, int which);
    }
}
