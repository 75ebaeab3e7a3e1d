// Stand-in for the circledialog library's com.mylhyl.circledialog.BaseCircleDialog (not served by
// the registries reached here): a dialog with a title, a progress bar and a progress text.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds progress values set by update() and pushes them into views built in onCreateDialog. bind()
 * skips while no views exist, so values set before showing or after onDestroyView are applied when
 * the dialog is next created.
 */
public class BaseCircleDialog extends DialogFragment {
    private int mStyle;
    private String mTitle;
    private String mText;
    private int mMax = 100;
    private int mProgress;
    private TextView mTitleView;
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public static BaseCircleDialog newInstance() {
        return new BaseCircleDialog();
    }

    void update(int style, String title, String text, int max, int progress) {
        mStyle = style;
        mTitle = title;
        mText = text;
        mMax = max;
        mProgress = progress;
        bind();
    }

    private void bind() {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(mTitle);
        mProgressBar.setMax(mMax);
        mProgressBar.setProgress(mProgress);
        int percent = mMax > 0 ? mProgress * 100 / mMax : 0;
        mTextView.setText(mText == null ? "" : String.format(mText, percent + "%"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTitleView = new TextView(getActivity());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(18);
        root.addView(mTitleView);
        // style 0: a horizontal bar, any other: a spinner
        mProgressBar = mStyle == 0
                ? new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(getActivity());
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(getActivity());
        mTextView.setGravity(Gravity.CENTER);
        root.addView(mTextView);
        dialog.setContentView(root);
        bind();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleView = null;
        mTextView = null;
        mProgressBar = null;
    }
}
