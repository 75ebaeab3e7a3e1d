/*
 * Base class for the app's dialogs that styles the status bar and offers a shared progress
 * spinner. onCreate applies getStatuBarColor(), which subclasses may override, and mDarkFont,
 * which subclasses set before calling super.onCreate. showProgressDialog and hideProgressDailog
 * share a single mProcessDialog that is created once and reused after it is cancelled.
 */
package com.tencent.seenew.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.util.FlymeOSStatusBarFontUtils;
import com.tencent.util.ImmersionBar;
import com.tencent.util.OSUtils;

/*
*  基础对话框
* */
public class BaseDialog extends Dialog {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete dialog.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Context given to the constructor; statusBarDarkFont casts it to Activity on Flyme, so those
     * devices need an Activity here.
     */
    protected Context mContext;
    protected boolean mDarkFont = false;
    protected Dialog mProcessDialog;

    public BaseDialog(Context context) {
        super(context);
        initContext(context);

    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initContext(context);
    }

    private void initContext(Context context) {
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStateBarColor(getStatuBarColor());
        statusBarDarkFont(mDarkFont);
    }

    /**
     * 沉浸式状态栏：设置状态栏颜色，低版本系统改为半透明状态栏。
     */
    public void setStateBarColor(int color) {
        try {
            // Only a result of exactly 1 allows colouring; any other value leaves the status bar
            // unchanged.
            if (ImmersionBar.isSupporImmersive() != 1) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OSUtils.isEMUI3_1()) {
                // The visibility flags are read before the window flags change and written back
                // after the colour is set, so flags such as a light status bar survive.
                int vis = getWindow().getDecorView().getSystemUiVisibility();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(color);
                // 恢复之前保存的 vis 值
                getWindow().getDecorView().setSystemUiVisibility(vis);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Older KitKat devices cannot take a colour, so they get a translucent bar and the
                // colour argument is ignored.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public int getStatuBarColor() {
        return 0;
    }

    /**
     * 设置状态栏字体是否为深色
     */
    public void statusBarDarkFont(boolean dark) {
        try {
            // The vendor-specific call runs first, and the generic setter then runs on every
            // supported device as well. A non-Activity context on Flyme throws a
            // ClassCastException, which the catch below absorbs.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                if (OSUtils.isMIUI6More()) {
                    ImmersionBar.setMIUIStatusBarDarkFont(getWindow(), dark);
                } else if (OSUtils.isFlymeOS4More()) {
                    Activity activity = (Activity) mContext;
                    FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(activity, dark);
                }
                ImmersionBar.setStatusBarDarkFont(getWindow(), dark);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog() {
        QLog.i(TAG, 2, " showprocess 2");
        try {
            // An existing spinner is cancelled and then shown again by the isShowing check below,
            // so repeated calls reuse one dialog instead of stacking new ones.
            if (mProcessDialog != null) {
                hideProgressDailog();
            } else {
                mProcessDialog = new Dialog(getContext(), R.style.qZoneInputDialog);
                mProcessDialog.setCancelable(true);
                // The content view is set after show().
                mProcessDialog.show();
                mProcessDialog.setContentView(R.layout.photo_preview_progress_dialog);
            }

            if (!mProcessDialog.isShowing()) {
                mProcessDialog.show();
            }
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "show dialog error", e);
            }
            // Cleared after a failure so the next call builds a fresh dialog.
            mProcessDialog = null;
        }

    }

    public void hideProgressDailog() {
        if (mProcessDialog != null) {
            try {
                // The reference is kept after cancelling, so showProgressDialog can show the same
                // dialog again.
                mProcessDialog.cancel();
            } catch (IllegalArgumentException e) {
                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "cancel dialog error", e);
                }
            }
        }
    }

}
