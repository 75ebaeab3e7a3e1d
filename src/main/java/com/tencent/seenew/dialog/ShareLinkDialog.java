/*
 * Share sheet for one feed item: copy its link, or share it to QQ, QZone, a chat or moments
 * through ShareMgr. setShareData must be called before the first show(), because onCreate reads
 * the FeedDisplay there and takes the image URL from its first resource. onCreate also registers
 * on EventBus so that QQShareEvent results reach the Tencent SDK. Clicks are debounced, and each
 * one except a tap on the backdrop is reported with its target code. dismiss releases the ShareMgr
 * and unregisters from EventBus.
 */
package com.tencent.seenew.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.seenew.R;
import com.tencent.seenew.bus.QQShareEvent;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.view.QQToast;
import com.tencent.share.IShareCallBack;
import com.tencent.share.ShareMgr;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareLinkDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Target code reported after a click: 0 for copying the link, 1 for QQ, 2 for chat, 3 for
     * moments and 4 for QZone.
     */
    private int mShareTo = -1;
    private RelativeLayout mRootView;
    private ShareMgr mShareMgr;
    private ImageView mShareLinkload, mShareQQ, mShareWehcat, mShareMoment, mShareQzone;
    private FeedDisplay mFeedDisplay;
    /**
     * Stored by setShareData but never read in this class; only mShareData decides what is shared.
     */
    private int mShareType;
    private Object mShareData;
    /**
     * Time of the last accepted click in milliseconds; 0 means no click yet, so the first click
     * always passes.
     */
    private long mLastClickTime = 0L;
    private String imageUrl;

    public ShareLinkDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    public void setShareData(int type, Object data) {
        mShareType = type;
        mShareData = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link_layout);
        // ShareMgr needs an Activity, so the dialog must be built with an Activity context.
        mShareMgr = new ShareMgr((Activity) mContext);
        mShareMgr.setCallBack(mShareCallBack);

        if (mShareData instanceof FeedDisplay) {
            mFeedDisplay = (FeedDisplay) mShareData;
            // Only the first resource is read, so res must not be empty. Type 1 takes its cover
            // image; any other type takes its url.
            FeedRes feedRes = mFeedDisplay.res.get(0);
            if (feedRes.type == 1) {
                imageUrl = feedRes.cover;
            } else {
                imageUrl = feedRes.url;
            }
        }
        initView();
        // Paired with the EventBus.getDefault().unregister(this) call in dismiss(). The check keeps this from running
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public int getStatuBarColor() {
        // BaseDialog.onCreate uses this as the status bar colour, so the bar matches the dimmed
        // backdrop.
        return mContext.getResources().getColor(R.color.color_black_30);
    }

    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mRootView.setOnClickListener(this);

        mShareLinkload = (ImageView) findViewById(R.id.share_link);
        mShareLinkload.setOnClickListener(this);

        mShareQQ = (ImageView) findViewById(R.id.share_qq);
        mShareQQ.setOnClickListener(this);

        mShareWehcat = (ImageView) findViewById(R.id.share_wechat);
        mShareWehcat.setOnClickListener(this);

        mShareMoment = (ImageView) findViewById(R.id.share_moment);
        mShareMoment.setOnClickListener(this);

        mShareQzone = (ImageView) findViewById(R.id.share_qzone);
        mShareQzone.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // 防止一秒内重复点击
        if (mLastClickTime != 0L) {
            // For example, an accepted click at 5000 ms blocks one at 5600 ms but lets one at 6100
            // ms through. Blocked clicks do not move the timestamp.
            if (System.currentTimeMillis() - mLastClickTime < 1000L) {
                return;
            }
        }
        mLastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.root_view:
                // Returns instead of breaking, so closing the sheet is not reported.
                dismiss();
                return;
            case R.id.share_link:  //复制链接
                mShareTo = 0;
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mFeedDisplay.h5_detail_url);
                QQToast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_qq:  //分享QQ
                mShareTo = 1;
                mShareMgr.getQQShare().shareToQQ(
                        mFeedDisplay.title,
                        mFeedDisplay.description,
                        mFeedDisplay.h5_detail_url,
                        imageUrl);
                break;
            case R.id.share_qzone:  //分享QQ空间
                mShareTo = 4;
                mShareMgr.getQQShare().shareToQZone(
                        mFeedDisplay.title,
                        mFeedDisplay.description,
                        mFeedDisplay.h5_detail_url,
                        imageUrl);
                break;
            case R.id.share_wechat:  //分享微信
                mShareTo = 2;
                // The progress dialog stays up while the image loads and is hidden in
                // onResourceReady or onLoadFailed.
                showProgressDialog();
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                hideProgressDailog();
                                // A mutable copy with the same config is passed on, so the share
                                // call does not hold the bitmap Glide returned and may reuse.
                                Bitmap mbitmap = resource.copy(resource.getConfig(), true);
                                // The first argument is false here and true on the moments path;
                                // it is the only difference between the two share calls.
                                mShareMgr.getWXShare().shareWebPage(
                                        false,
                                        mFeedDisplay.h5_detail_url,
                                        mFeedDisplay.title,
                                        mFeedDisplay.description,
                                        mbitmap);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                hideProgressDailog();
                            }
                        });

                break;
            case R.id.share_moment:  //分享微信 朋友圈
                mShareTo = 3;
                // Same load-then-share flow as the chat case above.
                showProgressDialog();
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                hideProgressDailog();
                                Bitmap mbitmap = resource.copy(resource.getConfig(), true);
                                mShareMgr.getWXShare().shareWebPage(
                                        true,
                                        mFeedDisplay.h5_detail_url,
                                        mFeedDisplay.title,
                                        mFeedDisplay.description,
                                        mbitmap);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                hideProgressDailog();
                            }
                        });
                break;
        }

        // Reached by every case except the backdrop tap, with the target code set above and the
        // feed id.
        ShareDialog.report(mShareTo, mFeedDisplay.id);
    }

    /**
     * Runs on the main thread and hands the forwarded activity result to the Tencent SDK with
     * ShareMgr's listener, so QQ and QZone shares report their outcome to mShareCallBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(QQShareEvent onActivityResultEvent) {
        try {
            Tencent.onActivityResultData(onActivityResultEvent.requestCode, onActivityResultEvent.resultCode, onActivityResultEvent.data, mShareMgr.mIUiListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success and failure both just show the message text that ShareMgr supplies.
     */
    private IShareCallBack mShareCallBack = new IShareCallBack() {
        @Override
        public void success(String str) {
            QQToast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void fail(String str) {
            QQToast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void dismiss() {
        // Runs even if onCreate never ran, so ShareMgr is released only when it exists, and
        // EventBus is then unregistered to match the registration in onCreate.
        super.dismiss();
        if (mShareMgr != null) {
            mShareMgr.onDestory();
        }
        EventBus.getDefault().unregister(this);
    }
}
