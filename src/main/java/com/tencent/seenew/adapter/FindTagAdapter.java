/*
 * Lists tag search results, with an optional "create" row at position 0 once setCreate(true) has
 * been called. getItemType picks the row kind, onCreateView inflates the matching layout, and
 * onBindView fills the row and installs its click handler. A click on either row kind writes the
 * chosen tag to the tag history through the app's entity manager. It then returns the tag to the
 * hosting activity under the "FeedTagChoice" extra and finishes that activity, so the context
 * given to the constructor has to be an Activity. setData, setCreate and setCreateTags are read at
 * bind time, so they should be set before the list is bound.
 */
package com.tencent.seenew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.data.db.TagHistory;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.List;

public class FindTagAdapter extends BaseAdapter {
    /**
     * View-type codes returned by getItemType; onCreateView inflates the create layout for any
     * type other than TYPE_NORMAL.
     */
    public static final int TYEP_CREATE= 1;
    public static final int TYPE_NORMAL = 2;
    private Context context;
    private List<TagDisplay> tagDisplayList;
    /**
     * When true, position 0 becomes the create row, but that row still binds
     * tagDisplayList.get(0), so the first data entry supplies the name to create.
     */
    private boolean isCreate = false;
    private int fromType;
    /**
     * Existing history entries; a clicked search result whose name equals one of these updates
     * that entry instead of storing a new one.
     */
    private List<TagHistory> createTags;


    public void setCreateTags(List<TagHistory> createTags) {
        this.createTags = createTags;
    }

    public FindTagAdapter(Context context) {
        this.context = context;
        isCreate = false;
    }

    @Override
    protected int getCount() {
        // Null data yields an empty list instead of an exception.
        return tagDisplayList == null ? 0 : tagDisplayList.size();
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public void setData(List<TagDisplay> data) {
        tagDisplayList = data;
    }

    @Override
    public int getItemType(int position) {
        // For example, with isCreate true position 0 gives TYEP_CREATE and position 1 gives
        // TYPE_NORMAL; with isCreate false every row is normal.
        if(isCreate&&position==0){
            return TYEP_CREATE;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_for_publush, parent, false);
            viewHolder = new SearchResultVH(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_for_create, parent, false);
            viewHolder = new CreateVH(view);
        }
        return viewHolder;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // Both row kinds read the same list entry for this position.
        final TagDisplay display = tagDisplayList.get(position);
        if (holder instanceof SearchResultVH) {
            // 3: topic, 4: location, otherwise a plain tag
            if(display.type == 3){
                ((SearchResultVH)holder).mImgTag.setImageResource(R.drawable.icon_topic_gray);
            }else if(display.type == 4){
                ((SearchResultVH)holder).mImgTag.setImageResource(R.drawable.icon_locat);
            }else{
                ((SearchResultVH)holder).mImgTag.setImageResource(R.drawable.icon_tag_gray);
            }
            ((SearchResultVH)holder).mTvTagName.setText(display.name);
            // Joins the non-empty aliases with "|" and skips empty ones. For example, ["", "a",
            // "", "b"] becomes "a|b". needLine records whether anything has been appended yet, so the
            // result never starts with a separator.
            ((SearchResultVH)holder).mTvTagType.setText("");
            // The type text was cleared just above, so a recycled holder shows no stale aliases
            // when alias is null.
            if (display.alias != null) {
                StringBuffer sb = new StringBuffer();
                boolean needLine = false;
                for (int i = 0; i < display.alias.size(); i++) {
                    if(i==0){
                        if(!TextUtils.isEmpty(display.alias.get(i))){
                            needLine = true;
                            sb.append(display.alias.get(i));

                        }
                    }else {
                        if(!TextUtils.isEmpty(display.alias.get(i))){
                            if(needLine){
                                sb.append("|" + display.alias.get(i));
                            }else{
                                sb.append(display.alias.get(i));
                                needLine = true;
                            }
                        }
                    }
                }
            ((SearchResultVH)holder).mTvTagType.setText(sb.toString());
            }
            ((SearchResultVH)holder).mTvTagCount.setText(holder.itemView.getContext().getString(R.string.recommend_tag_tips, display.feed_cnt));
            // Clicking a search result saves it to history and hands it back to the caller.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set once a matching history entry has been updated; names are compared
                    // exactly, only the first match gets the display id and is saved, and the loop
                    // stops there.
                    boolean flag = false;
                    if(createTags!=null&&createTags.size()>0) {
                        for (TagHistory tagHistory : createTags) {
                            if (tagHistory.mSearchedTag.equals(display.name)) {
                                tagHistory.id = display.id;
                                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(tagHistory);
                                flag = true;
                                break;
                            }
                        }
                    }
                    // No existing entry matched, so a new history entry is built from the name, id
                    // and type.
                    if(!flag){
                        TagHistory tagHistory = new TagHistory();
                        tagHistory.mSearchedTag = display.name;
                        tagHistory.id = display.id;
                        tagHistory.tagType = display.type;
                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(tagHistory);
                    }

                    // The chosen TagDisplay travels back under "FeedTagChoice", and the activity
                    // is finished right after the result is set.
                    Intent intent = new Intent();
                    intent.putExtra("FeedTagChoice", display);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            });
        }else if(holder instanceof CreateVH){
            ((CreateVH) holder).mTvTagName.setText(display.name);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the search-result path, this one never checks createTags: it always
                    // builds a new TagHistory from the display before finishing.
                    Intent intent = new Intent();
                    intent.putExtra("FeedTagChoice", display);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        // 点击“创建标签”的时候存到历史记录
                    TagHistory tagHistory = new TagHistory();tagHistory.mSearchedTag = display.name;
                    tagHistory.id = display.id;
                    tagHistory.tagType = display.type;
                    FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(tagHistory);

                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * Holder for search-result rows: type icon, name, joined aliases and feed count.
     */
    public class SearchResultVH extends RecyclerView.ViewHolder {
        ImageView mImgTag;
        TextView mTvTagName;
        TextView mTvTagType;
        TextView mTvTagCount;

        public SearchResultVH(View itemView) {
            super(itemView);
            mImgTag = (ImageView) itemView.findViewById(R.id.img_tag);
            mTvTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            mTvTagType = (TextView) itemView.findViewById(R.id.tv_tag_type);
            mTvTagCount = (TextView) itemView.findViewById(R.id.tv_tag_count);
        }
    }

    /**
     * Holder for the create row; onBindView only writes mTvTagName.
     */
    public class CreateVH extends RecyclerView.ViewHolder {
        ImageView mImgTag;
        TextView mTvTagName;
        TextView mTvTagType;
        TextView mTvCreatTag;

        public CreateVH(View itemView) {
            super(itemView);
            mImgTag = (ImageView) itemView.findViewById(R.id.img_tag);
            mTvTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            mTvTagType = (TextView) itemView.findViewById(R.id.tv_tag_type);
            mTvCreatTag = (TextView) itemView.findViewById(R.id.tv_creat_tag);
        }
    }

}
