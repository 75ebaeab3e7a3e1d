/*
 * Asks the user for an invite code. It greets them with the "nickname" extra and shows the
 * "figureurl" avatar. A non-empty code is sent to the server's FillInviteCode call, and on success
 * the screen returns RESULT_OK and closes. An empty code only shows a toast, and the close button
 * finishes without setting a result.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.FillInviteCodeReq;
import com.tencent.seenew.ssomodel.Style.FillInviteCodeRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.GlideUtils;
import com.tencent.view.CircleImageView;

/**
 * 填写邀请码界面
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNextButton;
    private EditText mTextInputEditText;
    private TextView mUserNick;
    private CircleImageView mCircleImageView;
    private ImageView mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code_layout);

        mTextInputEditText = (EditText) findViewById(R.id.input_content);

        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        mNextButton = (TextView) findViewById(R.id.btn_done);
        mNextButton.setOnClickListener(this);

        mCircleImageView = (CircleImageView) findViewById(R.id.img_head);
        mUserNick = (TextView) findViewById(R.id.user_nick);
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        String figureurl = intent.getStringExtra("figureurl");

        mUserNick.setText("欢迎你" + nickname + "!");
        // Glide loads the avatar URL with the shared avatar request options into the round image
        // view.
        Glide.with(this).load(figureurl).apply(GlideUtils.getAvatarRequestOptions()).into(mCircleImageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            String inviteCode = mTextInputEditText.getText().toString();
            // The text is not trimmed, so a code made only of spaces passes this check and is
            // sent.
            if (!TextUtils.isEmpty(inviteCode)) {
                gotoCheckInviteCode(inviteCode);
            } else {
                QQToast.makeText(this, 0, getString(R.string.invite_code_cannot_empty), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.close_btn) {
            finish();
        }
    }

    private void gotoCheckInviteCode(String invite_code) {
        // The progress dialog stays up until the response arrives; getRequestId returns 0 for this
        // request.
        showProgressDialog();
        FillInviteCodeReq fillInviteCodeReq = new FillInviteCodeReq();
        fillInviteCodeReq.invite_code = invite_code;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.UserDataServer.UserDataObj",
                "FillInviteCode", fillInviteCodeReq, FillInviteCodeRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct rspBody, WNSExt wnsExt, Object fromObj) {
                        // If the activity is already finishing, the response is dropped and the
                        // dialog is left as it is.
                        if (isFinishing()) {
                            return;
                        }
                        hideProgressDailog();
                        // 校验成功时返回结果并关闭界面
                        if (wnsExt.ret_code == 0 && fromObj != null) {
                            // Success needs ret_code 0 and a non-null fromObj; any other response
                            // only hides the dialog and leaves the user on this screen with no
                            // message.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }
}
