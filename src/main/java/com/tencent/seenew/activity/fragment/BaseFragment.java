/*
 * Base fragment that keeps its host context from onAttach, shows and cancels a shared progress
 * dialog, and holds back a one-shot network load until the view exists and the page is visible.
 * onViewCreated and setUserVisibleHint each set one flag and call lazyLoad, which runs loadNetData
 * only when both flags are true and then clears both. Subclasses override loadNetData to do the
 * fetch. showProgressDialog builds its dialog from mContext, so it needs onAttach to have run
 * first.
 */
package com.tencent.seenew.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;

/**
 * fragment 基类
 */
public class BaseFragment extends Fragment
{
    /**Log中的TAG**/
    protected final String TAG = getClass().getSimpleName();

    /**全局context**/
    protected Context mContext;

    //加载netData相关
    private boolean isViewCreated; //界面是否已创建完成
    /**
     * Holds the last setUserVisibleHint value until lazyLoad uses it up.
     */
    private boolean isUIVisible;//是否可以见

    /**显示等待dialog**/
    protected Dialog mProcessDialog;

    /**
     * Taken when the instance is constructed.
     */
    public long mUiTimeStamp = System.currentTimeMillis();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        QLog.i(TAG, 2, toString() + " : onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QLog.i(TAG, 2, toString() + " : onViewCreated");
        isViewCreated = true;
        lazyLoad();
    }

    /**
     * 弹出dialog
     */
    public void showProgressDialog() {
        try {
            // An existing dialog is cancelled and then shown again below rather than rebuilt. A
            // new dialog is created only on the first call or after a failure has set the field
            // back to null.
            if (mProcessDialog != null) {
                hideProgressDailog();
            } else {
                mProcessDialog = new Dialog(mContext,
                        R.style.qZoneInputDialog);
                mProcessDialog.setCancelable(true);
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
            // Dropping the reference makes the next call build a fresh dialog instead of reusing
            // one that failed to show.
            mProcessDialog = null;
        }
    }
    /**
     * 取消dialog
     */
    public void hideProgressDailog() {
        if (mProcessDialog != null) {
            try {
                // Only IllegalArgumentException is caught here. The instance is kept so that
                // showProgressDialog can show it again later.
                mProcessDialog.cancel();
            }catch (IllegalArgumentException ee) {
                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "cancel dialog error", ee);
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        if (isUIVisible) {
            lazyLoad();
        }
    }
    protected void lazyLoad(){
        QLog.i(TAG, 2, "loadNetData");
        // onViewCreated also calls this, so a page that became visible before its view existed
        // still fetches once the view is ready.
        if (isViewCreated && isUIVisible) {
            loadNetData();
            // Clearing both flags makes the load one-shot. For example, once view creation plus
            // visibility has run the fetch, hiding and showing the page again only sets
            // isUIVisible, so nothing reloads until onViewCreated runs again.
            isViewCreated = false;
            isUIVisible = false;
        }

    }
    protected void loadNetData(){

    }
}
