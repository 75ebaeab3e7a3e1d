/*
 * Encodes a feedback submission: service_id, four strings, a list of attachment URLs and a string
 * map occupy tags 0 to 6 in that order. writeTo always emits service_id and skips every other
 * field that is null. readFrom decodes the same tags, using the static caches as type samples for
 * the list and the map.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SubmitFeedbackReq extends JceStruct {
    /**
     * Defaults to 2; readFrom falls back to the current value, so a message without tag 0 leaves 2
     * in place on a fresh instance.
     */
    public int service_id = 2;
    public String uid = "";
    public String object_id = "";
    public String category_id = "";
    public String detail = "";
    public ArrayList<String> attachment_url = null;
    public Map<String, String> extra_info = null;

    public SubmitFeedbackReq() {
    }

    public SubmitFeedbackReq(int service_id, String uid, String object_id, String category_id, String detail,
            ArrayList<String> attachment_url, Map<String, String> extra_info) {
        this.service_id = service_id;
        this.uid = uid;
        this.object_id = object_id;
        this.category_id = category_id;
        this.detail = detail;
        this.attachment_url = attachment_url;
        this.extra_info = extra_info;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.service_id, 0);
        if (this.uid != null) {
            _os.write(this.uid, 1);
        }

        if (this.object_id != null) {
            _os.write(this.object_id, 2);
        }

        if (this.category_id != null) {
            _os.write(this.category_id, 3);
        }

        if (this.detail != null) {
            _os.write(this.detail, 4);
        }

        if (this.attachment_url != null) {
            _os.write(this.attachment_url, 5);
        }

        if (this.extra_info != null) {
            _os.write(this.extra_info, 6);
        }

    }

    static int cache_service_id = 0;
    /**
     * The empty string added in the static block gives the decoder the element type for tag 5.
     */
    static ArrayList<String> cache_attachment_url = new ArrayList();
    /**
     * The empty-string pair added below gives the decoder the key and value types for tag 6.
     */
    static Map<String, String> cache_extra_info = new HashMap();

    public void readFrom(JceInputStream _is) {
        this.service_id = _is.read(this.service_id, 0, false);
        this.uid = _is.readString(1, false);
        this.object_id = _is.readString(2, false);
        this.category_id = _is.readString(3, false);
        this.detail = _is.readString(4, false);
        this.attachment_url = (ArrayList) _is.read(cache_attachment_url, 5, false);
        this.extra_info = (Map) _is.read(cache_extra_info, 6, false);
    }

    static {
        cache_attachment_url.add("");
        cache_extra_info.put("", "");
    }
}
