/*
 * Shows tag search results and opens the chosen tag. Each row shows an icon chosen by type, the
 * tag name, its aliases joined with "|", and a feed count formatted with recommend_tag_tips. A tap
 * saves the tag as a TagSearchHistory through the app's entity manager, then starts
 * TagHomePageActivity with the tag id. setData swaps the list reference without notifying. Every
 * position reports TYPE_NORMAL and is shown in a SearchResultVH.
 */
package com.tencent.seenew.adapter;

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
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.data.db.TagSearchHistory;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.List;

/**
 * 搜索话题/标签
 */
public class SearchTagAdapter extends BaseAdapter {
    /**
     * The type getItemType returns for every position.
     */
    public static final int TYPE_NORMAL = 2;

    /**
     * Used to start TagHomePageActivity, so startActivity runs from this context.
     */
    private Context context;
    /**
     * Null until setData is called, which makes getCount report zero rows.
     */
    private List<TagDisplay> tagDisplayList;

    public SearchTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getCount() {
        return tagDisplayList == null ? 0 : tagDisplayList.size();
    }

    /**
     * Stores the caller's list without copying and without notifying; the caller must refresh the
     * view.
     */
    public void setData(List<TagDisplay> tagDisplayList) {
        this.tagDisplayList = tagDisplayList;
    }

    @Override
    public int getItemType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored; every row becomes a SearchResultVH.
        View view = inflater.inflate(R.layout.item_search_for_publush, parent, false);
        return new SearchResultVH(view);
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        final TagDisplay display = tagDisplayList.get(position);
        if (holder instanceof SearchResultVH) {
            // Type 3 uses the topic icon, type 4 uses the location icon, and any other type uses
            // the tag icon.
            if (display.type == 3) {
                ((SearchResultVH) holder).mImgTag.setImageResource(R.drawable.icon_topic_gray);
            } else if (display.type == 4) {
                ((SearchResultVH) holder).mImgTag.setImageResource(R.drawable.icon_locat);
            } else {
                ((SearchResultVH) holder).mImgTag.setImageResource(R.drawable.icon_tag_gray);
            }

            ((SearchResultVH) holder).mTvTagName.setText(display.name);
            String tagAlias = null;
            // 别名，以 "|" 分隔
            ((SearchResultVH) holder).mTvTagType.setText("");
            // Empty aliases are skipped, and "|" is added only after something has been appended.
            // For example, ["a","","b"] gives "a|b" and ["","x","y"] gives "x|y". An empty or
            // all-empty list gives "". With null alias, the label keeps the "" set just above,
            // which clears any text from a recycled row.
            if (display.alias != null) {
                boolean needLine = false;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < display.alias.size(); i++) {
                    if (i == 0) {
                        if (!TextUtils.isEmpty(display.alias.get(i))) {
                            sb.append(display.alias.get(i));
                            needLine = true;
                        }
                    } else if (!TextUtils.isEmpty(display.alias.get(i))) {
                        if (needLine) {
                            sb.append("|" + display.alias.get(i));
                        } else {
                            sb.append(display.alias.get(i));
                            needLine = true;
                        }
                    }
                }
                tagAlias = sb.toString();
                ((SearchResultVH) holder).mTvTagType.setText(tagAlias);
            }
            ((SearchResultVH) holder).mTvTagCount.setText(holder.itemView.getContext()
                    .getString(R.string.recommend_tag_tips, display.feed_cnt));

            // The listener uses the display captured for this bind, so a recycled row gets a new
            // listener that points at its new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 添加历史记录
                    TagSearchHistory history = new TagSearchHistory();
                    history.mSearchedTag = display.name;
                    history.id = display.id;
                    history.tagType = display.type;
                    // The tag's name, id and type are written to the search history before
                    // navigation, so the record exists even if the user leaves the tag page at
                    // once.
                    FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(history);
                    // 跳转标签首页
                    Intent intent = new Intent(context, TagHomePageActivity.class);
                    // Only the id is passed, under "tag_id"; name and type are not sent.
                    intent.putExtra("tag_id", display.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class CreateVH extends RecyclerView.ViewHolder {
        ImageView mImgTag;
        TextView mTvTagName;
        TextView mTvTagType;
        TextView mTvCreatTag;

        public CreateVH(View itemView) {
            super(itemView);
            mImgTag = itemView.findViewById(R.id.img_tag);
            mTvTagName = itemView.findViewById(R.id.tv_tag_name);
            mTvTagType = itemView.findViewById(R.id.tv_tag_type);
            mTvCreatTag = itemView.findViewById(R.id.tv_creat_tag);
        }
    }

    /**
     * 搜索结果
     */
    public class SearchResultVH extends RecyclerView.ViewHolder {
        ImageView mImgTag;
        TextView mTvTagName;
        TextView mTvTagType;
        TextView mTvTagCount;

        /**
         * Looks up the four child views once per holder.
         */
        public SearchResultVH(View itemView) {
            super(itemView);
            mImgTag = itemView.findViewById(R.id.img_tag);
            mTvTagName = itemView.findViewById(R.id.tv_tag_name);
            mTvTagType = itemView.findViewById(R.id.tv_tag_type);
            mTvTagCount = itemView.findViewById(R.id.tv_tag_count);
        }
    }
}
