/*
 * Hosts a two-page swipeable selector: page 0 is a photo list run by PhotoListProxy and page 1 is
 * a camera run by CameraProxy, and both proxies build their own page views. Lifecycle, window and
 * configuration callbacks go to both proxies, while user interaction, back and key events go only
 * to the proxy of the visible page and fall back to the default handling when it doesn't consume
 * them. The page change listener and the tab buttons keep the proxies and tab icons in step with
 * the visible page. Through AblumListInterface the photo list fills mLayoutAblumList with an album
 * list and reports when it shows or hides, which toggles a title bar and locks swiping.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.camera.CameraProxy;
import com.tencent.seenew.activity.photo.AblumListInterface;
import com.tencent.seenew.activity.photo.PhotoListProxy;
import com.tencent.util.ImmersionBar;
import com.tencent.util.PermissionUtils;
import com.tencent.util.Utils;
import com.tencent.view.MyViewPager;

public class MediaSelectorActivity extends BaseActivity implements View.OnClickListener, AblumListInterface {
    private static final String TAG = MediaSelectorActivity.class.getSimpleName();
    /**
     * Request codes handled in onActivityResult: crop and create-works results close this screen
     * on success, while preview results are handed to the photo list.
     */
    public static final int REQ_CODE_PhotoCrop = 0;
    public static final int REQ_CODE_CREATEWORKS = 1;
    public static final int REQ_CODE_PHOTO_PREVIEW = 2;

    /**
     * Pager positions; the adapter, tab clicks and input routing all compare getCurrentItem
     * against these, so they must match the order MyPagerAdapter builds its pages in.
     */
    public static final int PAGE_PHOTO_LIST = 0;
    public static final int PAGE_CAMERA = 1;

    /**
     * Time of the last accepted click, starting at 0; onClick compares against it to drop clicks
     * that Utils.isValidClickEvent rejects.
     */
    private long mLastClickTimeMillis;
    public MyViewPager mViewPager;
    protected MyPagerAdapter mPagerAdapter;

    protected PhotoListProxy mPhotoListProxy;
    protected CameraProxy mCameraProxy;

    protected ImageView mTabPicture;
    protected ImageView mTabCamera;

    /**
     * Container the photo list fills with its album list through getAlbumListLayout; while it is
     * visible, tab clicks don't change the page.
     */
    public RelativeLayout mLayoutAblumList;
    protected RelativeLayout mLayoutAblumListTitle;
    protected TextView      mAblumListTitleText;

    /**
     * Keeps the proxies and tab icons in step with the visible page: the page being left is told
     * it was deselected before the new one is told it was selected, and the two tab icons swap
     * between select and diselect drawables.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onPageSelected:" + position);
            }
            if (position == 1) {// 相机
                mPhotoListProxy.onPageDiselected();

                mCameraProxy.onPageSelected();
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_select);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_diselect);
            } else if (position == 0) {// 照片列表
                mCameraProxy.onPageDiselected();

                mPhotoListProxy.onPageSelected();
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_diselect);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_select);
            } else { // other
                mCameraProxy.onPageDiselected();

                mCameraProxy.onPageDiselected();
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_diselect);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_diselect);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Serves exactly two pages whose views come from the proxies; isViewFromObject compares by
     * identity, so each proxy's instantiateItem must return the page View it added, which
     * destroyItem then casts and removes from the container.
     */
    protected class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "instantiateItem:" + position);
            }
            Object ret;
            // Any position other than PAGE_CAMERA goes to the photo list, so position 0 gets the
            // photo list page.
            if (position == PAGE_CAMERA) {
                ret = mCameraProxy.instantiateItem(container, position);
            } else {
                ret = mPhotoListProxy.instantiateItem(container, position);
            }
            return ret;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_selector);
        // Screens with a notch keep a black status bar; others go full screen through both the
        // window flag and the immersion bar.
        if (ImmersionBar.ishasNotchInScrreen(this)) {
            immersionBar.setStateBarColor(Color.BLACK);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            immersionBar.setFullScreen();
        }

        // Both proxies are created before the pager gets its adapter, because instantiateItem asks
        // them for the page views.
        mPhotoListProxy = new PhotoListProxy(this, this);
        mPhotoListProxy.onCreate(savedInstanceState);

        mCameraProxy = new CameraProxy(this, this);
        mCameraProxy.onCreate(savedInstanceState);

        mTabPicture = (ImageView) findViewById(R.id.tab_picture);
        mTabPicture.setOnClickListener(this);
        mTabCamera = (ImageView) findViewById(R.id.tab_camera);
        mTabCamera.setOnClickListener(this);

        mLayoutAblumList = (RelativeLayout) findViewById(R.id.layout_ablum_list);
        mLayoutAblumListTitle = (RelativeLayout) findViewById(R.id.layout_ablum_list_title);
        mAblumListTitleText = (TextView) findViewById(R.id.ablum_list_title_text);
        mAblumListTitleText.setOnClickListener(this);

        // The start page comes from an int extra keyed by the literal string shown, and defaults
        // to the photo list when absent.
        int pageIndex = 0;
        if (getIntent() != null) {
            pageIndex = getIntent().getIntExtra("PhotoConst.MEDIA_SELECTOR_START_PAGE", PAGE_PHOTO_LIST);
        }

        mPagerAdapter = new MyPagerAdapter();
        mViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // The listener is attached before setCurrentItem so that starting on the camera page, a
        // change from item 0 to 1, is reported to it and selects the camera proxy and its tab.
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(pageIndex);
        PermissionUtils.requestMultiPermissions(this, new int[]{3, 0, 6});
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    public int getStatuBarColor() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPhotoListProxy.onStart();
        mCameraProxy.onStart();
    }

    @Override
    protected void onResume() {
        // The photo list is resumed every time, but the camera only when it is the visible page;
        // onPause still pauses both.
        super.onResume();
        mPhotoListProxy.onResume();
        QLog.i(TAG, 2, "onResume :" + mViewPager.getCurrentItem());
        if (mViewPager.getCurrentItem() == 1) {
            mCameraProxy.onResume();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPhotoListProxy.onAttachedToWindow();
        mCameraProxy.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mPhotoListProxy.onWindowFocusChanged(hasFocus);
        mCameraProxy.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraProxy.onPause();
        mPhotoListProxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPhotoListProxy.onStop();
        mCameraProxy.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPhotoListProxy.onDestroy();
        mCameraProxy.onDestroy();
    }

    /**
     * Crop success returns its result code and data to the caller and closes; create-works success
     * returns RESULT_OK without data and closes; other results for those codes leave this screen
     * open, and preview results of any result code go to the photo list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PhotoCrop:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        setResult(resultCode, data);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case REQ_CODE_CREATEWORKS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
                break;
            case REQ_CODE_PHOTO_PREVIEW:
                mPhotoListProxy.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Interaction, back and key events reach only the proxy of the visible page; back and keys
     * fall through to the default handling unless that proxy reports it consumed the event.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mViewPager.getCurrentItem() == 1) {
            mCameraProxy.onUserInteraction();
        } else if (mViewPager.getCurrentItem() == 0) {
            mPhotoListProxy.onUserInteraction();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPhotoListProxy.onConfigurationChanged(newConfig);
        mCameraProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() == PAGE_CAMERA && mCameraProxy.onBackPressed()) {
            return;
        } else if (mViewPager.getCurrentItem() == PAGE_PHOTO_LIST && mPhotoListProxy.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mViewPager.getCurrentItem() == PAGE_CAMERA) {
            if (mCameraProxy.onKeyDown(keyCode, event)) {
                return true;
            }
        } else if (mViewPager.getCurrentItem() == PAGE_PHOTO_LIST) {
            if (mPhotoListProxy.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mViewPager.getCurrentItem() == PAGE_CAMERA) {
            if (mCameraProxy.onKeyUp(keyCode, event)) {
                return true;
            }
        } else if (mViewPager.getCurrentItem() == PAGE_PHOTO_LIST) {
            if (mPhotoListProxy.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clicks are debounced first, and the stored time moves only when a click is accepted, so
     * rejected clicks don't extend the wait. Tab clicks change page only while the album list is
     * hidden, and clicking the album list title hides the list through the photo list proxy.
     */
    @Override
    public void onClick(View view) {
        long nowTimeMillis = System.currentTimeMillis();
        if (Utils.isValidClickEvent(mLastClickTimeMillis, nowTimeMillis)) {
            mLastClickTimeMillis = nowTimeMillis;
        } else {
            return;
        }
        switch (view.getId()) {
            case R.id.tab_picture:
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onClick tab_picture");
                }
                if (mLayoutAblumList.getVisibility() != View.VISIBLE)
                    mViewPager.setCurrentItem(PAGE_PHOTO_LIST);
                break;
            case R.id.tab_camera:
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onClick tab_camera");
                }
                if (mLayoutAblumList.getVisibility() != View.VISIBLE)
                    mViewPager.setCurrentItem(PAGE_CAMERA);
                break;
            case R.id.ablum_list_title_text:
                mPhotoListProxy.hideAlubmList(false);
                break;
        }
    }

    @Override
    public ViewGroup getAlbumListLayout() {
        return mLayoutAblumList;
    }

    /**
     * Runs when the album list opens: shows the title bar with the photo list's current title text
     * and locks the pager so swiping can't leave the page; onAlbumListHide undoes both.
     */
    @Override
    public void onAlbumListShow() {
        mLayoutAblumListTitle.setVisibility(View.VISIBLE);
        mAblumListTitleText.setText(mPhotoListProxy.mTitleText.getText());
        mViewPager.setEnableSlide(false);
    }

    @Override
    public void onAlbumListHide() {
        mLayoutAblumListTitle.setVisibility(View.INVISIBLE);
        mViewPager.setEnableSlide(true);
    }

    /**
     * Lets the proxies lock or unlock swiping between the two pages directly.
     */
    @Override
    public void enableViewPageSlide(boolean isEnable) {
        mViewPager.setEnableSlide(isEnable);
    }
}
