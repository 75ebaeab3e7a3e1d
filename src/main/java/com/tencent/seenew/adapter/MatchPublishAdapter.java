/*
 * Adapts a caller-supplied list of MatchProductItem to a RecyclerView. Each row is inflated from
 * item_match_publish into a MatchPublishViewHolder. The item count follows the list's size, with
 * zero for a null list.
 */
package com.tencent.seenew.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.MatchProductItem;

import java.util.List;

/**
 * 投稿作品
 */
public class MatchPublishAdapter extends RecyclerView.Adapter<MatchPublishAdapter.MatchPublishViewHolder> {

    /**
     * Kept as the reference passed in and not copied, so the caller's later edits show up only
     * after it notifies the adapter.
     */
    private List<MatchProductItem> matchProductItemList;

    public MatchPublishAdapter(List<MatchProductItem> matchProductItemList) {
        this.matchProductItemList = matchProductItemList;
    }

    @NonNull
    @Override
    public MatchPublishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false; the RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_match_publish, parent, false);
        return new MatchPublishViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchPublishViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return matchProductItemList != null ? matchProductItemList.size() : 0;
    }

    public class MatchPublishViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgContent;
        public MatchPublishViewHolder(View view) {
            super(view);
        }
    }
}
