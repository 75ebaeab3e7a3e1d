/*
 * Stores one locally started upload, keeping its feed resources and tags both as lists and as JSON
 * strings in jsonFeeds and jsonTags. prepareForSavingDb rebuilds the strings from mFeeds and mTags
 * and should run before saving. prepareWhenLoadedFromDb rebuilds the lists from the strings and
 * should run after loading; skipping either leaves lists and strings out of step. Each converter
 * catches its own exceptions and logs them at color level instead of passing them up. mState and
 * the video-compression fields are marked @notColumn and take no part in the JSON round trip.
 */
package com.tencent.seenew.data.db;

import android.text.TextUtils;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.notColumn;
import com.tencent.common.database.persistence.unique;
import com.tencent.common.log.QLog;
import com.tencent.seenew.ssomodel.Style.FeedPreview;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalWorksInfo extends Entity {

    /**
     * mState takes one of these values and starts at STATE_UPLOADING; toFeedPreview passes it on
     * as mLocalState.
     */
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_FAILED = 3;
    private static final String TAG = LocalWorksInfo.class.getSimpleName();

    /**
     * The unique key, also copied into each FeedPreview built by toFeedPreview.
     */
    @unique
    public int mLocalRequestId;
    /**
     * Both start empty, which the loaders read as having no entries.
     */
    public String jsonFeeds = "";
    public String jsonTags = "";
    public int categoryId;
    public String description = "";
    public String title = "";
    public boolean isNeedCompressVideo = true;

    @notColumn
    public ArrayList<TagDisplay> mTags = new ArrayList<TagDisplay>();
    @notColumn
    public ArrayList<FeedRes> mFeeds = new ArrayList<FeedRes>();
    @notColumn
    public int mState = STATE_UPLOADING;
    @notColumn
    public boolean mIsCompressingVideo;
    @notColumn
    public long mCompressVideoStartTime;

    @Override
    public String toString() {
        return "";
    }

    /**
     * Overwrites both strings from the current lists; a null or empty list stores "", so clearing
     * a list and then saving empties its column.
     */
    public void prepareForSavingDb() {
        jsonFeeds = getFeedsJson();
        jsonTags = getTagsJson();
    }

    /**
     * Clears and refills both lists, discarding any in-memory entries that were never saved.
     */
    public void prepareWhenLoadedFromDb() {
        feedsFromJson();
        tagsFromJson();
    }

    /// FeedRes
    protected JSONObject feedResToJson(FeedRes feedRes) {
        if (feedRes == null)
            return null;

        JSONObject json = null;

        try {
            // org.json's put removes a key whose value is null, so a null url or path is stored as
            // a missing key and comes back as "" through jsonToFeedRes.
            JSONObject object = new JSONObject();
            object.put("type", feedRes.type);
            object.put("url", feedRes.url);
            object.put("cover", feedRes.cover);
            object.put("resFilePath", feedRes.resFilePath);
            object.put("coverFilePath", feedRes.coverFilePath);
            json = object;
        } catch (Exception e) {
            if (QLog.isColorLevel())
                QLog.i(TAG, 2, "feedResToJson:" + e.getMessage());
        }

        return json;
    }

    protected FeedRes jsonToFeedRes(JSONObject json) {
        if (json == null)
            return null;

        FeedRes res = null;
        try {
            FeedRes feedRes = new FeedRes();
            // Missing keys fall back to type 1 and empty strings, so a partial entry still yields
            // a FeedRes.
            feedRes.type = json.optInt("type", 1);
            feedRes.url = json.optString("url", "");
            feedRes.cover = json.optString("cover", "");
            feedRes.resFilePath = json.optString("resFilePath", "");
            feedRes.coverFilePath = json.optString("coverFilePath", "");
            res = feedRes;
        } catch (Exception e) {
            if (QLog.isColorLevel())
                QLog.i(TAG, 2, "jsonToFeedRes:" + e.getMessage());
        }

        return res;
    }

    protected String getFeedsJson() {
        String str = "";
        if (mFeeds != null && mFeeds.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                for (FeedRes res : mFeeds) {
                    JSONObject json = feedResToJson(res);
                    // Null entries in mFeeds are skipped, so the stored array can be shorter than
                    // the list.
                    if (json != null)
                        array.put(json);
                }

                str = array.toString();
            } catch (Exception e) {
                if (QLog.isColorLevel())
                    QLog.i(TAG, 2, "getFeedsJson:" + e.getMessage());
            }
        }

        return str;
    }

    protected void feedsFromJson() {
        // Clearing first stops repeated loads from duplicating entries. Example: if the array
        // holds three items and the second is not an object, getJSONObject throws, the catch logs
        // it, and mFeeds keeps only the first item.
        mFeeds.clear();
        if (!TextUtils.isEmpty(jsonFeeds)) {

            try {
                JSONArray array = new JSONArray(jsonFeeds);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    FeedRes feedRes = jsonToFeedRes(json);
                    if (feedRes != null) {
                        mFeeds.add(feedRes);
                    }
                }
            } catch (Exception e) {
                if (QLog.isColorLevel())
                    QLog.i(TAG, 2, "feedsFromJson:" + e.getMessage());
            }
        }
    }

    /// TagDisplay

    protected JSONObject tagToJson(TagDisplay tagDisplay) {
        if (tagDisplay == null)
            return null;

        JSONObject json = null;

        try {
            JSONObject object = new JSONObject();
            // Same null rule as feedResToJson: a null id, name or from ends up as a missing key.
            object.put("id", tagDisplay.id);
            object.put("feed_cnt", tagDisplay.feed_cnt);
            object.put("name", tagDisplay.name);
            object.put("from", tagDisplay.from);
            object.put("type", tagDisplay.type);
            json = object;
        } catch (Exception e) {
            if (QLog.isColorLevel())
                QLog.i(TAG, 2, "tagToJson:" + e.getMessage());
        }

        return json;
    }

    protected TagDisplay jsonToTag(JSONObject json) {
        if (json == null)
            return null;

        TagDisplay tagDisplay = null;
        try {
            TagDisplay tag = new TagDisplay();
            // Missing keys default to empty strings, feed_cnt 0 and type 3, a different type
            // default from FeedRes, which uses 1.
            tag.id = json.optString("id", "");
            tag.feed_cnt = json.optInt("feed_cnt", 0);
            tag.name = json.optString("name", "");
            tag.from = json.optString("from", "");
            tag.type = json.optInt("type", 3);
            tagDisplay = tag;
        } catch (Exception e) {
            if (QLog.isColorLevel())
                QLog.i(TAG, 2, "jsonToTag:" + e.getMessage());
        }

        return tagDisplay;
    }

    protected String getTagsJson() {
        String str = "";
        if (mTags != null && mTags.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                for (TagDisplay tag : mTags) {
                    JSONObject json = tagToJson(tag);
                    if (json != null)
                        array.put(json);
                }

                str = array.toString();
            } catch (Exception e) {
                if (QLog.isColorLevel())
                    QLog.i(TAG, 2, "getTagsJson:" + e.getMessage());
            }
        }

        return str;
    }

    protected void tagsFromJson() {
        // Same clear-then-parse behaviour as feedsFromJson: a parse error keeps the tags read
        // before it.
        mTags.clear();
        if (!TextUtils.isEmpty(jsonTags)) {

            try {
                JSONArray array = new JSONArray(jsonTags);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    TagDisplay tagDisplay = jsonToTag(json);
                    if (tagDisplay != null) {
                        mTags.add(tagDisplay);
                    }
                }
            } catch (Exception e) {
                if (QLog.isColorLevel())
                    QLog.i(TAG, 2, "tagsFromJson:" + e.getMessage());
            }
        }
    }

    /**
     * The preview receives the mFeeds list itself, not a copy, so later edits to mFeeds show up in
     * it. Tags, title, description and categoryId are not carried over.
     */
    public FeedPreview toFeedPreview() {
        FeedPreview feedPreview = new FeedPreview();
        feedPreview.res = mFeeds;
        feedPreview.mLocalRequestId = mLocalRequestId;
        feedPreview.mLocalState = mState;
        return feedPreview;
    }

}
