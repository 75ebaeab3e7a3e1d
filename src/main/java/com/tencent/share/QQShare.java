/*
 * Builds QQ and QZone share requests and sends them through the Tencent instance supplied by the
 * owner. Each public method checks that the QQ client is installed, showing a toast and sending
 * nothing if not; otherwise it fills a Bundle and calls one SDK method. Outcomes arrive later at
 * the IUiListener given to the constructor, not as return values.
 */
package com.tencent.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.seenew.R;
import com.tencent.seenew.view.QQToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShare {
    private Activity mContext;
    private Tencent mTencent;
    private IUiListener mIUiListener;

    public QQShare(Activity context, Tencent tencent, IUiListener uiListener) {
        mContext = context;
        mTencent = tencent;
        mIUiListener = uiListener;
    }

    public void shareToQQ(String title, String summary, String targetUrl, String imgUrl) {
        // 判断是否安装qq客户端
        if (!mTencent.isQQInstalled(mContext)) {
            QQToast.makeText(mContext, R.string.no_qq_share_tips, Toast.LENGTH_SHORT).show();
        } else {
            // Sent with the same req_type as shareToQZone, but imageUrl is a single string here
            // rather than a list.
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imgUrl);
            params.putString("appName", "应用名称");
            // Bundle keeps one value per key, so the putInt on the next line replaces this string
            // and cflag is sent as the int 0.
            params.putString("cflag", "其他附加功能");
            params.putInt("cflag", 0);
            mTencent.shareToQQ(mContext, params, mIUiListener);
        }
    }

    public void shareImgToQQ(String imgUrl) {
        // 判断是否安装qq客户端
        if (!mTencent.isQQInstalled(mContext)) {
            QQToast.makeText(mContext, R.string.no_qq_share_tips, Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            // Only a local image path is sent; no title, summary or link keys are set for this
            // request type.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imgUrl);
            mTencent.shareToQQ(mContext, params, mIUiListener);
        }
    }

    /**
     * 分享图文消息到QQ空间
     * 
     * @param targetUrl
     *            分享消息跳转URL链接
     * @param imgUrl
     *            分享消息缩略图的URL
     */
    public void shareToQZone(String title, String summary, String targetUrl, String imgUrl) {
        // 判断是否安装qq客户端
        if (!mTencent.isQQInstalled(mContext)) {
            QQToast.makeText(mContext, R.string.no_qq_share_tips, Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // QZone takes imageUrl as a string list, so the single thumbnail is wrapped in a
            // one-element list.
            ArrayList<String> list = new ArrayList<String>();
            list.add(imgUrl);
            params.putStringArrayList("imageUrl", list);
            mTencent.shareToQzone(mContext, params, mIUiListener);
        }
    }

    /**
     * 发表说说到QQ空间
     * 
     * @param imgUrlList
     *            图片URL列表
     */
    public void publishToQzone(final ArrayList<String> imgUrlList) {
        // 判断是否安装qq客户端
        if (!mTencent.isQQInstalled(mContext)) {
            QQToast.makeText(mContext, R.string.no_qq_share_tips, Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 3);
            // The caller's list goes directly under imageUrl, and no other content keys are set.
            params.putStringArrayList("imageUrl", imgUrlList);
            mTencent.publishToQzone(mContext, params, mIUiListener);
        }
    }

}
