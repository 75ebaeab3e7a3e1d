/*
 * Base for the app's activities: it records when each screen is created, notifies startup tracking
 * for the splash and main screens, and registers a listener that reports online duration along
 * with collected feed read events. It also styles the status bar when a layout id is set, and owns
 * one reusable progress dialog. Subclasses change the bar by overriding getStatuBarColor,
 * statusBarDarkFont and getFullScreen, which setContentView(int) reads. Network screens wrap
 * requests in showProgressDialog and hideProgressDailog.
 */
package com.tencent.seenew.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.onlinestatics.CollectReport;
import com.tencent.onlinestatics.OnLineImpl;
import com.tencent.onlinestatics.OnLineStatics;
import com.tencent.seenew.R;
import com.tencent.seenew.automator.StartupManager;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CollectFeedManager;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.util.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Activity，管理系统状态栏的背景色
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Read only in setContentView(int), so a subclass must set it to false before that call to
     * skip the status bar setup.
     */
    protected boolean isNeedImmersionBar = true;
    /**
     * Taken at the very start of onCreate, before the framework's own onCreate runs.
     */
    public long mUiTimeStamp;
    public ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mUiTimeStamp = System.currentTimeMillis();
        // 以下代码块用于启动流程上报
        if (getClass().equals(SplashActivity.class)) {
            // The runtime class is compared with equals, so only SplashActivity and MainActivity
            // themselves trigger these hooks, and their subclasses do not; both hooks run before
            // super.onCreate.
            StartupManager.onSplashCreate();
        } else if (getClass().equals(MainActivity.class)) {
            StartupManager.onMainCreate();
        }

        super.onCreate(savedInstanceState);
        //添加在线时长回调
        OnLineStatics.getInstance().setOnLineListener(new OnLineImpl() {
            // Holds the last duration parsed by onReportDuration, which onReportAlive reads later;
            // every onCreate builds a fresh listener whose duration starts at 0.
            private int duration = 0;

            @Override
            public void onReportDuration(String onlineTime) {
                try {
                    // A non-numeric string such as "12a", or null, throws NumberFormatException
                    // and resets duration to 0, which blocks reporting until a valid value
                    // arrives.
                    duration = Integer.valueOf(onlineTime);
                    QLog.d(TAG, 2, "在线时长为：" + onlineTime);
                } catch (NumberFormatException e){
                    duration = 0;
                }
            }

            @Override
            public void onReportAlive() {
                String token = AccountManager.getInstance().getAccount();
                // Reporting needs both a non-empty account token and a non-zero duration;
                // otherwise the callback does nothing.
                if (!TextUtils.isEmpty(token) && duration != 0) {
                    QLog.d(TAG, 2, "开始在线时长");
                    List<ReadEventItem> readEventItems = new ArrayList<>();
                    // Any pending feed read events go into the list first, and the online duration
                    // item is appended after them, so both travel in one report.
                    List<ReadEventItem> items = CollectFeedManager.getInstance().getFeedReadEventItems();
                    if(items != null && items.size() > 0){
                        readEventItems.addAll(items);
                    }
                    ReadEventItem onlineReadEventItem = CollectReport.getOnlineReadEventItem(duration);
                    readEventItems.add(onlineReadEventItem);

                    if(readEventItems.size() > 0){
                        CollectReport.toReport(token,readEventItems);
                    }
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this layout-id overload applies the bar, and the color, dark-font and full-screen
        // hooks are read at this point, so overrides must already return their final values.
        if (isNeedImmersionBar){
            immersionBar = new ImmersionBar(this, getStatuBarColor());
            immersionBar.statusBarDarkFont(statusBarDarkFont());
            if (getFullScreen()) {
                immersionBar.setFullScreen();
            }
        }
    }

    public int getStatuBarColor() {
        return Color.WHITE;
    }

    protected boolean statusBarDarkFont() {
        return true;
    }


    protected boolean getFullScreen(){
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInMultiWindow() {
        // Stays false below Android N (API 24) and when the platform query throws, so callers
        // always get a boolean instead of an exception.
        boolean status = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                status = isInMultiWindowMode();
            } catch (Exception e) {

            }
        }

        if (QLog.isDevelopLevel()) {
            QLog.i(TAG, 2, " fight...isInMultiWindowMode = " + status);
        }
        return status;
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    protected Dialog mProcessDialog;

    public void showProgressDialog() {
        QLog.i(TAG, 2, " showprocess 2");
        try {

            // An existing dialog is cancelled here and then shown again by the isShowing check
            // below, so the same instance is reused rather than replaced.
            if (mProcessDialog != null) {
                hideProgressDailog();
            } else {
                // On first use a cancelable dialog is created; it is shown before its content view
                // is set.
                mProcessDialog = new Dialog(this, R.style.qZoneInputDialog);
                mProcessDialog.setCancelable(true);
                mProcessDialog.show();
                mProcessDialog.setContentView(R.layout.photo_preview_progress_dialog);
            }
            if (!mProcessDialog.isShowing()) {
                mProcessDialog.show();
            }
        } catch (Throwable e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "show dialog error", e);
            }

            // Clearing the reference after any failure makes the next call build a new dialog.
            mProcessDialog = null;
        }

    }

    public void hideProgressDailog() {
        // cancel() keeps mProcessDialog, so a later showProgressDialog reuses the same instance;
        // with no dialog yet this method does nothing.
        if (mProcessDialog != null) {
            try {
                if (mProcessDialog.isShowing()) {
                    mProcessDialog.cancel();
                }
            } catch (Throwable e) {
                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "cancel dialog error", e);
                }
            }
        }

    }

}
