/*
 * Hosts a two-page media selector in a swipe pager: page 0 is the photo list and page 1 is the
 * camera, and a proxy object supplies each page's view and behaviour. onCreateView writes
 * selection limits into the host activity's intent, builds both proxies from those extras and
 * opens on the camera page. Fragment lifecycle calls go to both proxies, while key, interaction
 * and resume events go only to the proxy of the current page. The page-change listener tells each
 * proxy when it gains or loses selection and swaps the tab icons, and the album-list callbacks
 * lock swiping while the album list is open.
 */
package com.tencent.seenew.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.camera.CameraProxy;
import com.tencent.seenew.activity.photo.AblumListInterface;
import com.tencent.seenew.activity.photo.PhotoListProxy;
import com.tencent.view.MyViewPager;

public class CameraFragment extends Fragment implements View.OnClickListener,AblumListInterface{
    private static final String TAG = CameraFragment.class.getSimpleName();

    protected Activity mActivity;
    /**
     * Last value passed to setPageVisible; the proxies are given the same value at the same
     * moment.
     */
    protected boolean mIsVisiable = false;

    /**返回码**/
    public static final int REQ_CODE_CREATEWORKS =1;
    /**
     * onActivityResult forwards only this code, to the photo-list proxy; REQ_CODE_CREATEWORKS and
     * any other code reach only the default branch.
     */
    public static final int REQ_CODE_PHOTO_PREVIEW =2;


    /**
     * These indices are also pager positions, and MyPagerAdapter and onPageSelected compare
     * against them, so they have to match the positions 0 and 1 that a count of 2 produces.
     */
    protected final int PAGE_PHOTO_LIST = 0;
    protected final int PAGE_CAMERA = 1;

    protected ImageView mTabPicture;
    protected ImageView mTabCamera;
    /**
     * The photo-list proxy draws its album list into this container, which it reaches through
     * getAlbumListLayout. While it is visible the tab buttons ignore clicks.
     */
    public RelativeLayout mLayoutAblumList;
    protected RelativeLayout mLayoutAblumListTitle;
    protected TextView mAblumListTitleText;

    public MyViewPager mViewPager;
    protected MyPagerAdapter mPagerAdapter;

