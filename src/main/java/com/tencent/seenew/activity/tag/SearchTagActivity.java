/*
 * A tag search screen that reuses the tag picker layout but opens TagHomePageActivity for a chosen
 * tag instead of returning a result. Recommendations are fetched once at creation through
 * TagDataHelper.queryTagForSearch with an empty keyword. The search history is reloaded from the
 * local store on every onStart, so entries added before leaving for a tag page appear on return.
 * Typing is debounced through searchHandler into loadSearchResult. showFistPage switches between
 * the history/recommend page and the result list, recording the page in currState so onStart does
 * not reveal history over search results.
 */
package com.tencent.seenew.activity.tag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.adapter.SearchTagAdapter;
import com.tencent.seenew.adapter.TagAdapter;
import com.tencent.seenew.adapter.TagHotAdapter;
import com.tencent.seenew.data.db.TagHistory;
import com.tencent.seenew.data.db.TagSearchHistory;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.Style.AIOSearchItem;
import com.tencent.seenew.ssomodel.Style.AIOSearchRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.LBSUtils;
import com.tencent.view.TagLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchTagActivity extends BaseActivity implements View.OnClickListener {

    private SearchView searchView;
    private com.tencent.view.TagLayout tagRecord;
    private com.tencent.view.TagLayout tagRecommend;
    private ConstraintLayout searchLayout;
    private ImageView clearHistory;
    private RelativeLayout historyTagLayout;
    private TextView recommendTitle;
    private RecyclerView recommendContent;

    private TagAdapter mRecordTagAdapter;
    private TagHotAdapter mTagRecommendAdapter;
    private SearchTagAdapter mFindTagAdapter;

    /**
     * Stored search history, reversed from the order the store returns it; reloaded on each
     * onStart.
     */
    private List<TagSearchHistory> tagHistoryList;
    private ArrayList<GPS> mResGPS;
    private LinearLayout rootView;
    private SearchView.SearchAutoComplete searchAutoComplete;

    private TagDataHelper tagDataHelper;
    /**
     * Contents of the last recommendation response; its size decides whether showRecommendRecord
     * may show the section.
     */
    private List<AIOSearchItem> recommendList = new ArrayList<>();
    private List<TagDisplay> searchList = new ArrayList<>();
    /**
     * Which page is showing; written only by showFistPage and read by iniTagRecordList.
     */
    private int currState = STATE_RECOMMEND;

    public static final int STATE_RECOMMEND = 1;
    public static final int STATE_SEARCH = 2;

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //发送更新
            if (msg.what == 0) {
                String keyWords = (String) msg.obj;
                loadSearchResult(keyWords);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_find_tag with FindTagActivity, so the same view ids are looked up.
        setContentView(R.layout.activity_find_tag);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchLayout = (ConstraintLayout) findViewById(R.id.search_layout);
        clearHistory = (ImageView) findViewById(R.id.clear_history);
        historyTagLayout = (RelativeLayout) findViewById(R.id.history_tag_layout);
        tagRecord = (TagLayout) findViewById(R.id.tag_record);
        tagRecord.setMaxLine(3);
        tagRecommend = (TagLayout) findViewById(R.id.tag_recommend);
        recommendTitle = (TextView) findViewById(R.id.recommend_title);
        recommendContent = (RecyclerView) findViewById(R.id.recommend_content);
        rootView = (LinearLayout) findViewById(R.id.root_view);

        recommendContent.setLayoutManager(new LinearLayoutManager(this));
        mFindTagAdapter = new SearchTagAdapter(this);
        recommendContent.setAdapter(mFindTagAdapter);

        initSearchView();
    }

    private void initEvent() {
        clearHistory.setOnClickListener(this);
    }

    private void initData() {
        if (tagDataHelper == null) {
            tagDataHelper = new TagDataHelper();
        }
        loadRecommendTag();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, such as coming back from a tag page, so history
        // includes tags opened in the meantime.
        iniTagRecordList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving focus to the container on each resume keeps the search field from holding focus.
        searchLayout.setFocusable(true);
        searchLayout.setFocusableInTouchMode(true);
        searchLayout.requestFocus();
    }

    private void loadRecommendTag() {
        // An empty keyword asks the server for recommendations; no GPS list is sent by this query.
        tagDataHelper.queryTagForSearch("", LBSUtils.getLBSInfo(this), new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object data) {
                // Responses that arrive while the activity is finishing are dropped.
                if (isFinishing()) return;
                if (wnsExt.ret_code == 0) {
                    if (data != null) {
                        AIOSearchRsp aioSearchRsp = (AIOSearchRsp) data;
                        recommendList.clear();
                        recommendList.addAll(((AIOSearchRsp) data).result_list);
                        // Recommendations go straight into the tag layout; this callback leaves
                        // section visibility unchanged.
                        initTagRecommendList(aioSearchRsp.result_list);
                    }
                }
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    private void loadSearchResult(final String tagName) {
        tagDataHelper.queryTagForSearch(tagName, LBSUtils.getLBSInfo(this), new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object data) {
                if (isFinishing()) return;
                // Only the response for the text currently in the search box is shown.
                if (!TextUtils.equals(tagName, searchView.getQuery().toString())) return;
                if (wnsExt.ret_code == 0) {
                    if (data != null) {
                        AIOSearchRsp aioSearchRsp = (AIOSearchRsp) data;
                        searchList.clear();
                        // Each result item contributes its display_info, in response order.
                        searchList.addAll(getTagDisplayList(aioSearchRsp.result_list));
                        mFindTagAdapter.setData(searchList);
                        mFindTagAdapter.notifyDataSetChanged();
                        // The view switches to results only when data arrives, so the current page
                        // stays up while the query runs.
                        showFistPage(false);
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
     * Maps search items to their TagDisplay payloads one to one and in order; an empty input gives
     * an empty list.
     */
    private List<TagDisplay> getTagDisplayList(List<AIOSearchItem> aioList) {
        List<TagDisplay> list = new ArrayList<>();
        for (AIOSearchItem aioSearchItem : aioList) {
            list.add(aioSearchItem.display_info);
        }
        return list;
    }

    private void initSearchView() {
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(24);//设置字体大小
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.tab_layout_normal_textcolor));//设置提示字体颜色
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.black));//设置输入字体颜色
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting searches at once and drops any pending delayed search.
                searchHandler.removeMessages(0);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = s;
                searchHandler.sendMessage(msg);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Emptying the box cancels a pending search and returns to history and
                // recommendations. Other text restarts a 300 ms delay, so quick typing sends only
                // the final query.
                if (TextUtils.isEmpty(s)) {
                    searchHandler.removeMessages(0);
                    showFistPage(true);
                } else {
                    searchHandler.removeMessages(0);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = s;
                    searchHandler.sendMessageDelayed(msg, 300);
                }
                return false;
            }
        });
    }

    private void initTagRecommendList(List<AIOSearchItem> recommendRecord) {
        mTagRecommendAdapter = new TagHotAdapter(SearchTagActivity.this, recommendRecord);

        mTagRecommendAdapter.setListener(new TagHotAdapter.OnItemClickListener() {
            @Override
            public void onTagClick(int position, AIOSearchItem tag) {
                // Saved to the search history table before opening the tag page. This activity
                // stays open, so onStart's reload shows the entry on return.
                TagSearchHistory history = new TagSearchHistory();
                history.mSearchedTag = tag.display_info.name;
                history.id = tag.display_info.id;
                history.tagType = tag.display_info.type;
                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(history);

                TagDisplay tagDisplay = new TagDisplay();
                tagDisplay.id = tag.display_info.id;
                tagDisplay.name = tag.display_info.name;
                Intent intent = new Intent(SearchTagActivity.this, TagHomePageActivity.class);
                // Only the tag id is handed to the tag page.
                intent.putExtra("tag_id", tag.display_info.id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position, AIOSearchItem tag) {

            }
        });

        tagRecommend.setAdapter(mTagRecommendAdapter);
    }

    private void iniTagRecordList() {
        tagHistoryList = (List<TagSearchHistory>) FashionStyleApp.getAppRuntime().getEntityManager().query(TagSearchHistory.class);
        if (tagHistoryList != null && tagHistoryList.size() > 0)
            Collections.reverse(tagHistoryList);

        if (tagHistoryList != null && tagHistoryList.size() > 0) {
            // TagAdapter takes TagHistory items, so stored search entries are converted first.
            mRecordTagAdapter = new TagAdapter(SearchTagActivity.this, conversion());

            mRecordTagAdapter.setListener(new TagAdapter.OnItemClickListener() {
                @Override
                public void onTagClick(int position, TagHistory tag) {
                    // Unlike the picker screen, a history tap opens the tag page and leaves this
                    // screen open.
                    Intent intent = new Intent(SearchTagActivity.this, TagHomePageActivity.class);
                    intent.putExtra("tag_id", tag.id);
                    startActivity(intent);
                }

                @Override
                public void onLongClick(int position, TagHistory tag) {

                }
            });

            tagRecord.setAdapter(mRecordTagAdapter);
            // History is made visible only on the recommend page; on the search page it stays
            // hidden behind the results.
            if (currState == STATE_RECOMMEND) {
                historyTagLayout.setVisibility(View.VISIBLE);
                tagRecord.setVisibility(View.VISIBLE);
            }

        } else {
            // With no stored history the section is hidden.
            showHistoryRecord(false);
        }
    }

    /**
     * Copies each stored entry's id and search text into a new TagHistory, keeping the list's
     * order.
     */
    private List<TagHistory> conversion() {
        List<TagHistory> list = new ArrayList<>();
        for (TagSearchHistory history : tagHistoryList) {
            TagHistory h = new TagHistory();
            h.id = history.id;
            h.mSearchedTag = history.mSearchedTag;
            list.add(h);
        }
        return list;
    }

    @Override
    public int getStatuBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean getFullScreen() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history:
                //清除搜索历史
                FashionStyleApp.getAppRuntime().getEntityManager().clear(TagSearchHistory.class);
                if (tagHistoryList != null) {
                    tagHistoryList.clear();
                }
                showHistoryRecord(false);
                break;
            default:
                break;
        }
    }

    private void showHistoryRecord(boolean isShow) {
        // A missing or empty list overrides the request, so an empty history section is never
        // shown.
        isShow = (tagHistoryList == null || tagHistoryList.size() == 0) ? false : isShow;

        historyTagLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tagRecord.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showRecommendRecord(boolean isShow) {
        // With no recommendations the title and tags stay hidden even when asked to show.
        isShow = (recommendList == null || recommendList.size() == 0) ? false : isShow;

        recommendTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tagRecommend.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showFistPage(boolean isShow) {
        if (!isShow) {
            showHistoryRecord(false);
            showRecommendRecord(false);
            recommendContent.setVisibility(View.VISIBLE);
            // Recorded so that a later onStart keeps history hidden while results are showing.
            currState = STATE_SEARCH;
        } else {
            showHistoryRecord(true);
            showRecommendRecord(true);
            recommendContent.setVisibility(View.GONE);
            // Back on the recommend page, a later onStart may show reloaded history again.
            currState = STATE_RECOMMEND;
        }
    }
}
