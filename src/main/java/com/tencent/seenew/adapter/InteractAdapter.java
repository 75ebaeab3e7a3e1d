/*
 * Shows interaction notices about the user's works, such as likes, in a RecyclerView list. setData
 * appends notices to an internal list and refreshes, and clearData empties that list. Each row is
 * inflated from item_msg_works into a WorksVH. It is bound with the actor's avatar, name, time and
 * content, the first image of the work, and an icon chosen by notice_type. Tapping the row opens
 * the work preview, or shows a blocking dialog when feed_display.status is nonzero. Tapping the
 * avatar opens the actor's personal page. Both navigations start activities from the Context
 * passed to the constructor.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.PersonalPageActivity;
import com.tencent.seenew.activity.WorksPreviewActivity;
import com.tencent.seenew.ssomodel.Style.InteractNoticeInfo;
import com.tencent.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动通知 & 作品被转赠 & 作品被点赞
 */
public class InteractAdapter extends BaseAdapter {
    /**
     * Created empty in the constructor, so it is not null here; the null check in getCount never
     * triggers for this adapter.
     */
    private List<InteractNoticeInfo> interactNoticeInfoList;
    /**
     * Used both to build the support AlertDialog and to call startActivity, so it should be a
     * context that can show a dialog, such as an Activity.
     */
    private Context context;

    public InteractAdapter(Context context) {
        this.context = context;
        interactNoticeInfoList = new ArrayList<>();
    }

    /**
     * Appends to the current items instead of replacing them: calling it twice with the same list
     * shows every notice twice. Call clearData first to replace the contents. A null argument
     * makes addAll throw.
     */
    public void setData(List<InteractNoticeInfo> values) {
        interactNoticeInfoList.addAll(values);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the view by itself; the following setData call performs
     * notifyDataSetChanged for both steps.
     */
    public void clearData() {
        interactNoticeInfoList.clear();
    }

    @Override
    protected int getCount() {
        return interactNoticeInfoList == null ? 0 : interactNoticeInfoList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.item_msg_works, parent, false);
        return new WorksVH(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // The item is read before the holder type check, so position must be a valid index into
        // interactNoticeInfoList.
        final InteractNoticeInfo info = interactNoticeInfoList.get(position);
        if (holder instanceof WorksVH) {
            // The avatar load uses the shared avatar request options; a new load on a recycled
            // holder replaces the previous request on imgHead.
            Glide.with(holder.itemView.getContext())
                    .load(info.action_user_info.figureurl)
                    .apply(GlideUtils.getAvatarRequestOptions())
                    .into(((WorksVH) holder).imgHead);
            ((WorksVH) holder).tvName.setText(info.action_user_info.nickname);
            ((WorksVH) holder).tvTime.setText(info.action_time_desc);
            ((WorksVH) holder).tvComment.setText(info.content);

            // Only the first resource is shown. With a null or empty list, imgWorks stays cleared.
            Glide.with(holder.itemView.getContext()).clear(((WorksVH) holder).imgWorks);
            ((WorksVH) holder).imgWorks.setImageDrawable(null);
            // The work thumbnail also uses the avatar request options. Only index 0 of res is
            // read.
            if (info.feed_display.res != null && info.feed_display.res.size() > 0) {
                Glide.with(holder.itemView.getContext())
                        .load(info.feed_display.res.get(0).url)
                        .apply(GlideUtils.getAvatarRequestOptions())
                        .into(((WorksVH) holder).imgWorks);
            }

            // notice_type 2 和 4 显示点赞图标，其余显示评论图标
            if (info.notice_type == 2 || info.notice_type == 4) {
                ((WorksVH) holder).imgComment.setImageResource(R.drawable.icon_like);
            } else {
                ((WorksVH) holder).imgComment.setImageResource(R.drawable.icon_comment);
            }

            ((WorksVH) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // The work's status is checked on tap rather than at bind time, but info is the
                // notice captured when this row was bound.
                @Override
                public void onClick(View v) {
                    // status 非 0 时作品不可查看
                    if (info.feed_display.status != 0) {
                        // Any nonzero status blocks navigation. The dialog cannot be cancelled by
                        // back or outside touch, so it closes only through the OK button.
                        new AlertDialog.Builder(context).setMessage("作品不存在或已删除！")
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .setTitle("提示")
                                .show();
                    } else {
                        // 跳转至作品 详情页
                        toWordsDetailPage(info.feed_display.id);
                    }
                }
            });
            ((WorksVH) holder).imgHead.setOnClickListener(new View.OnClickListener() {
                // Only the avatar opens the personal page; a tap anywhere else on the row goes to
                // the work instead.
                @Override
                public void onClick(View v) {
                    // 跳转至 个人主页
                    toPersonalPage(info.action_user_info.uid);
                }
            });
        }
    }

    /**
     * Passes the actor uid under the extra key "user_uid"; the receiving activity must read the
     * same key.
     */
    private void toPersonalPage(String uid) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("user_uid", uid);
        context.startActivity(intent);
    }

    /**
     * Sends the work id under "WorkId" and the fixed value 100 under "fromFeed"; these keys must
     * match what WorksPreviewActivity reads.
     */
    private void toWordsDetailPage(String worksId) {
        Intent intent = new Intent(context, WorksPreviewActivity.class);
        intent.putExtra("fromFeed", 100);
        intent.putExtra("WorkId", worksId);
        context.startActivity(intent);
    }

    /**
     * 点赞与转赠
     */
    private class WorksVH extends RecyclerView.ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        ImageView imgWorks;
        ImageView imgComment;

        /**
         * Looks up every child view once per holder, so onBindView only sets content and does not
         * search the view tree again.
         */
        public WorksVH(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.img_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvComment = itemView.findViewById(R.id.tv_comment);
            imgWorks = itemView.findViewById(R.id.img_works);
            imgComment = itemView.findViewById(R.id.img_comment);
        }
    }
}
