/*
 * Static helpers that carry out feed, comment and follow actions from the UI. ShareFeeds builds an
 * action sheet whose buttons depend on whether the feed's status is 0 and whether the signed-in
 * account is the author. It routes the chosen button to ShareDialog, InteractWithFeed, DeleteFeed
 * or reportFeeds. Those methods, like followPerson, send a request through SSOManager and react in
 * a UIObserver that checks wnsExt.ret_code, showing toasts and posting WorkEvent or UserUpdate on
 * the default EventBus. undoCommentLike changes only local state, reversing a comment like after a
 * refused request.
 */
package com.tencent.seenew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.BaseApplication;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.bus.UserUpdate;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.dialog.ActionSheet;
import com.tencent.seenew.dialog.ShareDialog;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.Style.DeleteFeedReq;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.InteractWithFeedReq;
import com.tencent.seenew.ssomodel.Style.InteractWithFeedRsp;
import com.tencent.seenew.ssomodel.Style.ReportFeedReq;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.Style.SubmitFeedBackRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.LikeCmtReq;
import com.tencent.seenew.view.QQToast;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class FeedOperationUtils {

    /**
     * Builds the feed's action sheet. Buttons are added in this order: share to friend (only when
     * status is 0), then share_bo_felling and jubao for anyone but the author, or delete for the
     * author. The cancel button is added separately, and the switch treats which as the position
     * among the other buttons. For example, status 0 with a non-author viewer gives 0 share
     * dialog, 1 interaction 5 and 2 report, while status 1 with the author gives only 0 delete.
     */
    public static void ShareFeeds(final Context context,final FeedDisplay feedDisplay)
    {
        final String account= AccountManager.getInstance().getAccount();
        final ActionSheet as = ActionSheet.create(context);
        as.addCancelButton(R.string.button_cancel);
        if(feedDisplay.status==0)
        {
            as.addButton(R.string.share_to_friend);
        }

        // 0 means the viewer is not the author, including when no account is signed in; 1 means
        // the feed belongs to the current account and offers delete instead.
        int type=0;
        if(TextUtils.isEmpty(account)||!account.equals(feedDisplay.author_id))
        {
            as.addButton(R.string.share_bo_felling);
            as.addButton(R.string.jubao);
        }
        else
        {
            type=1;
            as.addButton(R.string.button_delete);
        }

        // Copied into a final local because the anonymous listener below can only capture final
        // variables, and type is reassigned above.
        final int finalType = type;
        as.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View v, int which) {
                as.dismiss();
                // Each index is checked against status because the share button, present only when
                // status is 0, pushes every later button down by one.
                switch (which)
                {
                    case 0:
                        if(feedDisplay.status==0)
                        {
                            ShareDialog shareDialog=new ShareDialog(context);
                            shareDialog.setShareData(3,feedDisplay);
                            shareDialog.show();
                        }
                        else
                        {
                            if(finalType ==0)
                            {
                                InteractWithFeed(context,5,feedDisplay.id,0L);
                            }
                            // 如果是我自己的feed，处理删除
                            else if(finalType==1)
                            {
                                DeleteFeed(context,feedDisplay.id);
                            }
                        }
                        break;
                    case 1:
                        if(feedDisplay.status==0)
                        {
                            if(finalType ==0)
                            {
                                InteractWithFeed(context,5,feedDisplay.id,0L);
                            }
                            // 如果是我自己的feed，处理删除
                            else if(finalType==1)
                            {
                                DeleteFeed(context,feedDisplay.id);
                            }
                        }
                        else
                        {
                            reportFeeds(context,feedDisplay.id);
                        }
                        break;
                    case 2:
                        reportFeeds(context,feedDisplay.id);
                        break;
                }
            }
        });
        as.show();
        // The bold style is applied after show and only when slot 0 holds the share button.
        if(feedDisplay.status==0)
        {
            as.updateButtonWithBold(0);
        }
    }

    /**
     * Sends one interaction code for a feed. For codes 1 to 4, a WorkEvent with the same code is
     * posted before the request goes out, so listeners update at once whatever the server answers.
     * Code 5 posts nothing and only shows the feedback toast after a success.
     */
    public static void InteractWithFeed(Context context,int interaction,String feed_id,long mDisPlayTimeStamp)
    {
        InteractWithFeedReq req = new InteractWithFeedReq();
        req.interaction = interaction;
        req.feed_id = feed_id;
        if(interaction==3) {
            EventBus.getDefault().post(new WorkEvent(3,feed_id,mDisPlayTimeStamp));
        }else if(interaction==4)
        {
            EventBus.getDefault().post(new WorkEvent(4,feed_id,mDisPlayTimeStamp));
        }
        else if(interaction==1)
        {
            EventBus.getDefault().post(new WorkEvent(1,feed_id,mDisPlayTimeStamp));
        }
        else if(interaction==2) {
            EventBus.getDefault().post(new WorkEvent(2,feed_id,mDisPlayTimeStamp));
        }
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "InteractWithFeed",
                req, InteractWithFeedRsp.class,
                new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct response, WNSExt wnsExt, Object rsp) {
                        // A failure is silent, and a success gives visible confirmation only for
                        // code 5.
                        if(wnsExt.ret_code==0)
                        {
                            if(interaction==5)
                            {
                                QQToast.makeText(BaseApplication.getContext(), R.string.feedback_tips,Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    /**
     * Asks for confirmation in a dialog that back or an outside touch cannot dismiss, so only its
     * two buttons close it. The request is sent only from the positive button, with a null
     * response class because the observer reads just wnsExt.ret_code.
     */
    public static void DeleteFeed(Context context,final String feed_id)
    {
        new AlertDialog.Builder(context).setMessage("确定删除该作品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteFeedReq req = new DeleteFeedReq();
                req.feed_id = feed_id;
                SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "DeleteFeed",
                        req, null,
                        new UIObserver() {
                            @Override
                            public void notifyUi(JceStruct response, WNSExt wnsExt, Object rsp) {
                                // On success, a WorkEvent with code 9 and timestamp 0 tells
                                // listening lists the feed is gone; a failure shows nothing.
                                if (wnsExt.ret_code == 0) {
                                    QQToast.makeText(BaseApplication.getContext(), "删除作品成功！", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new WorkEvent(9,feed_id,0));
                                }
                            }

                            @Override
                            public int getRequestId() {
                                return 0;
                            }
                        });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(false).show();
    }

    /**
     * Lets the user pick one of four report reasons and sends the report at once. Positions 0 to 3
     * map to types 1 to 4, and detail carries the chosen reason as its localized label text.
     */
    public static void reportFeeds(Context context,final String feedsId) {
        final ActionSheet as = ActionSheet.create(context);
        as.addCancelButton(R.string.button_cancel);
        as.addButton(R.string.ad_disturb);
        as.addButton(R.string.no_friendly_content);
        as.addButton(R.string.break_law_content);
        as.addButton(R.string.copy_other_content);
        as.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View v, int which) {
                as.dismiss();
                String reportReasons="";
                // Any index outside 0 to 3 leaves type 0 and an empty detail, and the request is
                // still sent.
                int reportType=0;
                switch (which)
                {
                    case 0:
                        reportReasons=BaseApplication.getContext().getString(R.string.ad_disturb);
                        reportType=1;
                        break;
                    case 1:
                        reportReasons=BaseApplication.getContext().getString(R.string.no_friendly_content);
                        reportType=2;
                        break;
                    case 2:
                        reportReasons=BaseApplication.getContext().getString(R.string.break_law_content);
                        reportType=3;
                        break;
                    case 3:
                        reportReasons=BaseApplication.getContext().getString(R.string.copy_other_content);
                        reportType=4;
                        break;
                }

                ReportFeedReq req=new ReportFeedReq();
                req.feed_id=feedsId;
                req.type=reportType;
                req.detail=reportReasons;

                SSOManager.getInstance().sendRequest(
                        "srf_proxy",
                        "Style.FeedOperationServer.FeedOperationObj",
                        "ReportFeed",
                        req,
                        SubmitFeedBackRsp.class,
                        new UIObserver() {
                            @Override
                            public void notifyUi(JceStruct response, WNSExt wnsExt, Object rsp) {
                                // Success needs both ret_code 0 and a decoded response object;
                                // anything else shows the failure toast.
                                if (wnsExt.ret_code == 0 && rsp != null) {
                                    QQToast.makeText(BaseApplication.getContext(), "举报成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    QQToast.makeText(BaseApplication.getContext(), "举报失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public int getRequestId() {
                                return 0;
                            }
                        });
            }
        });
        as.show();
    }

    /**
     * Turns back a comment like that the server refused, unless the user has toggled it again
     * since. Returns whether it did.
     */
    public static boolean undoCommentLike(CmtDisplay cmt, LikeCmtReq req)
    {
        // A mismatch means the user has tapped again since the request, so the current state
        // already differs from what was sent and is left alone. A null comment is also ignored.
        if (cmt == null || cmt.is_liked != req.like)
            return false;
        // Example: req.like 1 with like_cnt 5 gives like_cnt 4 and is_liked 0; req.like 0 with
        // like_cnt 5 gives 6 and is_liked 1. The max keeps the count from dropping below 0.
        cmt.like_cnt = req.like == 1 ? Math.max(cmt.like_cnt - 1, 0) : cmt.like_cnt + 1;
        cmt.is_liked = req.like == 1 ? 0 : 1;
        return true;
    }

    /**
     * Sends a follow request for personalUid. On success it marks the row as followed, sets
     * feedDisplay.is_follow and posts WorkEvent code 10 with the uid plus a UserUpdate. The row is
     * held through a SoftReference so the pending request does not keep it alive.
     */
    public static void followPerson(final String personalUid, LinearLayout followLayout, final FeedDisplay feedDisplay,final long mUiTimeStamp)
    {
        ReqOperate req = new ReqOperate();
        req.opt = 0;
        req.uid = personalUid;
        final SoftReference<LinearLayout> refFollowLayout=new SoftReference<>(followLayout);
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", req, RspOperate.class, new UIObserver(){
            @Override
            public void notifyUi(JceStruct response, WNSExt wnsExt, Object rsp)
            {
                LinearLayout mLayout=refFollowLayout.get();
                // Since && binds tighter than ||, this returns when the layout is gone or when its
                // context is an Activity that is finishing; nothing is shown in either case.
                if(mLayout==null||mLayout.getContext() instanceof Activity&&((Activity)mLayout.getContext()).isFinishing())
                {
                    return;
                }

                if(wnsExt.ret_code ==0 && rsp != null)
                {
                    // Disabling the layout stops the user from sending a second follow request for
                    // the same person.
                    // A recycled row that now shows another work is left as it is.
                    if(mLayout.getTag()==feedDisplay)
                    {
                        mLayout.setEnabled(false);
                        ImageView mFollowIv=(ImageView)mLayout.findViewById(R.id.follow_iv);
                        mFollowIv.setImageResource(R.drawable.followed);
                        TextView textView=(TextView)mLayout.findViewById(R.id.follow_tv);
                        textView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.front_color_gray1));
                        textView.setText("已关注");
                    }
                    // The model is updated even when the row was recycled, so rebinding that work
                    // later shows it as followed.
                    if(feedDisplay!=null)
                        feedDisplay.is_follow=1;
                    EventBus.getDefault().post(new WorkEvent(10,personalUid,mUiTimeStamp));
                    EventBus.getDefault().post(new UserUpdate());
                }
                else
                {
                    // The failure toast uses the layout's context, which has just passed the
                    // finishing check above.
                    QQToast.makeText(mLayout.getContext(),"关注失败，请稍后再试！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public int getRequestId(){
                return 0;
            }
        });
    }
}
