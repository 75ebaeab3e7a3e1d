/*
 * Adapts a camera module, a PhotoModule created in onCreate, to a host that forwards activity
 * lifecycle, key and configuration events and shows the camera as a pager page. Most events reach
 * the module only after instantiateItem has built the CameraRootView, called init on the module
 * and set mIsCameraCreated, so onCreate must run before instantiateItem. Three flags (resumed,
 * page visible and page selected) gate when the module's onResume runs, and the log text in
 * instantiateItem calls that step opening the camera. onDestroy drops the module and clears the
 * created flag.
 */
package com.tencent.seenew.activity.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.thread.ThreadManager;
import com.tencent.seenew.activity.photo.AblumListInterface;
import com.tencent.seenew.camera.CameraModule;
import com.tencent.seenew.camera.PhotoModule;
import com.tencent.seenew.camera.ui.CameraRootView;
import com.tencent.seenew.camera.utils.LogUtil;

public class CameraProxy {

    protected final String TAG = CameraProxy.class.getSimpleName();

    private CameraModule mCurrentModule;

    protected Activity mActivity;

    protected boolean mIsCameraCreated;

    AblumListInterface mAlbumlistInterface;

    /**
     * Start time taken in onCreate; the lifecycle logs report the time elapsed since then.
     */
    private long mInitTime;
    /**
     * Visible defaults to true, so until setPageVisible is called only the resumed and selected
     * states gate the camera.
     */
    private boolean mIsPageVisible = true;
    private boolean mIsResumed = false;
    private boolean mIsPageSelected = false;

    private CameraRootView mCameraRootView;

    public CameraProxy(Activity activity, AblumListInterface ablumList) {
        mActivity = activity;
        mAlbumlistInterface = ablumList;
    }

    public void setPageVisible(boolean isPageVisible) {
        mIsPageVisible = isPageVisible;
    }

    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "[onCreate] + BEGIN");
        mInitTime = System.currentTimeMillis();
        mCurrentModule = new PhotoModule();
        LogUtil.d(TAG, "[onCreate] from init to now, time cost = " + (System.currentTimeMillis() - mInitTime));
        LogUtil.i(TAG, "[onCreate] + END");
    }

    public void onStart() {
        LogUtil.i(TAG, "[onStart] + BEGIN");
        if (mIsCameraCreated) {
            mCurrentModule.onStart();
        }
        LogUtil.d(TAG, "[onStart] from init to now, time cost = " + (System.currentTimeMillis() - mInitTime));
        LogUtil.i(TAG, "[onStart] + END");
    }

    public void onResume() {
        // The flag is set even before the camera exists, so a later instantiateItem can see that
        // the host is already resumed. Unlike instantiateItem, this path does not check the
        // selected state.
        mIsResumed = true;
        LogUtil.i(TAG, "[onResume] + BEGIN");
        if (mIsCameraCreated && mIsPageVisible) {
            mCurrentModule.onResume();
        }
        LogUtil.d(TAG, "[onResume] from init to now, time cost = " + (System.currentTimeMillis() - mInitTime));
        LogUtil.i(TAG, "[onResume] + END");
    }

    public void onAttachedToWindow() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onPause() {
        mIsResumed = false;
        LogUtil.i(TAG, "[onPause] + BEGIN");
        // Pausing ignores visibility and selection: the module is paused whenever it exists.
        if (mIsCameraCreated) {
            mCurrentModule.onPause();
        }
        LogUtil.i(TAG, "[onPause] + END");
    }

    public void onStop() {
        LogUtil.i(TAG, "[onStop] + BEGIN");
        if (mIsCameraCreated) {
            mCurrentModule.onStop();
        }
        LogUtil.i(TAG, "[onStop] + END");
    }

    public void onDestroy() {
        LogUtil.i(TAG, "[onDestroy] + BEGIN");
        if (mIsCameraCreated) {
            mCurrentModule.onDestroy();
        }
        // With the flag false, every forwarding method skips the module from here on.
        mIsCameraCreated = false;
        mCurrentModule = null;
        LogUtil.i(TAG, "[onDestroy] + END");
    }

    public void onUserInteraction() {
        LogUtil.i(TAG, "[onUserInteraction] + BEGIN");
        if (mIsCameraCreated) {
            mCurrentModule.onUserInteraction();
        }
        LogUtil.i(TAG, "[onUserInteraction] + END");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(TAG, "[onConfigurationChanged] + BEGIN");
        if (mIsCameraCreated) {
            mCurrentModule.onConfigurationChanged(newConfig);
        }
        LogUtil.i(TAG, "[onConfigurationChanged] + END");
    }

    public boolean onBackPressed() {
        LogUtil.i(TAG, "[onBackPressed] + BEGIN");
        boolean ret = false;
        if (mIsCameraCreated) {
            // Returns false when the camera is not created, leaving back handling to the caller.
            ret = mCurrentModule.onBackPressed();
        } else {
            LogUtil.i(TAG, "[onBackPressed] + END");
        }
        return ret;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "[onKeyDown] keyCode = " + keyCode + ", event = " + event);
        boolean ret = false;
        if (mIsCameraCreated) {
            ret = mCurrentModule.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "[onKeyUp] keyCode = " + keyCode + ", event = " + event);
        boolean ret = false;
        if (mIsCameraCreated) {
            ret = mCurrentModule.onKeyUp(keyCode, event);
        }
        return ret;
    }


    public View instantiateItem(ViewGroup viewGroup, int position) {
        // Only the first call builds and initialises the root view; later calls add the same view
        // to the given ViewGroup again.
        if (mCameraRootView == null) {
            mCameraRootView = new CameraRootView(viewGroup.getContext(), null);
            viewGroup.addView(mCameraRootView);
            mCurrentModule.init(mActivity, mCameraRootView, mAlbumlistInterface);
            mIsCameraCreated = true;
            if (mIsCameraCreated && mIsPageVisible && mIsResumed && mIsPageSelected) {
                LogUtil.i(TAG, "instantiateItem post open camera");
                // Opening is posted to the UI handler instead of running inline, so it happens
                // after this instantiateItem call has returned.
                ThreadManager.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "instantiateItem run open camera");
                        // State may have changed before the posted task runs
                        if (mIsCameraCreated && mIsPageVisible && mIsResumed && mIsPageSelected) {
                            LogUtil.i(TAG, "instantiateItem do open camera");
                            mCurrentModule.onResume();
                        }
                    }
                });
            }
        } else {
            viewGroup.addView(mCameraRootView);
        }
        return mCameraRootView;
    }

    public void onPageSelected() {
        mIsPageSelected = true;
        // Selecting the page resumes the module when it exists and the page is visible, whether or
        // not the host is resumed.
        if (mIsCameraCreated && mIsPageVisible) {
            mCurrentModule.onResume();
        }
    }

    public void onPageDiselected() {
        mIsPageSelected = false;
        if (mIsCameraCreated && mIsPageVisible) {
            // Another page being selected pauses the module under the same created and visible
            // conditions.
            mCurrentModule.onPause();
        }
    }
}
