/*
 * Shows a bottom comment box for one feed, with the current user's avatar and an input field. The
 * caller hands it a FeedDisplay and, for a reply, a CmtDisplay through replayAssess. A send click
 * builds a PublishCmtReq and sends it through SSOManager with mUIObserver as the callback. On
 * success, mUIObserver builds a local CmtDisplay, bumps the feed's comment count and posts a
 * WorkEvent on EventBus. mInputStr keeps unsent text between a dismiss and the next show(), and
 * the soft-keyboard listener ties dismissal to the keyboard closing.
 */
package com.tencent.seenew.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.PublishCmtReq;
import com.tencent.seenew.ssomodel.assess.PublishCmtRsp;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.GlideUtils;
import com.tencent.util.Utils;
import com.tencent.util.net.NetConnInfo;
import com.tencent.view.CircleImageView;
import com.tencent.view.SoftKeyboardScrollView;

import org.greenrobot.eventbus.EventBus;

public class AssessInutDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Feed being commented on; it must be set through setFeedDisplay before a send, since
     * addAssess and the success callback both read it.
     */
    private  FeedDisplay feedDisplay;
    private EditText mAssessInputTV;
    private ImageButton mAssessSendButton;
    private LinearLayout mAssessLayout;
    /**
     * Id of the comment being replied to; set by replayAssess and reset to "" after every send, so
     * later sends are top-level comments until the next reply.
     */
    private String ref_id;
    /**
     * Draft text restored into the field by show(); it is filled when the dialog is closed by a
     * tap outside or by the keyboard closing, and after a failed send.
     */
    private String mInputStr = "";


    /**
     * Uses the transparent style, so the window shows the layout over the screen below.
     */
    public AssessInutDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because BaseDialog.onCreate reads mDarkFont to choose
        // the status bar font colour.
        mDarkFont = true;
        super.onCreate(savedInstanceState);
        QLog.i(TAG, 2, "onCreate");
        // Resizing the window for the keyboard lets SoftKeyboardScrollView see the height change
        // it reports as keyboard open or closed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_assess_input_layout);
        initView();


    }

    public void setFeedDisplay(FeedDisplay feedDisplay){
        this.feedDisplay = feedDisplay;
    }

    //设置全屏
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getStatuBarColor() {
        // 0 as an ARGB colour is fully transparent, and BaseDialog.onCreate applies it to the
        // status bar.
        return 0;
    }

    private void initView() {
        findViewById(R.id.root_view).setOnClickListener(this);
        mAssessSendButton = (ImageButton) findViewById(R.id.send_assess);
        // Starts disabled; toggleSendButton enables it as soon as the field holds any text.
        mAssessSendButton.setEnabled(false);
        mAssessSendButton.setOnClickListener(this);

        mAssessLayout = (LinearLayout) findViewById(R.id.assess_layout);
        // Hidden until the keyboard opens, so the input bar only appears together with the
        // keyboard.
        mAssessLayout.setVisibility(View.INVISIBLE);

        mAssessInputTV = (EditText) findViewById(R.id.input_content);
        mAssessInputTV.addTextChangedListener(mTextWatcher);

        CircleImageView ivUserIcon = (CircleImageView) findViewById(R.id.user_icon);
        Glide.with(mContext)
                .load(UserInfoManager.getInstance().getUserInfo().figureurl)
                .apply(GlideUtils.getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default))
                .into(ivUserIcon);

        SoftKeyboardScrollView softKeyboardScrollView = (SoftKeyboardScrollView) findViewById(R.id.softKeyboardScrollView);
        softKeyboardScrollView.setSoftKeyboardChangedListener(new SoftKeyboardScrollView.SoftKeyboardChangedListener() {
            @Override
            public void onSoftKeyboardOpened() {
                mAssessLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Closing the keyboard closes the whole dialog, so the trimmed text is saved first
                // for the next show().
                mInputStr = mAssessInputTV.getText().toString().trim();
                mAssessLayout.setVisibility(View.INVISIBLE);
                dismiss();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_view:
                // A tap on the area around the input bar keeps the draft and closes the dialog.
                mInputStr = mAssessInputTV.getText().toString().trim();
                dismiss();
                break;
            case R.id.send_assess:
                // The send button is enabled by any text, even spaces only, so this trimmed check
                // makes whitespace-only input show the empty-content toast instead of sending.
                if (!TextUtils.isEmpty(mAssessInputTV.getText().toString().trim())) {
                    boolean isNetSupport = NetConnInfo.isNetSupport();
                    if (!isNetSupport) {
                        QQToast.makeText(mContext, 0, mContext.getString(R.string.assess_no_net), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // addAssess reads the field before it is cleared two lines down, so the sent
                    // text and the current ref_id go into the request; reversing these steps would
                    // send an empty comment.
                    Utils.hideSoftInput(mAssessInputTV);
                    addAssess(ref_id);
                    ref_id = "";
                    mAssessInputTV.setText("");
                    mAssessInputTV.setHint(R.string.assess_input_tips);
                } else {
                    QQToast.makeText(mContext, 0, mContext.getString(R.string.assess_content_cannot_empty), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Must be called after the dialog has been created, because the input field only exists once
     * onCreate has run. The hint names the author being answered, and the stored id goes out as
     * ref_id on the next send.
     */
    public void replayAssess(CmtDisplay cmtDisplay) {
        mAssessInputTV.requestFocus();
        mAssessInputTV.setHint(String.format(mContext.getString(R.string.assess_replay_assess_tips), cmtDisplay.author_name));
        ref_id = cmtDisplay.id;
        Utils.touchEditText(mAssessInputTV);

    }

    /**
     * Sends only when the trimmed field is non-empty; the reply goes to mUIObserver, which
     * receives the same request object back as jceStruct.
     */
    private void addAssess(String ref_id) {
        String assessContent = mAssessInputTV.getText().toString().trim();
        if (!TextUtils.isEmpty(assessContent)) {
            PublishCmtReq req = new PublishCmtReq();
            req.feed_id = feedDisplay.id;
            req.content = assessContent;
            req.ref_id = ref_id;
            SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "PublishCmt",
                    req,PublishCmtRsp.class,
                    mUIObserver);
        }
    }


    private UIObserver mUIObserver = new UIObserver() {
        @Override
        public void notifyUi(JceStruct jceStruct, WNSExt ext, Object stRsp) {
            // Only a zero ret_code with a PublishCmtRsp updates anything; a non-zero ret_code
            // keeps the sent text as the draft for the next show().
            if(ext.ret_code == 0){
                // The request is cast back to read the sent content and ref_id, and the server
                // result supplies only the new comment id.
                if(stRsp != null && stRsp instanceof  PublishCmtRsp){
                    PublishCmtReq req = (PublishCmtReq)jceStruct;
                    PublishCmtRsp rsp = (PublishCmtRsp) stRsp;

                    CmtDisplay cmtDisplay = new CmtDisplay();
                    cmtDisplay.author_name = UserInfoManager.getInstance().getUserInfo().nickname;
                    cmtDisplay.time = "刚刚";
                    cmtDisplay.author_id = FashionStyleApp.getAppRuntime().getAccountManager().getAccount();
                    cmtDisplay.avatar_url = UserInfoManager.getInstance().getUserInfo().figureurl;
                    cmtDisplay.content = req.content;
                    cmtDisplay.ref_id = req.ref_id;
                    cmtDisplay.id = rsp.cmt_id;
                    // Changes the shared FeedDisplay in place, so any holder of this object sees
                    // the new count, for example 3 becoming 4.
                    feedDisplay.cmt_cnt += 1;

                    WorkEvent workEvent = new WorkEvent(5, feedDisplay.id, 0L, feedDisplay.cmt_cnt, cmtDisplay);
                    EventBus.getDefault().post(workEvent);

                }
            } else {
                // A draft typed since the send is kept; only an empty draft is replaced by the
                // failed comment's content.
                if (jceStruct instanceof PublishCmtReq && TextUtils.isEmpty(mInputStr)) {
                    mInputStr = ((PublishCmtReq) jceStruct).content;
                }
            }
        }

        @Override
        public int getRequestId() {
            return 6;
        }
    };


    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the field exists before the draft is
        // written into it.
        super.show();
        mAssessInputTV.setText(mInputStr);
        mAssessInputTV.requestFocus();

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String source = mAssessInputTV.getText().toString();
            if (!TextUtils.isEmpty(source)) {
                // 合并连续的空行
                String temp = source.replaceAll("\\n\\s*\\n", "\n");
                if (!TextUtils.isEmpty(temp)) {
                    // setText fires this watcher again, and on that pass the text no longer
                    // changes, so this equality check ends the loop. The cursor is then moved to
                    // the end.
                    if (!temp.equals(source)) {
                        mAssessInputTV.setText(temp);
                        mAssessInputTV.setSelection(temp.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            toggleSendButton(content);

        }
    };

    /**
     * Gets the untrimmed text from afterTextChanged, so a single space already enables the button.
     */
    private void toggleSendButton(String content) {
        if (!TextUtils.isEmpty(content)) {
            mAssessSendButton.setEnabled(true);
        } else {
            mAssessSendButton.setEnabled(false);
        }
    }


}
