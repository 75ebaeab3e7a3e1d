// Stand-in for the circledialog library's com.mylhyl.circledialog.CircleDialog (not served by the
// registries reached here): only the progress dialog that UpdateManager builds.
package com.mylhyl.circledialog;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class CircleDialog {

    public static class Builder {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private int mProgressStyle;
        private String mTitle;
        private String mProgressText;
        private int mMax = 100;
        private int mProgress;
        private BaseCircleDialog mDialog;

        public Builder setProgressStyle(int style) {
            mProgressStyle = style;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Text under the bar; a %s in it is filled with the percentage done, e.g. "42%".
         */
        public Builder setProgressText(String text) {
            mProgressText = text;
            return this;
        }

        public Builder setProgress(int max, int progress) {
            mMax = max;
            mProgress = progress;
            return this;
        }

        /**
         * Builds the dialog, or, once it is shown, brings it up to date with the builder.
         */
        public BaseCircleDialog create() {
            if (mDialog == null) {
                mDialog = BaseCircleDialog.newInstance();
            }
            final BaseCircleDialog dialog = mDialog;
            final int style = mProgressStyle;
            final String title = mTitle;
            final String text = mProgressText;
            final int max = mMax;
            final int progress = mProgress;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.update(style, title, text, max, progress);
                }
            });
            return dialog;
        }

        public BaseCircleDialog show(final FragmentManager manager) {
            final BaseCircleDialog dialog = create();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show(manager, "circleDialog");
                }
            });
            return dialog;
        }
    }
}
