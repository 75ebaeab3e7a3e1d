/*
 * Test screen with two buttons that send either a fixed WeChat text or a fixed QQ link share
 * through a ShareMgr created in onCreate. Every outcome reaches the anonymous IShareCallBack,
 * which shows its message as a toast. QQ results come back through onActivityResult and are
 * forwarded to the SDK so that the ShareMgr listener fires.
 */
package com.tencent.share;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.view.QQToast;
import com.tencent.tauth.Tencent;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private Button mQQShareBtn;
    private Button mWXShareBtn;
    private ShareMgr mShareMgr;
    /**
     * Success and failure are shown the same way; only the message text tells them apart.
     */
    private IShareCallBack mShareCallBack = new IShareCallBack() {

        @Override
        public void success(String name) {
            QQToast.makeText(ShareActivity.this, name, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void fail(String errStr) {
            QQToast.makeText(ShareActivity.this, errStr, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mQQShareBtn = (Button) findViewById(R.id.qqShare);
        mQQShareBtn.setOnClickListener(this);
        mWXShareBtn = (Button) findViewById(R.id.wechatShare);
        mWXShareBtn.setOnClickListener(this);
        // ShareMgr registers its WeChat response receiver on this activity while it is being
        // constructed.
        mShareMgr = new ShareMgr(this);
        mShareMgr.setCallBack(mShareCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ / QQ空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // Passing the ShareMgr's own listener routes the SDK result through it to
            // mShareCallBack, so QQ outcomes reach the same callback that WeChat outcomes reach.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareMgr.mIUiListener);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.wechatShare:
                mShareMgr.getWXShare().shareTextMessage(false, "test");
                break;
            case R.id.qqShare:
                mShareMgr.getQQShare().shareToQQ("腾讯新闻分享标题", "新闻分享摘要内容,这里是QQ分享摘要测试, 字数不够? 再加点?",
                        "http://www.qq.com/", "http://inews.gtimg.com/newsapp_bt/0/876781763/1000");
                break;
        }
    }

}
