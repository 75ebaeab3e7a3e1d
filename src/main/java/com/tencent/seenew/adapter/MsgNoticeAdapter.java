/*
 * Lists follow notices, one row per FollowNoticeInfo. Each row shows the follower's avatar, the
 * nickname followed by a fixed "followed me" text, and the follow time. It also shows either a
 * followed icon or a follow button, chosen by is_follow. setData swaps in the caller's list
 * without notifying. getItemType reports ITEM_TYPE_FOLLOW for every position, and onCreateView
 * always builds a FollowNoticeVH.
 */
package com.tencent.seenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.FollowNoticeInfo;
import com.tencent.util.GlideUtils;

import java.util.List;

/**
 * 消息页通知
 */
public class MsgNoticeAdapter extends BaseAdapter {

    // 关注通知类型
    public static final int ITEM_TYPE_NORMAL = 1;
    /**
     * The only type getItemType returns; ITEM_TYPE_NORMAL is not returned anywhere in this class.
     */
    public static final int ITEM_TYPE_FOLLOW = 2;

    private List<FollowNoticeInfo> followNoticeInfoList;

    /**
     * Replaces the list reference and does not notify, so the caller must trigger a refresh
     * afterwards. Passing null makes getCount report zero rows.
     */
    public void setData(List<FollowNoticeInfo> followNoticeInfoList) {
        this.followNoticeInfoList = followNoticeInfoList;
    }
    @Override
    protected int getCount() {
        return followNoticeInfoList == null ? 0 : followNoticeInfoList.size();
    }

    @Override
    public int getItemType(int position) {
        return ITEM_TYPE_FOLLOW;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_follow_notic, parent, false);
        // The viewType argument is ignored; every row uses the follow notice layout.
        return new FollowNoticeVH(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // Read before the holder check, so the list must be set and position must be in range.
        final FollowNoticeInfo info = followNoticeInfoList.get(position);
        if (holder instanceof FollowNoticeVH) {
            // Both follow indicators are hidden before one is shown, so a recycled holder never
            // keeps the previous row's state. is_follow 1 shows imgAdded, and any other value,
            // including 0, shows tvToFollow.
            Glide.with(holder.itemView.getContext())
                    .load(info.follow_user_info.figureurl)
                    .apply(GlideUtils.getAvatarRequestOptions())
                    .into(((FollowNoticeVH) holder).imgHead);
            ((FollowNoticeVH) holder).tvContent.setText(info.follow_user_info.nickname + " 关注了我");
            ((FollowNoticeVH) holder).tvTime.setText(info.follow_time_desc);

            ((FollowNoticeVH) holder).tvToFollow.setVisibility(View.GONE);
            ((FollowNoticeVH) holder).imgAdded.setVisibility(View.GONE);

            // 1 已关注，0 未关注
            if (info.is_follow == 1) {
                ((FollowNoticeVH) holder).imgAdded.setVisibility(View.VISIBLE);
            } else {
                ((FollowNoticeVH) holder).tvToFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关注通知
     */
    public class FollowNoticeVH extends RecyclerView.ViewHolder {
        ImageView imgHead;
        TextView tvContent;
        TextView tvTime;
        ImageView imgAdded;
        TextView tvToFollow;

        /**
         * Caches the child views once per holder for reuse across binds.
         */
        FollowNoticeVH(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.img_head);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            imgAdded = itemView.findViewById(R.id.img_added);
            tvToFollow = itemView.findViewById(R.id.tv_to_follow);
        }
    }
}
