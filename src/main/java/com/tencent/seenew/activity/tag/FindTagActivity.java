/*
 * Lets the user pick a tag for a feed and returns it to the caller as the "FeedTagChoice" extra
 * with RESULT_OK. On start it loads saved tag history from the local entity store. It also asks
 * TagDataHelper for recommended tags with an empty keyword, passing along any GPS list the
 * launching intent carried. Typing is debounced through searchHandler, which runs a keyword query
 * whose results fill the RecyclerView. showFistPage switches between the history/recommend page
 * and that result list. Picking a recommended tag records it in the history table before
 * finishing.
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
import com.tencent.seenew.adapter.FindTagAdapter;
import com.tencent.seenew.adapter.TagAdapter;
import com.tencent.seenew.adapter.TagRecommendAdapter;
import com.tencent.seenew.data.db.TagHistory;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.Style.SearchTagForFeedRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.LBSUtils;
import com.tencent.view.TagLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindTagActivity extends BaseActivity implements View.OnClickListener {

    private SearchView searchView;
    private com.tencent.view.TagLayout tagRecord;
    private com.tencent.view.TagLayout tagRecommend;
    private ConstraintLayout searchLayout;
    private ImageView clearHistory;
    private RelativeLayout historyTagLayout;
    private TextView recommendTitle;
    private RecyclerView recommendContent;

    private TagAdapter mRecordTagAdapter;
    private TagRecommendAdapter mTagRecommendAdapter;
    private FindTagAdapter mFindTagAdapter;

    /**
     * Saved history, reversed from the order the store returns it; showHistoryRecord reads it to
     * decide whether the history section may appear.
     */
    private List<TagHistory> tagHistoryList;
    /**
     * GPS list from the "gps" intent extra; stays null when the extra is absent and is passed
     * as-is to every query.
     */
    private ArrayList<GPS> mResGPS;
    private LinearLayout rootView;
    private TextView tvCancel;

    private TagDataHelper tagDataHelper;
    /**
     * Contents of the last recommendation response; its size decides whether showRecommendRecord
     * may show the section.
     */
    private List<TagDisplay> recommendList = new ArrayList<>();
    /**
     * Rows of the latest search response; cleared and refilled for each response, then handed to
     * mFindTagAdapter.
     */
    private List<TagDisplay> searchList = new ArrayList<>();
    private SearchView.SearchAutoComplete searchAutoComplete;

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //发送更新
            if (msg.what == 0) {
                String keyWords = (String) msg.obj;
                if (!TextUtils.isEmpty(keyWords)) {
                    loadSearchResult(keyWords);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_tag);
        // The cast expects the caller to have stored an ArrayList of GPS under "gps".
        if (getIntent() != null && getIntent().hasExtra("gps")) {
            mResGPS = (ArrayList<GPS>) getIntent().getSerializableExtra("gps");
        }
        // initView must come first because initData uses mFindTagAdapter and the views it finds.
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

        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        recommendContent.setLayoutManager(new LinearLayoutManager(this));
        mFindTagAdapter = new FindTagAdapter(this);
        // Starts without a create row; loadSearchResult turns it on or off for each response.
        mFindTagAdapter.setCreate(false);
        recommendContent.setAdapter(mFindTagAdapter);

        initSearchView();

    }

    private void initEvent() {
        clearHistory.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void initData() {
        if (tagDataHelper == null) {
            tagDataHelper = new TagDataHelper();
        }
        iniTagRecordList();
        loadRecommendTag();
    }

    private void loadRecommendTag() {
        // An empty keyword asks the server for recommendations rather than matches.
        tagDataHelper.queryTagForFeed("", LBSUtils.getLBSInfo(this), mResGPS, new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object data) {
                // Responses that arrive while the activity is finishing are dropped.
                if (isFinishing()) return;
                if (wnsExt.ret_code == 0) {
                    if (data != null) {
                        SearchTagForFeedRsp findTagForFeedRsp = (SearchTagForFeedRsp) data;
                        recommendList.clear();
                        recommendList.addAll(findTagForFeedRsp.tag_list);

                        // The section is shown only if the box is still empty, so a late response
                        // does not cover search results the user is already viewing.
                        showRecommendRecord(TextUtils.isEmpty(searchView.getQuery()));
                        initTagRecommendList(recommendList);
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
        tagDataHelper.queryTagForFeed(tagName, LBSUtils.getLBSInfo(this), mResGPS, new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object data) {
                if (isFinishing()) return;
                // Only the response for the text currently in the field is shown.
                if (!tagName.equals(searchView.getQuery().toString())) return;
                if (wnsExt.ret_code == 0) {
                    if (data != null) {
                        SearchTagForFeedRsp findTagForFeedRsp = (SearchTagForFeedRsp) data;
                        searchList.clear();
                        searchList.addAll(findTagForFeedRsp.tag_list);
                        // When the server allows creating the typed text as a new tag, a synthetic
                        // row is put first. Typing "denim" adds id "#denim", name "denim" and type
                        // 3, and the adapter is told a create row is present. The "#" prefix is
                        // also what iniTagRecordList looks for in history.
                        if (findTagForFeedRsp.can_create == 1) {
                            TagDisplay display = new TagDisplay();
                            display.id = "#" + tagName;
                            display.name = tagName;
                            display.type = 3;
                            searchList.add(0, display);
                            mFindTagAdapter.setCreate(true);
                        } else {
                            mFindTagAdapter.setCreate(false);
                        }
                        mFindTagAdapter.setData(searchList);
                        mFindTagAdapter.notifyDataSetChanged();
                        // The view switches to the result list only once data arrives, so the
                        // previous page stays visible while the query runs.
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

    private void initSearchView() {
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setMaxLines(20);
        searchAutoComplete.setTextSize(24);//设置字体大小
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.tab_layout_normal_textcolor));//设置提示字体颜色
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.black));//设置输入字体颜色
        // Clearing focus after the view is laid out keeps the search field from starting focused.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.clearFocus();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting skips the 300 ms wait and cancels any pending delayed search.
                searchHandler.removeMessages(0);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = s;
                searchHandler.sendMessage(msg);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Input is capped at 20 characters: a 25-character paste is cut to its first 20,
                // written back into the field with the cursor at the end, and the cut text is what
                // gets searched.
                if (s.length() > 20) {
                    s = s.substring(0, 20);
                    searchAutoComplete.setText(s);
                    searchAutoComplete.setSelection(s.length());
                }
                // Emptying the box cancels any pending search and returns to the history and
                // recommendation page.
                if (TextUtils.isEmpty(s)) {
                    searchHandler.removeMessages(0);
                    showFistPage(true);
                } else {
                    searchHandler.removeMessages(0);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = s;
                    // Each keystroke restarts the 300 ms timer, so typing "abc" quickly sends a
                    // single query for "abc".
                    searchHandler.sendMessageDelayed(msg, 300);
                }
                return false;
            }
        });
    }

    private void iniTagRecordList() {
        tagHistoryList = (List<TagHistory>) FashionStyleApp.getAppRuntime().getEntityManager().query(TagHistory.class);
        if (tagHistoryList != null && tagHistoryList.size() > 0)
            Collections.reverse(tagHistoryList);

        // With no history, the else branch hides the section, and createTags and mRecordTagAdapter
        // stay unset.
        if (tagHistoryList != null && tagHistoryList.size() > 0) {

            for (TagHistory history : tagHistoryList) {
                // Ids beginning with "#" match the form loadSearchResult gives to create rows;
                // those entries are passed to mFindTagAdapter.
                if (history.id.startsWith("#")) {
                    createTags.add(history);
                }
            }

            mFindTagAdapter.setCreateTags(createTags);
            mRecordTagAdapter = new TagAdapter(FindTagActivity.this, tagHistoryList);

            mRecordTagAdapter.setListener(new TagAdapter.OnItemClickListener() {
                @Override
                public void onTagClick(int position, TagHistory tag) {
                    Intent intent = new Intent();
                    // Rebuilds a TagDisplay from the stored id, text and type, so the caller gets
                    // the same extra as for a recommended tag.
                    TagDisplay tagDisplay = new TagDisplay();
                    tagDisplay.id = tag.id;
                    tagDisplay.name = tag.mSearchedTag;
                    tagDisplay.type = tag.tagType;
                    intent.putExtra("FeedTagChoice", tagDisplay);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onLongClick(int position, TagHistory tag) {

                }
            });

            tagRecord.setAdapter(mRecordTagAdapter);
        } else {
            showHistoryRecord(false);
        }
    }

    private void initTagRecommendList(List<TagDisplay> recommendRecord) {
        mTagRecommendAdapter = new TagRecommendAdapter(FindTagActivity.this, recommendRecord);

        mTagRecommendAdapter.setListener(new TagRecommendAdapter.OnItemClickListener() {
            @Override
            public void onTagClick(int position, TagDisplay tag) {
                TagHistory history = new TagHistory();
                history.mSearchedTag = tag.name;
                history.id = tag.id;
                history.tagType = tag.type;
                // The pick is saved to history before finishing, so it appears under history the
                // next time this screen opens.
                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(history);

                Intent intent = new Intent();
                intent.putExtra("FeedTagChoice", tag);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLongClick(int position, TagDisplay tag) {

            }
        });

        tagRecommend.setAdapter(mTagRecommendAdapter);
    }

    @Override
    public int getStatuBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history:
                //清除搜索历史
                FashionStyleApp.getAppRuntime().getEntityManager().clear(TagHistory.class);
                if (tagHistoryList != null) {
                    tagHistoryList.clear();
                }
                showHistoryRecord(false);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void showHistoryRecord(boolean isShow) {
        // A missing or empty list overrides the request, so showHistoryRecord(true) never shows an
        // empty section.
        isShow = (tagHistoryList == null || tagHistoryList.size() == 0) ? false : isShow;

        historyTagLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tagRecord.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private void showRecommendRecord(boolean isShow) {
        // Same gate as showHistoryRecord: with no recommendations the title and tags stay hidden
        // even when asked to show.
        isShow = (recommendList == null || recommendList.size() == 0) ? false : isShow;

        recommendTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tagRecommend.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Filled by iniTagRecordList during onCreate; the initialiser makes it exist before that call
     * runs.
     */
    private List<TagHistory> createTags = new ArrayList<>();

    private void showFistPage(boolean isShow) {
        // false shows the search results alone; true restores history and recommendations, hides
        // the results and clears the adapter's create flag.
        if (!isShow) {
            showHistoryRecord(false);
            showRecommendRecord(false);
            recommendContent.setVisibility(View.VISIBLE);
        } else {
            showHistoryRecord(true);
            mFindTagAdapter.setCreate(false);
            showRecommendRecord(true);
            recommendContent.setVisibility(View.GONE);
        }

    }
}
