/*
 * Liveness-check request carrying the colour jump sequence and a video URL as JCE strings under
 * tags 0 and 1. writeTo skips either string when it is null, and readFrom treats both tags as
 * optional, so an empty message decodes without error.
 */
package com.tencent.seenew.ssomodel.youtu;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * ReqReflect：
 * 请求优图检测活体照片(集合)
 */
public final class ReqReflect extends JceStruct {

    /** 用户color照片跳变序列 */
    public String color_data = "";

    /** 用户视频(url方式) */
    public String reflect_data_url = "";

    public ReqReflect() {
    }

    public ReqReflect(String color_data, String reflect_data_url) {
        this.color_data = color_data;
        this.reflect_data_url = reflect_data_url;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != color_data) {
            _os.write(color_data, 0);
        }
        if (null != reflect_data_url) {
            _os.write(reflect_data_url, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag order must match writeTo: 0 is the colour data, 1 is the URL.
        color_data = _is.readString(0, false);
        reflect_data_url = _is.readString(1, false);
    }
}
