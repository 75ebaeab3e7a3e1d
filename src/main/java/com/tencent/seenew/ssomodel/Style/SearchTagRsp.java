/*
 * Returns tag search results as a list of type names at tag 0 and a map from string keys to
 * TagDisplay lists at tag 1. writeTo skips either field when it is null, readFrom decodes both
 * through the static samples, and toString prints both fields.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SearchTagRsp extends JceStruct {
    public ArrayList<String> tag_type_name = null;

    public Map<String, ArrayList<TagDisplay>> tag_map = null;

    public SearchTagRsp() {
    }

    public SearchTagRsp(ArrayList<String> tag_type_name, Map<String, ArrayList<TagDisplay>> tag_map) {
        this.tag_type_name = tag_type_name;
        this.tag_map = tag_map;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tag_type_name != null) {
            _os.write(this.tag_type_name, 0);
        }

        if (this.tag_map != null) {
            _os.write(this.tag_map, 1);
        }

    }


    /**
     * Serves as the type sample for tag_type_name despite its name; the one empty string added
     * below tells the decoder the element type.
     */
    static ArrayList<String> cache_titles = new ArrayList();

    /**
     * Seeded below with an empty-string key mapped to a one-TagDisplay list, so decoding tag 1
     * knows both the key type and the element type of the nested list.
     */
    static Map<String, ArrayList<TagDisplay>> cache_tag_map = new HashMap();

    public void readFrom(JceInputStream _is) {
        this.tag_type_name = (ArrayList) _is.read(cache_titles, 0, false);
        this.tag_map = (Map) _is.read(cache_tag_map, 1, false);
    }

    static {
        // 初始化 ArrayList
        cache_titles.add("");

        // 初始化 Map
        ArrayList<TagDisplay> tagList = new ArrayList();
        tagList.add(new TagDisplay());
        cache_tag_map.put("", tagList);
    }

    @Override
    public String toString() {
        return "SearchTagRsp{" +
                "tag_type_name=" + tag_type_name +
                ", tag_map=" + tag_map +
                '}';
    }
}
