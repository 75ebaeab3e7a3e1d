/*
 * Request that publishes a feed: upload id, string tags, a list of FeedRes resources, an LBSInfo
 * publish location, a list of GPS values, description, uid, integer categories, title and publish
 * time. Every tag from 0 to 9 is optional. writeTo skips null fields, and readFrom leaves absent
 * strings, lists and structs null. The static templates give the stream the element or struct type
 * for each list and nested read.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

import java.util.ArrayList;

public final class PublishFeedReq extends JceStruct {

    static LBSInfo cache_pub_location = new LBSInfo();
    static ArrayList<Integer> cache_category_list;
    static ArrayList<String> cache_tag = new ArrayList<>();
    static ArrayList<FeedRes> cache_res;
    static ArrayList<GPS> cache_res_location;
    public ArrayList<Integer> category_list;
    public String description;
    /**
     * This field is not part of the serialized form: writeTo and readFrom never touch it, so its
     * value does not survive a write and read round trip.
     */
    public int mLocalRequestId;
    public LBSInfo pub_location;
    public long pub_time;
    public ArrayList<FeedRes> res;
    public ArrayList<GPS> res_location;
    public ArrayList<String> tag;
    public String title;
    public String upload_id;
    public String uid;

    static {
        // Each template gets one sample element: an empty string, a FeedRes, a GPS and Integer 0,
        // matching the element types at tags 1, 2, 4 and 7.
        cache_tag.add("");
        cache_res = new ArrayList<>();
        cache_res.add(new FeedRes());
        cache_res_location = new ArrayList<>();
        cache_res_location.add(new GPS());
        cache_category_list = new ArrayList<>();
        cache_category_list.add(Integer.valueOf(0));
    }

    /**
     * Lists and pub_location start null, so writeTo omits them until they are assigned. Strings
     * start empty and are written as empty.
     */
    public PublishFeedReq() {
        this.upload_id = "";
        this.tag = null;
        this.res = null;
        this.pub_location = null;
        this.res_location = null;
        this.description = "";
        this.uid = "";
        this.category_list = null;
        this.title = "";
        this.pub_time = 0;
    }

    public void writeTo(JceOutputStream os) {
        if (this.upload_id != null) {
            os.write(this.upload_id, 0);
        }
        if (this.tag != null) {
            os.write(this.tag, 1);
        }
        if (this.res != null) {
            os.write(this.res, 2);
        }
        if (this.pub_location != null) {
            os.write(this.pub_location, 3);
        }
        if (this.res_location != null) {
            os.write(this.res_location, 4);
        }
        if (this.description != null) {
            os.write(this.description, 5);
        }
        if (this.uid != null) {
            os.write(this.uid, 6);
        }
        if (this.category_list != null) {
            os.write(this.category_list, 7);
        }
        if (this.title != null) {
            os.write(this.title, 8);
        }
        // pub_time is always written because it is a primitive long; it is the only tag here
        // without a null guard.
        os.write(this.pub_time, 9);
    }

    public void readFrom(JceInputStream is) {
        this.upload_id = is.readString(0, false);
        this.tag = (ArrayList) is.read(cache_tag, 1, false);
        this.res = (ArrayList) is.read(cache_res, 2, false);
        this.pub_location = (LBSInfo) is.read(cache_pub_location, 3, false);
        this.res_location = (ArrayList) is.read(cache_res_location, 4, false);
        this.description = is.readString(5, false);
        this.uid = is.readString(6, false);
        this.category_list = (ArrayList) is.read(cache_category_list, 7, false);
        this.title = is.readString(8, false);
        // If tag 9 is absent, the current pub_time is kept, which is 0 on a fresh object.
        this.pub_time = is.read(this.pub_time, 9, false);
    }
}
