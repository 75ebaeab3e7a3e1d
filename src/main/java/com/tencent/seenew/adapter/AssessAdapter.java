/*
 * Renders a RecyclerView list of comments. Each row's id from the list is looked up in a map of id
 * to CmtDisplay, and the result fills that row's nickname, time, text, like count and icon, Glide
 * avatar and badge icon. A row can also show a quoted reply, found by looking up the comment's
 * ref_id in the same map. Taps on the like area or the avatar pass the row position to an
 * OnAssessListener, which only affects rows bound after it is set. The list and map are stored as
 * given, so the caller's later changes appear when rows are rebound.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.view.CommonLoadingMoreView;
import com.tencent.util.GlideUtils;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;

import java.util.List;
import java.util.Map;

public class AssessAdapter extends BaseAdapter<AssessAdapter.ContentHolder> {

    /**
     * Gives row order and row count; each entry is a key into mAssessContent.
     */
    private List<String> mAssessLists;
    /**
     * Also used to resolve ref_id, so a quoted comment appears only if it is itself present in
     * this map.
     */
    private Map<String,CmtDisplay> mAssessContent;
    private Context mContext;
    private OnAssessListener mOnAssessListener;
    /**
     * Read once when the adapter is created and reused by adjustSize for every row.
     */
    private long mScreenWidth = OSUtils.getWidth();

    public AssessAdapter(Context context, List<String> assessLists, Map<String, CmtDisplay> assessContent){
        mContext = context;
        mAssessLists = assessLists;
        mAssessContent = assessContent;
        // Registers a loading-more view with the base adapter when the adapter is built.
        addLoadingView(new CommonLoadingMoreView(mContext));
    }

    @Override
    public ContentHolder onCreateView(ViewGroup viewGroup, int itemType) {
        QLog.i("keith", 2, "onCreateView");
        return new ContentHolder(LayoutInflater.from(mContext).inflate(R.layout.assess_item_layout, viewGroup, false));
    }

    @Override
    protected void onBindView(ContentHolder contentHolder, final int position) {
        QLog.i("keith", 2, "onBindView");

        // Ids with no entry in the map show an empty row.
        String assessId = mAssessLists.get(position);
        final CmtDisplay assess = mAssessContent.get(assessId);

        if (assess != null) {
            contentHolder.mUserNick.setText(assess.author_name);
            contentHolder.mAssessLikeCount.setText(""+assess.like_cnt);
            contentHolder.mAssessTime.setText(assess.time);
            contentHolder.mAssessContent.setText(assess.content);

            Glide.with(mContext)
                    .load(assess.avatar_url)
                    .apply(GlideUtils.getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default))
                    .into(contentHolder.mUserFaceIcon);

            // The quoted comment is resolved by id in the same map rather than carried inside this
            // comment.
            final String ref_id = assess.ref_id;

            // The preview is shown only when ref_id is non-empty and found in the map; a ref_id
            // whose comment is not in the map hides the preview.
            if (!TextUtils.isEmpty(ref_id)){
                CmtDisplay cmtDisplay = mAssessContent.get(ref_id);
                if (cmtDisplay != null) {
                    contentHolder.mRefAssessContent.setText("@"+cmtDisplay.author_name+" : "+cmtDisplay.content);
                    contentHolder.mRefAssessContent.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.mRefAssessContent.setVisibility(View.GONE);
                }
            } else {
                contentHolder.mRefAssessContent.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the count's space in the layout, so the like icon
            // does not shift between zero and non-zero rows.
            if (assess.like_cnt == 0){
                contentHolder.mAssessLikeCount.setVisibility(View.INVISIBLE);
            } else {
                contentHolder.mAssessLikeCount.setVisibility(View.VISIBLE);
            }

            contentHolder.mAssessLikeCount.setText(""+assess.like_cnt);

            // Only 0 means not liked; any other value shows the liked icon.
            if (assess.is_liked == 0){
                contentHolder.mAssessLikeIcon.setImageResource(R.drawable.assess_no_like_icon);
            } else {
                contentHolder.mAssessLikeIcon.setImageResource(R.drawable.assess_like_icon);
            }

            // The callbacks get the position captured at bind time, not a position looked up at
            // click time.
            if (mOnAssessListener != null){
                contentHolder.mLikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnAssessListener.onLikeClick(position);
                    }
                });
                contentHolder.mUserFaceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnAssessListener.onFaceClick(position);
                    }
                });
            }

            // Caps the text widths before the row is measured, so long nicknames or content wrap
            // or truncate inside the remaining width.
            adjustSize(contentHolder);

            if (assess.badge_list != null && assess.badge_list.size() > 0) {
                contentHolder.mShenPinIv.setVisibility(View.VISIBLE);
            } else {
                contentHolder.mShenPinIv.setVisibility(View.GONE);
            }
        } else {
            // A recycled holder may still carry a previous row's text, icons and click listeners,
            // so every field is reset here. Clearing the Glide request stops a pending avatar load
            // from the earlier row landing in this one.
            contentHolder.mUserNick.setText("");
            contentHolder.mAssessTime.setText("");
            contentHolder.mAssessContent.setText("");
            contentHolder.mAssessLikeCount.setText("");
            contentHolder.mAssessLikeCount.setVisibility(View.INVISIBLE);
            contentHolder.mRefAssessContent.setVisibility(View.GONE);
            contentHolder.mAssessLikeIcon.setImageResource(R.drawable.assess_no_like_icon);
            contentHolder.mShenPinIv.setVisibility(View.GONE);
            Glide.with(mContext).clear(contentHolder.mUserFaceIcon);
            contentHolder.mUserFaceIcon.setImageResource(R.drawable.avatar_default);
            contentHolder.mLikeLayout.setOnClickListener(null);
            contentHolder.mUserFaceIcon.setOnClickListener(null);
        }
    }

    @Override
    protected int getCount() {
        // A null list yields zero rows instead of failing.
        return mAssessLists !=null ? mAssessLists.size():0;
    }

    public void setOnAssessListener(OnAssessListener onAssessListener) {
        mOnAssessListener = onAssessListener;
    }

    private void adjustSize(ContentHolder contentHolder) {
        // The width left after subtracting two fixed dp margins from the screen width. If those
        // convert to 192 and 183 px, a 1080 px screen gives 1080 - 192 - 183 = 705 px.
        int maxWidth = (int) (mScreenWidth - Utils.dp2Px(mContext, 64.0F) - Utils.dp2Px(mContext, 61.0F));
        contentHolder.mUserNick.setMaxWidth(maxWidth);
        contentHolder.mAssessContent.setMaxWidth(maxWidth);
        contentHolder.mRefAssessContent.setMaxWidth(maxWidth);
    }

    /**
     * Implemented by the screen hosting the list; both methods receive the adapter position of the
     * tapped row.
     */
    public interface OnAssessListener{
        public void onLikeClick(int position);
        public void onFaceClick(int position);
    }

    public class ContentHolder extends RecyclerView.ViewHolder{
        public ImageView mUserFaceIcon;
        public TextView mUserNick;
        public TextView mAssessTime;
        public ImageView mAssessLikeIcon;
        public TextView mAssessLikeCount;
        public TextView mAssessContent;
        public TextView mRefAssessContent;
        private LinearLayout mLikeLayout;
        private ImageView mShenPinIv;

        /**
         * Child views are looked up once per holder, so binding reuses these references instead of
         * searching the layout each time.
         */
        public ContentHolder(View itemView) {
            super(itemView);
            mUserFaceIcon = (ImageView) itemView.findViewById(R.id.assess_user_icon);
            mUserNick = (TextView) itemView.findViewById(R.id.assess_user_nick);
            mAssessTime = (TextView) itemView.findViewById(R.id.assess_time);
            mAssessLikeIcon = (ImageView) itemView.findViewById(R.id.assess_like_icon);
            mLikeLayout = (LinearLayout) itemView.findViewById(R.id.assess_like_layout);
            mAssessLikeCount = (TextView) itemView.findViewById(R.id.assess_like_count);
            mAssessContent = (TextView) itemView.findViewById(R.id.user_assess_content);
            mRefAssessContent = (TextView) itemView.findViewById(R.id.ref_assess_content);
            mShenPinIv = (ImageView) itemView.findViewById(R.id.shenpin_iv);
        }
    }
}
