/*
 * Shows works that are waiting to upload or failed to upload. Each row has a thumbnail, a state
 * label, a progress bar, a retry button and a delete button. Each WorkProgress exposes its local
 * works info: feeds, state and local request id. Retry passes that info back to
 * CreateWorksManager.commitWorks. Delete asks for confirmation, removes the item from the list
 * shared with the caller, refreshes the view, then asks CreateWorksManager to delete the
 * uncompleted works by mLocalRequestId.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.seenew.R;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.ssomodel.Style.WorkProgress;

import java.io.File;
import java.util.List;

/**
 * 发件箱
 */
public class OutboxAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference; the delete action removes entries from this same list.
     */
    private List<WorkProgress> workProgressList;
    /**
     * Needed to build the delete confirmation dialog, so it should be a context that can show a
     * dialog.
     */
    private Context context;

    public OutboxAdapter(List<WorkProgress> workProgressList, Context context) {
        this.workProgressList = workProgressList;
        this.context = context;
    }

    @Override
    protected int getCount() {
        return workProgressList == null ? 0 : workProgressList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_outbox, parent, false);
        return new OutBoxVH(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        final WorkProgress workProgress = workProgressList.get(position);
        if (holder instanceof OutBoxVH) {
            // Any earlier Glide request on this recycled view is cancelled and the image is
            // cleared first. Without this, a late load for another row could land here when the
            // new row has no thumbnail.
            Glide.with(holder.itemView.getContext()).clear(((OutBoxVH) holder).imgHead);
            ((OutBoxVH) holder).imgHead.setImageDrawable(null);
            if (workProgress.getLocalWorksInfo().mFeeds != null
                    && workProgress.getLocalWorksInfo().mFeeds.size() > 0) {
                // Only the first feed's resFilePath serves as the thumbnail. If the file does not
                // exist, imgHead stays cleared.
                File file = new File(workProgress.getLocalWorksInfo().mFeeds.get(0).resFilePath);
                // Only a file that exists on disk is loaded, for example the first feed's saved
                // resource. A missing file leaves imgHead empty.
                if (file != null && file.exists()) {
                    // If decoding fails, avatar_default is shown. RESOURCE caches the decoded
                    // result on disk rather than the original file.
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.avatar_default)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(holder.itemView.getContext())
                            .load(file)
                            .apply(options)
                            .into(((OutBoxVH) holder).imgHead);
                }
            }

            ((OutBoxVH) holder).progressBar.setProgress(0);
            // Progress was reset to 0 above, so only state 1 shows real progress. State 3 reads
            // "upload failed" and shows retry. State 1 reads "uploading" and hides retry with
            // INVISIBLE, which keeps its layout space.
            if (workProgress.getLocalWorksInfo().mState == 3) {
                ((OutBoxVH) holder).tvState.setText("上传失败");
                ((OutBoxVH) holder).imgRefresh.setVisibility(View.VISIBLE);
            } else if (workProgress.getLocalWorksInfo().mState == 1) {
                ((OutBoxVH) holder).tvState.setText("上传中");
                ((OutBoxVH) holder).imgRefresh.setVisibility(View.INVISIBLE);
                ((OutBoxVH) holder).progressBar.setProgress(workProgress.getProgress());
            }
            ((OutBoxVH) holder).imgRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry resubmits the same local works info that this row was bound to.
                    CreateWorksManager.getInstance().commitWorks(workProgress.getLocalWorksInfo());
                }
            });

            ((OutBoxVH) holder).imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is the negative button and the confirming button is the neutral one;
                    // the dialog closes by itself after either is pressed.
                    new AlertDialog.Builder(context).setMessage("确定删除该作品吗?").
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removal uses List.remove(Object), so it relies on equals for
                                    // WorkProgress. The view is refreshed before the manager
                                    // deletes the stored works.
                                    workProgressList.remove(workProgress);
                                    notifyDataSetChanged();
                                    // The local request id identifies which stored uncompleted
                                    // works the manager deletes.
                                    CreateWorksManager.getInstance().delUncompletedWorks(
                                            workProgress.getLocalWorksInfo().mLocalRequestId);
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * 发件箱条目
     */
    public class OutBoxVH extends RecyclerView.ViewHolder {
        ImageView imgHead;
        TextView tvState;
        ImageView imgDelete;
        ImageView imgRefresh;
        ProgressBar progressBar;

        /**
         * Each child view is found once when the holder is created.
         */
        public OutBoxVH(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.img_head);
            tvState = itemView.findViewById(R.id.tv_state);
            imgDelete = itemView.findViewById(R.id.img_delete);
            imgRefresh = itemView.findViewById(R.id.img_refresh);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
