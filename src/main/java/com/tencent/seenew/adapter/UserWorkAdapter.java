/*
 * Binds FeedPreview entries into staggered-grid cards, each sized from the aspect ratio of its
 * first resource and showing a description, author, avatar, like checkbox and a video or album
 * marker. Tapping a card opens WorksPreviewActivity or InformationDetailActivity, depending on
 * whether the feed has an H5 detail URL. Toggling the like box sends a like or unlike through
 * FeedOperationUtils. updateLikeCount applies a like change made elsewhere: it updates the model
 * and any visible card, found by the feed id stored in each item view's tag. The adapter also
 * holds a progress dialog that callers show and hide.
 */
package com.tencent.seenew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.log.QLog;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.InformationDetailActivity;
import com.tencent.seenew.activity.MediaSelectorActivity;
import com.tencent.seenew.activity.WorksPreviewActivity;
import com.tencent.seenew.ssomodel.Style.FeedPreview;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.util.GlideUtils;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserWorkAdapter extends BaseAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Passed as the "fromFeed" extra when WorksPreviewActivity is opened; it is 1 unless the
     * two-argument constructor supplies another value.
     */
    private int type;
    private List<FeedPreview> feedList = new ArrayList<>();
    /**
     * The only view type this adapter returns, so onBindView can always cast the holder to
     * UserWorkViewHolder.
     */
    public static final int TYPE_TO_WORKS = 2;
    /**
     * The screen width minus 28dp, halved. With a 1080 px screen and 84 px for the 28dp, this is
     * (1080 - 84) / 2 = 498. It is static and computed once when the class loads.
     */
    private static long mScreenHalfWidth = (OSUtils.getWidth() - Utils.dp2Px(FashionStyleApp.getContext(), 28.0f)) / 2L;
    /**
     * Card image height is capped at one third of this value.
     */
    private static long mScreenHeight = OSUtils.getHeight();
    /**
     * Reused across showProgressDialog calls and set to null only when showing it throws.
     */
    protected Dialog mProcessDialog;
    protected long mUiTimeStamp;

    public UserWorkAdapter(Context context) {
        this.mContext = context;
        this.type = 1;
    }

    public UserWorkAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    /**
     * Appends without notifying, so the caller must refresh the list itself.
     */
    public void setData(List<FeedPreview> feedList) {
        this.feedList.addAll(feedList);
    }

    /**
     * positionStart should be the list size before the append so the notified range matches the
     * new items; for example, 20 existing items plus 10 new ones gives positionStart 20 and count
     * 10.
     */
    public void setData(List<FeedPreview> feedList, int positionStart) {
        this.feedList.addAll(feedList);
        notifyItemRangeInserted(positionStart, feedList.size());
    }

    /**
     * Does not notify the RecyclerView; callers must refresh after clearing.
     */
    public void clearData() {
        if (this.feedList != null) {
            this.feedList.clear();
        }
    }

    @Override
    protected int getCount() {
        return this.feedList == null ? 0 : this.feedList.size();
    }

    @Override
    public int getItemType(int position) {
        return TYPE_TO_WORKS;
    }

    public void setUiTimeStamp(long timeStamp) {
        this.mUiTimeStamp = timeStamp;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        return new UserWorkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_work, parent, false));
    }

    @Override
    protected void onBindView(final RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final FeedPreview feedPreview = this.feedList.get(position);
        int ivHeight;
        // updateLikeCount looks for this feed id on the item view to find a visible card.
        holder.itemView.setTag(feedPreview.id);
        // Precondition: every feed has at least one resource. The first resource sets the card's
        // size, image URL and marker.
        final FeedRes feedRes = feedPreview.res.get(0);
        // Height scales with the column width: a 900x1200 resource with a 498 px column gives 1200
        // * 498 / 900 = 664. When the height is unknown the card falls back to 4:3, which is also
        // 664 for 498.
        if (feedRes.height > 0) {
            ivHeight = (int) (feedRes.height * mScreenHalfWidth / feedRes.width);
        } else {
            ivHeight = (int) ((mScreenHalfWidth * 4) / 3);
        }
        if (QLog.isColorLevel()) {
            QLog.i("feeddebug", 2, "position : " + position);
            QLog.i("feeddebug", 2, "ivHeight : " + ivHeight);
            QLog.i("feeddebug", 2, "width : " + mScreenHalfWidth);
            QLog.i("feeddebug", 2, "height : " + feedRes.height);
            QLog.i("feeddebug", 2, "width : " + feedRes.width);
        }
        ViewGroup.LayoutParams params = ((UserWorkViewHolder) holder).mImageContent.getLayoutParams();
        params.height = ivHeight;
        // -1 is MATCH_PARENT, so the image fills the card's width.
        params.width = -1;
        // Caps tall images: on a 1920 px screen the limit is 640, so the 664 above becomes 640.
        if (params.height > mScreenHeight / 3) {
            params.height = (int) (mScreenHeight / 3);
        }
        ((UserWorkViewHolder) holder).mImageContent.setLayoutParams(params);
        // Type 1 resources, which get the video marker below, load their cover image; other
        // resources load url.
        String url = feedRes.type == 1 ? feedRes.cover : feedRes.url;
        // Alternates two light grays by position parity. The color is set at once and used as
        // Glide's placeholder and error image, so a recycled card does not keep showing its
        // previous image.
        final ColorDrawable colorDrawable = position % 2 == 0 ? new ColorDrawable(Color.parseColor("#F8F8F8")) : new ColorDrawable(Color.parseColor("#FBFBFB"));
        ((UserWorkViewHolder) holder).mImageContent.setImageDrawable(colorDrawable);
        // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk, and the
        // memory cache stays on.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(colorDrawable).error(colorDrawable).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)).into(((UserWorkViewHolder) holder).mImageContent);
        // An empty or null description hides the text view.
        if (TextUtils.isEmpty(feedPreview.description)) {
            ((UserWorkViewHolder) holder).mTextDescription.setVisibility(View.GONE);
        } else {
            ((UserWorkViewHolder) holder).mTextDescription.setVisibility(View.VISIBLE);
            ((UserWorkViewHolder) holder).mTextDescription.setText(feedPreview.description);
        }
        ((UserWorkViewHolder) holder).mTextUserName.setText(feedPreview.author_name);
        ((UserWorkViewHolder) holder).mCheckBoxLike.setText(feedPreview.like_cnt <= 0 ? "" : String.valueOf(feedPreview.like_cnt));
        ((UserWorkViewHolder) holder).mCheckBoxLike.setChecked(feedPreview.is_liked == 1);
        // Type 1 shows the video icon, more than one resource shows the album icon, and otherwise
        // the marker is hidden.
        if (feedRes.type == 1 || feedPreview.res.size() > 0) {
            ((UserWorkViewHolder) holder).mImageVideoIcon.setVisibility(View.VISIBLE);
            if (feedRes.type == 1) {
                ((UserWorkViewHolder) holder).mImageVideoIcon.setImageResource(R.drawable.icon_video);
            } else if (feedPreview.res.size() > 1) {
                ((UserWorkViewHolder) holder).mImageVideoIcon.setImageResource(R.drawable.icon_album);
            } else {
                ((UserWorkViewHolder) holder).mImageVideoIcon.setVisibility(View.GONE);
            }
        } else {
            ((UserWorkViewHolder) holder).mImageVideoIcon.setVisibility(View.GONE);
        }
        Glide.with(context).load(feedPreview.author_avatar).apply(GlideUtils.getAvatarRequestOptions()).into(((UserWorkViewHolder) holder).mImageUserAvater);
        // The tag icon is shown only when badge_list holds at least one badge.
        if (feedPreview.badge_list == null || feedPreview.badge_list.size() <= 0) {
            ((UserWorkViewHolder) holder).mImgTag.setVisibility(View.GONE);
        } else {
            ((UserWorkViewHolder) holder).mImgTag.setVisibility(View.VISIBLE);
        }
        ((UserWorkViewHolder) holder).mCheckBoxLike.setTag(Integer.valueOf(position));
        ((UserWorkViewHolder) holder).mCheckBoxLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The listener is attached after the setChecked call above, so that call can still
            // reach the listener from the holder's earlier binding. isPressed is false for such
            // programmatic changes and for those made by updateLikeCount, so only a user's touch
            // sends a request.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // The position is read from the checkbox tag rather than captured, and it
                    // indexes feedList at the time of the tap.
                    String id = UserWorkAdapter.this.feedList.get(((Integer) buttonView.getTag()).intValue()).id;
                    // 1 is sent for like and 2 for unlike; the model and the count label are not
                    // changed here.
                    int interactType = isChecked ? 1 : 2;
                    FeedOperationUtils.InteractWithFeed(UserWorkAdapter.this.mContext, interactType, id, 0L);
                }
            }
        });
        ((UserWorkViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A feed without an H5 detail URL opens the in-app preview with the whole
                // FeedPreview. Any other feed opens its URL in InformationDetailActivity with the
                // feed id and a fixed fromFeed of 101.
                if (TextUtils.isEmpty(feedPreview.h5_detail_url)) {
                    Intent intent = new Intent(holder.itemView.getContext(), WorksPreviewActivity.class);
                    intent.putExtra("FeedPreview", feedPreview);
                    intent.putExtra("fromFeed", UserWorkAdapter.this.type);
                    holder.itemView.getContext().startActivity(intent);
                    return;
                }
                Intent intent = new Intent(UserWorkAdapter.this.mContext, InformationDetailActivity.class);
                intent.putExtra("url", feedPreview.h5_detail_url);
                intent.putExtra("feed_id", feedPreview.id);
                intent.putExtra("fromFeed", 101);
                UserWorkAdapter.this.mContext.startActivity(intent);
            }
        });
    }

    /**
     * Applies a like change to every feedList entry with this id, then updates the checkbox on any
     * visible card with that id, without rebinding. A null or empty id does nothing.
     */
    public void updateLikeCount(String feedId, boolean isLike, StaggeredGridLayoutManager mStaggeredGridLayoutManager) {
        if (!TextUtils.isEmpty(feedId)) {
            FeedPreview feedPreview = null;
            for (int k = 0; k < this.feedList.size(); k++) {
                if (feedId.equals(this.feedList.get(k).id)) {
                    feedPreview = this.feedList.get(k);
                    feedPreview.is_liked = isLike ? 1 : 0;
                    // like_cnt moves by one and is kept at or above zero; unliking at 0 stays 0.
                    feedPreview.like_cnt += isLike ? 1 : -1;
                    if (feedPreview.like_cnt < 0) {
                        feedPreview.like_cnt = 0;
                    }
                }
            }
            // The on-screen pass runs only if some entry matched and a layout manager was given.
            if (feedPreview != null && mStaggeredGridLayoutManager != null) {
                // With a null argument each call returns one position per span, and negative
                // values mark empty spans, which the loops below skip.
                int[] firstPositions = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] lastPositions = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // smallest first-visible position over all spans
                int firstPos;
                if (firstPositions != null) {
                    firstPos = -1;
                    // Example: first positions {4, 3} give firstPos 3.
                    for (int k = 0; k < firstPositions.length; k++) {
                        if (firstPositions[k] >= 0) {
                            if (firstPos < 0) {
                                firstPos = firstPositions[k];
                            } else if (firstPositions[k] < firstPos) {
                                firstPos = firstPositions[k];
                            }
                        }
                    }
                } else {
                    firstPos = -1;
                }
                // largest last-visible position over all spans
                int lastPos;
                if (lastPositions != null) {
                    lastPos = -1;
                    // Example: last positions {9, 10} give lastPos 10.
                    for (int k = 0; k < lastPositions.length; k++) {
                        if (lastPositions[k] >= 0) {
                            if (k == 0) {
                                lastPos = lastPositions[k];
                            } else if (lastPositions[k] > lastPos) {
                                lastPos = lastPositions[k];
                            }
                        }
                    }
                } else {
                    lastPos = -1;
                }
                // If no span reports a visible item, no view is touched.
                if (firstPos >= 0 && lastPos >= 0) {
                    for (int pos = firstPos; pos <= lastPos; pos++) {
                        // The child index is the offset from firstPos, which treats the layout
                        // manager's children as ordered by adapter position.
                        View child = mStaggeredGridLayoutManager.getChildAt(pos - firstPos);
                        if (child != null) {
                            // Matches the feed id set on the item view in onBindView.
                            String tag = (String) child.getTag();
                            if (tag != null && tag.equals(feedId)) {
                                CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkbox_like_count);
                                if (checkBox != null) {
                                    // isPressed is false here, so the checkbox listener set in
                                    // onBindView sends no second request.
                                    checkBox.setChecked(isLike);
                                    String likeCount = (String) checkBox.getText();
                                    // An empty label stands for zero likes: liking shows "1", and
                                    // unliking leaves it blank.
                                    if (TextUtils.isEmpty(likeCount)) {
                                        if (isLike) {
                                            checkBox.setText("1");
                                        }
                                    } else {
                                        try {
                                            // A non-empty label is parsed and moved by one: "5"
                                            // unliked becomes "4", and "1" unliked becomes blank.
                                            // A label that fails to parse is left unchanged.
                                            int count = Integer.valueOf(likeCount).intValue() + (isLike ? 1 : -1);
                                            if (count <= 0) {
                                                checkBox.setText("");
                                            } else {
                                                checkBox.setText(String.valueOf(count));
                                            }
                                        } catch (Throwable th) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void toPublishPage(Context context) {
        Intent intent = new Intent(context, MediaSelectorActivity.class);
        intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);
        intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
        intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 9);
        intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
        intent.putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true);
        intent.putExtra("PhotoConst.IS_FORWARD_TO_CREAT", true);
        context.startActivity(intent);
    }

    /**
     * An existing dialog is cancelled and then shown again through the isShowing check. Otherwise
     * a new one is created with the qZoneInputDialog style, and its content view is set after
     * show. Any exception drops the reference, so the next call builds a new dialog.
     */
    public void showProgressDialog() {
        try {
            if (this.mProcessDialog != null) {
                hideProgressDailog();
            } else {
                this.mProcessDialog = new Dialog(this.mContext, R.style.qZoneInputDialog);
                this.mProcessDialog.setCancelable(true);
                this.mProcessDialog.show();
                this.mProcessDialog.setContentView(R.layout.photo_preview_progress_dialog);
            }
            if (!this.mProcessDialog.isShowing()) {
                this.mProcessDialog.show();
            }
        } catch (Exception e) {
            this.mProcessDialog = null;
        }
    }

    /**
     * Cancels without clearing the reference, so the next showProgressDialog reuses the same
     * dialog. An IllegalArgumentException from cancel is ignored.
     */
    public void hideProgressDailog() {
        if (this.mProcessDialog != null) {
            try {
                this.mProcessDialog.cancel();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Each view is looked up once per holder. The fields are private, but the outer adapter reads
     * them directly.
     */
    public class UserWorkViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextUserName;

        private TextView mTextDescription;

        private CardView mRootLayout;

        private CheckBox mCheckBoxLike;

        private ImageView mImageVideoIcon;

        private ImageView mImageContent;

        private ImageView mImageUserAvater;

        private ImageView mImgTag;

        public UserWorkViewHolder(View itemView) {
            super(itemView);
            this.mRootLayout = (CardView) itemView.findViewById(R.id.layout_root);
            this.mImageContent = (ImageView) itemView.findViewById(R.id.img_content);
            this.mTextDescription = (TextView) itemView.findViewById(R.id.text_discription);
            this.mCheckBoxLike = (CheckBox) itemView.findViewById(R.id.checkbox_like_count);
            this.mImageUserAvater = (ImageView) itemView.findViewById(R.id.image_user_avatar);
            this.mTextUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            this.mImageVideoIcon = (ImageView) itemView.findViewById(R.id.image_video_icon);
            this.mImgTag = (ImageView) itemView.findViewById(R.id.tag_icon);
        }
    }
}
