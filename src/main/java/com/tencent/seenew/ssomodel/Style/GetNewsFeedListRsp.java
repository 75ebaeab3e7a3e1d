/*
 * Returns news feed items grouped by string key as a JCE struct: key_list at tag 0, a map from key
 * to FeedDisplay lists at tag 1, and two strings at tags 2 and 3. All fields are optional and are
 * omitted when null on write. Static templates tell readFrom which element, key and value types to
 * build.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetNewsFeedListRsp extends JceStruct {

    public ArrayList<String> key_list = null;

    public Map<String, ArrayList<FeedDisplay>> news_map = null;
    public String next_index = "";
    public String end_index = "";

    public GetNewsFeedListRsp() {

    }

    /**
     * next_index and end_index are not taken here and stay at their defaults.
     */
    public GetNewsFeedListRsp(ArrayList<String> key_list, Map<String, ArrayList<FeedDisplay>> news_map) {
        this.key_list = key_list;
        this.news_map = news_map;
    }

    public void writeTo(JceOutputStream outputstream) {
        if (key_list != null) {
            outputstream.write(key_list, 0);
        }
        if (news_map != null) {
            outputstream.write(news_map, 1);
        }
        if (next_index != null) {
            outputstream.write(next_index, 2);
        }
        if (end_index != null) {
            outputstream.write(end_index, 3);
        }
    }

    static ArrayList<String> cache_key_list = new ArrayList();

    /**
     * Map template whose single entry, an empty-string key mapped to a list holding one
     * FeedDisplay, lets the reader infer both the key type and the nested value type.
     */
    static Map<String, ArrayList<FeedDisplay>> cache_news_map;

    static {
        cache_key_list.add("");
        cache_news_map = new HashMap();
        ArrayList<FeedDisplay> veruifyFeeds = new ArrayList<>();
        veruifyFeeds.add(new FeedDisplay());
        cache_news_map.put("", veruifyFeeds);
    }

    public void readFrom(JceInputStream jceinputstream) {
        key_list = (ArrayList) jceinputstream.read(cache_key_list, 0, false);
        news_map = (Map) jceinputstream.read(cache_news_map, 1, false);
        next_index = jceinputstream.readString(2, false);
        end_index = jceinputstream.readString(3, false);
    }

}
