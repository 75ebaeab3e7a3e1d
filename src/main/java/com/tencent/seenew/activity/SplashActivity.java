/*
 * Launch screen that plays a Lottie animation and, on first run, shows three guide images in a
 * ViewPager before moving on. The stored login_show_guide flag picks the path: when the animation
 * ends, the screen either forwards straight away or saves the flag and reveals the pager. Lifting
 * a finger while the pager is on its last page also forwards. Forwarding goes to the main screen
 * when logged in and to the login screen otherwise.
 */
package com.tencent.seenew.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.seenew.R;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    ViewPager mViewPager;

    /**
     * Guide drawable ids; left empty when the guide was already shown.
     */
    ArrayList<Integer> list = new ArrayList<>();
    private LottieAnimationView mLottieAnimationView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_anim);
        mLottieAnimationView.playAnimation();
        final boolean isGuideShowed = (boolean) SharedPreferencesUtils.getParam(
                "login_show_guide", false);
        if (!isGuideShowed) {
            list.add(R.drawable.guide_image_1);
            list.add(R.drawable.guide_image_2);
            list.add(R.drawable.guide_image_3);
            MyPagerAdapter pagerAdapter = new MyPagerAdapter(list);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(0);
            mViewPager.setClickable(true);
        }

         mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
             @Override
             public void onAnimationStart(Animator animation) {

             }

             @Override
             public void onAnimationEnd(Animator animation) {
                 mLottieAnimationView.setVisibility(View.GONE);
                 if(isGuideShowed){
                     forward();
                 }else{
                     // The flag is saved as soon as the guide is revealed, so later launches skip
                     // the guide even if the user leaves before reaching its end.
                     SharedPreferencesUtils.setParam("login_show_guide",true);
                     mViewPager.setVisibility(View.VISIBLE);
                 }
             }

             @Override
             public void onAnimationCancel(Animator animation) {

             }

             @Override
             public void onAnimationRepeat(Animator animation) {

             }
         });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The target is the last index, which is 2 with three images. With an empty list
                // the target is -1, which the current item never equals, so touches do not forward
                // when the guide was skipped.
                if (mViewPager.getCurrentItem() == list
                        .size() - 1) {
                    forward();
                }
                break;
        }
        // The event is always passed on, so the pager still handles swipes.
        return super.dispatchTouchEvent(event);
    }

    protected void forward() {
        if (AccountManager.getInstance().isLogin()) {
            gotoMainActivity();
        } else {
            gotoLoginActivity();
        }
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here together with a zero transition makes the switch instant and keeps the
        // splash off the back stack.
        finish();
        overridePendingTransition(0, 0);
    }

    private void gotoLoginActivity() {
        Intent userIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(userIntent, 100);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the login screen started by gotoLoginActivity. RESULT_OK leads to the
        // main screen, and any other result closes this screen.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                gotoMainActivity();
            } else {
                finish();
            }
        }
    }

    /**
     * Pages are created on demand as plain ImageViews. Each view is its own page key, so
     * isViewFromObject compares identity and destroyItem removes that same view.
     */
    protected static class MyPagerAdapter extends PagerAdapter {

        List<Integer> mImagePaths;

        public MyPagerAdapter(List<Integer> imagePaths) {
            this.mImagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.mImagePaths != null ? this.mImagePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            // The accessibility label is a fixed word followed by the page index.
            imageView.setContentDescription("照片" + position);
            imageView.setImageResource(this.mImagePaths.get(position));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