    /**页面代理**/
    protected PhotoListProxy mPhotoListProxy;
    protected CameraProxy mCameraProxy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
         mActivity = getActivity();

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_media_selector, null);

        // These extras go into the host activity's intent, and getExtras below hands both proxies
        // a bundle copied from it. Moving these lines after the proxies' onCreate calls would hand
        // over bundles without these values.
        mActivity.getIntent().putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);
        mActivity.getIntent().putExtra("PhotoConst.IS_SINGLE_MODE", false);// 判断是否是单选模式
        mActivity.getIntent().putExtra("PhotoConst.MAXUM_SELECTED_NUM", 9);
        mActivity.getIntent().putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
        mActivity.getIntent().putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true);
        mActivity.getIntent().putExtra("PhotoConst.IS_FORWARD_TO_CREAT", true);//直接创作，无需发回

        /**初始化代理**/
        mPhotoListProxy = new PhotoListProxy(mActivity,this);
        // Both proxies start hidden; only a later setPageVisible(true) marks them visible.
        mPhotoListProxy.setPageVisible(false);
        mPhotoListProxy.onCreate(mActivity.getIntent().getExtras());
        mCameraProxy = new CameraProxy(mActivity,this);
        mCameraProxy.setPageVisible(false);
        mCameraProxy.onCreate(mActivity.getIntent().getExtras());


        mTabPicture = (ImageView) rootView.findViewById(R.id.tab_picture);
        mTabPicture.setOnClickListener(this);
        mTabCamera = (ImageView) rootView.findViewById(R.id.tab_camera);
        mTabCamera.setOnClickListener(this);

        mLayoutAblumList = (RelativeLayout) rootView.findViewById(R.id.layout_ablum_list);
        mLayoutAblumListTitle = (RelativeLayout) rootView.findViewById(R.id.layout_ablum_list_title);
        mAblumListTitleText = (TextView) rootView.findViewById(R.id.ablum_list_title_text);
        mAblumListTitleText.setOnClickListener(this);

        mPagerAdapter = new MyPagerAdapter();
        mViewPager = (MyViewPager) rootView.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // The listener is attached before setCurrentItem, so the move from the default position 0
        // to the camera page can reach onPageSelected.
        mViewPager.setOnPageChangeListener(mPageChangeListener);

        mViewPager.setCurrentItem(PAGE_CAMERA);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPhotoListProxy.onStart();
        mCameraProxy.onStart();


    }


    @Override
    public void onResume() {
        super.onResume();
        mPhotoListProxy.onResume();
        // Only the camera proxy depends on the current page here (1 is PAGE_CAMERA); the
        // photo-list proxy resumes whatever page is shown.
        if (mViewPager.getCurrentItem() == 1) {
            mCameraProxy.onResume();
        }

    }

    /**
     * Not a Fragment callback. This method, like onWindowFocusChanged, onUserInteraction,
     * onBackPressed, onKeyDown and onKeyUp, runs only when the host calls it.
     */
    public void onAttachedToWindow() {
        mPhotoListProxy.onAttachedToWindow();
        mCameraProxy.onAttachedToWindow();
    };


    public void onWindowFocusChanged(boolean hasFocus) {
        mPhotoListProxy.onWindowFocusChanged(hasFocus);
        mCameraProxy.onWindowFocusChanged(hasFocus);
    };


    @Override
    public void onPause() {
        super.onPause();
        mPhotoListProxy.onPause();
        mCameraProxy.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        mPhotoListProxy.onStop();
        mCameraProxy.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPhotoListProxy.onDestroy();
        mCameraProxy.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        QLog.i(TAG, 2, "onActivityResult2 :" + requestCode + " result:" + resultCode);
        switch (requestCode) {

          case REQ_CODE_PHOTO_PREVIEW:
              mPhotoListProxy.onActivityResult(requestCode,resultCode,data);
               break;
            default:
                break;
        }
    }

    public void onUserInteraction() {
        // Interaction is forwarded only to the proxy of the page on screen.
        if(mViewPager.getCurrentItem() == PAGE_CAMERA){
            mCameraProxy.onUserInteraction();
        }else if(mViewPager.getCurrentItem() == PAGE_PHOTO_LIST){
            mPhotoListProxy.onUserInteraction();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPhotoListProxy.onConfigurationChanged(newConfig);
        mCameraProxy.onConfigurationChanged(newConfig);

    }

    public boolean onBackPressed() {
      // Always reports the back press as handled, without asking either proxy.
      return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the current page's proxy result, so the caller learns whether the key was
        // consumed. Any other position returns false.
        if(mViewPager.getCurrentItem() == PAGE_CAMERA){
            return mCameraProxy.onKeyDown(keyCode,event);
        }else if(mViewPager.getCurrentItem() == PAGE_PHOTO_LIST){
            return mPhotoListProxy.onKeyDown(keyCode,event);
        }else{
            return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mViewPager.getCurrentItem() == PAGE_CAMERA){
            return mCameraProxy.onKeyUp(keyCode,event);
        }else if(mViewPager.getCurrentItem() == PAGE_PHOTO_LIST){
            return mPhotoListProxy.onKeyUp(keyCode,event);
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_picture:
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onClick tab_picture");
                }
                // Tab switches are ignored while the album list is visible, which matches the
                // swipe lock set in onAlbumListShow.
                if (mLayoutAblumList.getVisibility() != View.VISIBLE) {
                    mViewPager.setCurrentItem(PAGE_PHOTO_LIST);
                }
                break;
            case R.id.tab_camera:
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "onClick tab_camera");
                }
                if (mLayoutAblumList.getVisibility() != View.VISIBLE) {
                    mViewPager.setCurrentItem(PAGE_CAMERA);
                }
                break;
            case R.id.ablum_list_title_text:
                // Tapping the title shown over the open album list asks the photo-list proxy to
                // hide the list.
                mPhotoListProxy.hideAlubmList(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlbumListShow() {
        mLayoutAblumListTitle.setVisibility(View.VISIBLE);
        // Copies the proxy's current title so the header matches it, and locks swiping so the list
        // can't be paged away while it is open.
        mAblumListTitleText.setText(mPhotoListProxy.mTitleText.getText());
        mViewPager.setEnableSlide(false);
    }

    @Override
    public void onAlbumListHide() {
        mLayoutAblumListTitle.setVisibility(View.INVISIBLE);
        // Uses INVISIBLE rather than GONE, so the title bar keeps its space in the layout.
        mViewPager.setEnableSlide(true);
    }

    @Override
    public void enableViewPageSlide(boolean state) {
        mViewPager.setEnableSlide(state);
    }

    @Override
    public ViewGroup getAlbumListLayout() {
        return mLayoutAblumList;
    }

    public boolean getPageVisiable(){
        return this.mIsVisiable;
    }

    /**
     * When shown, the camera resumes only if it is the current page. When hidden, the camera
     * pauses if it is current; otherwise the pager goes back to the camera page, and that page
     * change runs onPageSelected, which deselects the photo list. In both branches the proxies are
     * told before any page action.
     */
    public void setPageVisible(boolean visible){
        this.mIsVisiable = visible;
        if(visible){
            mCameraProxy.setPageVisible(visible);
            mPhotoListProxy.setPageVisible(visible);
            if(mViewPager.getCurrentItem() == PAGE_CAMERA){
                mCameraProxy.onResume();
            }

        //不可见
        }else{
            mCameraProxy.setPageVisible(visible);
            mPhotoListProxy.setPageVisible(visible);
            if(mViewPager.getCurrentItem() == PAGE_CAMERA) {
                mCameraProxy.onPause();

            }else{
                mViewPager.setCurrentItem(PAGE_CAMERA);
            }
        }
    }

    protected class MyPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            // A fixed two pages: position 0 is the photo list and position 1 is the camera.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity test, so each proxy's instantiateItem has to return the same View it
            // added to the container, which destroyItem later removes.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "instantiateItem:" + position);
            }
            if (position == PAGE_CAMERA) {
                return mCameraProxy.instantiateItem(container, position);
            } else {
                // Any position other than the camera's goes to the photo-list proxy.
                return mPhotoListProxy.instantiateItem(container, position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view directly; neither proxy is called here.
            container.removeView((View) object);
        }
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onPageSelected:" + i);
            }
            // Each switch first deselects the proxy of the page being left, then selects the new
            // one, and swaps the two tab icons to match.
            if (i == PAGE_CAMERA) {
                mPhotoListProxy.onPageDiselected();
                mCameraProxy.onPageSelected();
                mTabCamera.setVisibility(View.VISIBLE);
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_select);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_diselect);
            } else if (i == PAGE_PHOTO_LIST) {
                mCameraProxy.onPageDiselected();
                mPhotoListProxy.onPageSelected();
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_diselect);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_select);
            } else {
                mCameraProxy.onPageDiselected();
                mCameraProxy.onPageDiselected();
                mTabCamera.setImageResource(R.drawable.media_selector_tab_camera_diselect);
                mTabPicture.setImageResource(R.drawable.media_selector_tab_picture_diselect);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

}
