/*
 * Lists blocked users, each with an avatar, a nickname and a remove button. The remove button does
 * not change the list itself. It posts a ShieldEvent with the user's uid and row position on the
 * default EventBus, so a subscriber must do the unblocking and update blockUserList. The list is
 * the caller's own, received in the constructor.
 */
package com.tencent.seenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.seenew.R;
import com.tencent.seenew.bus.ShieldEvent;
import com.tencent.seenew.ssomodel.Style.User;
import com.tencent.util.GlideUtils;
import com.tencent.view.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 屏蔽列表
 */
public class ShieldListAdapter extends BaseAdapter {
    /**
     * Held by reference; whoever handles the ShieldEvent edits this list and must notify the
     * adapter.
     */
    private List<User> blockUserList;

    public ShieldListAdapter(List<User> blockUserList) {
        this.blockUserList = blockUserList;
    }

    @Override
    protected int getCount() {
        // A null list gives zero rows.
        return blockUserList == null ? 0 : blockUserList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_block_list, parent, false);
        return new BlockVH(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, final int position) {
        // position must be a valid index at bind time.
        final User user = blockUserList.get(position);
        if (holder instanceof BlockVH) {
            // Avatar loads use the shared avatar options, and a new load replaces the previous
            // request on the recycled view.
            Glide.with(holder.itemView.getContext())
                    .load(user.figureurl)
                    .apply(GlideUtils.getAvatarRequestOptions())
                    .into(((BlockVH) holder).imgHead);
            ((BlockVH) holder).tvName.setText(user.nickname);

            ((BlockVH) holder).tvRemove.setOnClickListener(new View.OnClickListener() {
                // The event carries the position from when this row was last bound. A subscriber
                // that removes rows must rebind, or the stored position can point at another row.
                @Override
                public void onClick(View v) {
                    // 发送移除该用户屏蔽的事件
                    EventBus.getDefault().post(new ShieldEvent(user.uid, position));
                }
            });
        }
    }

    private class BlockVH extends RecyclerView.ViewHolder {
        CircleImageView imgHead;
        TextView tvName;
        TextView tvRemove;

        public BlockVH(View itemView) {
            super(itemView);
            // imgHead is a CircleImageView.
            imgHead = itemView.findViewById(R.id.img_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRemove = itemView.findViewById(R.id.tv_remove);
        }
    }
}
