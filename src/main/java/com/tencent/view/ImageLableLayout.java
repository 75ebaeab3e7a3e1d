/*
 * Shows a round avatar over a spinning background image, with up to ten text labels around it,
 * each pair of slots drawn fainter and smaller than the pair before. Callers fill labels from
 * index 0 with setLable or setupLable, set the avatar with setHeadImg, then call startAnim.
 * startAnim sorts the visible labels into a left and a right group, then loops a rotation on the
 * background and a sideways movement on each group.
 */
package com.tencent.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.UserTagItem;
import com.tencent.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageLableLayout extends LinearLayout{

    private ImageView imgHeadBg;
    private CircleImageView imgHead;
    /**
     * Slot i is bound to R.id.tv_lable(i+1) in initView. Both fill methods and the two index
     * tables below address the labels by this position.
     */
    private SignTextView[] tvLables = new SignTextView[10];

    /**
     * Refilled by initAnimView on each startAnim with only the labels that are visible at that
     * moment, and read by initAnim, so startAnim must run after the labels are set.
     */
    private List<SignTextView> leftTvs = new ArrayList<>();
    private List<SignTextView> rightTvs = new ArrayList<>();

    public ImageLableLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_image_lable, this);
        initView();
    }

    public ImageLableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every constructor inflates the layout and binds the views.
        LayoutInflater.from(context).inflate(R.layout.view_image_lable, this);
        initView();
    }

    public ImageLableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_image_lable, this);
        initView();
    }

    /**
     * Each of the three animations restarts itself from onAnimationEnd, so once started they keep
     * looping; no method in this class stops them.
     */
    private void initAnim(){
        final Animation animationRotate = AnimationUtils.loadAnimation(getContext(),
                R.anim.lable_image_rotate);
        animationRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgHeadBg.startAnimation(animationRotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgHeadBg.startAnimation(animationRotate);

        // One Animation instance is shared by every left label, and its end callback starts it
        // again on all of them, so the whole group moves in step.
        final Animation animationLeft = AnimationUtils.loadAnimation(getContext(),
                R.anim.lable_translate_left);
        animationLeft.setRepeatMode(Animation.RESTART);
        animationLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for(SignTextView textView: leftTvs){
                    textView.startAnimation(animationLeft);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Same scheme as the left group, using the right translation resource and rightTvs.
        final Animation animationRight = AnimationUtils.loadAnimation(getContext(),
                R.anim.lable_translate_right);
        animationRight.setRepeatMode(Animation.RESTART);
        animationRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for(SignTextView textView: rightTvs){
                    textView.startAnimation(animationRight);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The groups are started only after their listeners are attached, so the first end
        // callback can restart them. With an empty group nothing is started and its listener never
        // fires.
        for(SignTextView textView: leftTvs){
            textView.startAnimation(animationLeft);
        }
        for(SignTextView textView: rightTvs){
            textView.startAnimation(animationRight);
        }
    }


    /**
     * The two tables split the ten slots into a left and a right group, with each index 0-9
     * appearing once. The order here is the order in which labels are added to leftTvs and
     * rightTvs.
     */
    private int[] leftIndex = {0, 4, 7, 9, 2};
    private int[] rightIndex = {8, 3, 1, 5, 6};

    private void initView(){
        imgHeadBg = (ImageView) findViewById(R.id.img_head_bg);
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        tvLables[0] = (SignTextView) findViewById(R.id.tv_lable1);
        tvLables[1] = (SignTextView) findViewById(R.id.tv_lable2);
        tvLables[2] = (SignTextView) findViewById(R.id.tv_lable3);
        tvLables[3] = (SignTextView) findViewById(R.id.tv_lable4);
        tvLables[4] = (SignTextView) findViewById(R.id.tv_lable5);
        tvLables[5] = (SignTextView) findViewById(R.id.tv_lable6);
        tvLables[6] = (SignTextView) findViewById(R.id.tv_lable7);
        tvLables[7] = (SignTextView) findViewById(R.id.tv_lable8);
        tvLables[8] = (SignTextView) findViewById(R.id.tv_lable9);
        tvLables[9] = (SignTextView) findViewById(R.id.tv_lable10);

        // Slots go in pairs from strongest to weakest: 0-1 at alpha 1.0 and size 22, stepping down
        // to 8-9 at alpha 0.2 and size 10, so the earliest list entries stand out most.
        tvLables[0].setAlpha(1.0f);
        tvLables[1].setAlpha(1.0f);
        tvLables[0].setTextSize(22);
        tvLables[1].setTextSize(22);

        tvLables[2].setAlpha(0.8f);
        tvLables[3].setAlpha(0.8f);
        tvLables[2].setTextSize(16);
        tvLables[3].setTextSize(16);

        tvLables[4].setAlpha(0.6f);
        tvLables[5].setAlpha(0.6f);
        tvLables[4].setTextSize(14);
        tvLables[5].setTextSize(14);

        tvLables[6].setAlpha(0.4f);
        tvLables[7].setAlpha(0.4f);
        tvLables[6].setTextSize(12);
        tvLables[7].setTextSize(12);

        tvLables[8].setAlpha(0.2f);
        tvLables[9].setAlpha(0.2f);
        tvLables[8].setTextSize(10);
        tvLables[9].setTextSize(10);
    }

    public void setLable(List<String> list){
        // Only the first min(list.size(), 10) slots are written and made visible. Slots past the
        // end of the list are not touched and keep their earlier text and visibility.
        for(int i = 0; i < list.size() && i < tvLables.length; i++){
            if(tvLables[i] != null){
                tvLables[i].setVisibility(View.VISIBLE);
                tvLables[i].setText(list.get(i));
            }
        }
    }

    /**
     * Clearing first keeps a repeated startAnim from adding the same label twice. Example: if only
     * slots 0, 1 and 2 are visible, walking 0,4,7,9,2 gives leftTvs [0, 2] and walking 8,3,1,5,6
     * gives rightTvs [1].
     */
    private void initAnimView(){
        leftTvs.clear();
        rightTvs.clear();
        for(int index : leftIndex){
            if(tvLables[index] != null && tvLables[index].getVisibility() == View.VISIBLE){
                leftTvs.add(tvLables[index]);
            }
        }
        for(int index : rightIndex){
            if(tvLables[index] != null && tvLables[index].getVisibility() == View.VISIBLE){
                rightTvs.add(tvLables[index]);
            }
        }
    }

    public void setHeadImg(String url){
        // The request options come from GlideUtils, and Glide ties the request to this view's
        // context.
        Glide.with(getContext()).load(url).apply(GlideUtils.getAvatarRequestOptions()).into(imgHead);
    }

    public void startAnim(){
        // initAnimView must run first, because initAnim starts animations only on the views it
        // finds in the two lists.
        initAnimView();
        initAnim();
    }

    public void setupLable(List<UserTagItem> datas){
        // Same clamp as setLable, written as a ternary: 12 tags fill slots 0-9 and the last two
        // are dropped, while an empty list changes nothing.
        int count = datas.size() < tvLables.length ? datas.size() : tvLables.length;
        for(int i = 0; i < count; i++){
            if(tvLables[i] != null){
                tvLables[i].setVisibility(View.VISIBLE);
                tvLables[i].setText(datas.get(i).name);
            }
        }
    }
}
