/*
 * Reply to a style configuration request, encoded as a JCE struct whose tags 0 to 7 are shared by
 * writeTo and readFrom. result, reqType and seriesNo are always written and are required when
 * reading, so a message that lacks any of them fails to decode. The remaining fields are optional
 * in both directions.
 */
package com.tencent.seenew.ssomodel.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * RspStyleConfig：
 * 包含Style配置信息
 */
public final class RspStyleConfig extends JceStruct {

    /** 请求结果:0 成功，其他失败 */
    public int result = 0;

    /** 请求type(0:启动请求,1:风格切换) */
    public long reqType = 0;

    /** 包序号 */
    public long seriesNo = 0;

    /** 通知类型 */
    public int refreshType = 0;

    /** 刷新间隔 */
    public int refreshTime = 0;

    /** 1:退出 */
    public int action = 0;

    /** 公共消息字段 */
    public String commonMsg = "";

    /**
     * Configuration entries returned as string pairs under tag 7; they are left out of the output
     * when the map is null.
     */
    public Map<String, String> mConfig = null;

    public RspStyleConfig() {
    }

    public RspStyleConfig(int result, long reqType, long seriesNo, int refreshType, int refreshTime, int action,
                          String commonMsg, Map<String, String> mConfig) {
        this.result = result;
        this.reqType = reqType;
        this.seriesNo = seriesNo;
        this.refreshType = refreshType;
        this.refreshTime = refreshTime;
        this.action = action;
        this.commonMsg = commonMsg;
        this.mConfig = mConfig;
    }

    /**
     * Sample map with one empty-string pair; it gives the decoder the String to String types it
     * needs for tag 7.
     */
    static Map<String, String> cache_mConfig;

    static {
        cache_mConfig = new HashMap<>();
        cache_mConfig.put("", "");
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(result, 0);
        _os.write(reqType, 1);
        _os.write(seriesNo, 2);
        _os.write(refreshType, 3);
        _os.write(refreshTime, 4);
        _os.write(action, 5);
        // Only the two reference fields are null-checked; the six primitives are written every
        // time.
        if (null != commonMsg) {
            _os.write(commonMsg, 6);
        }
        if (null != mConfig) {
            _os.write(mConfig, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 0 to 2 are required and decoding fails if any is absent; tags 3 to 5 keep their
        // current values when missing.
        result = _is.read(result, 0, true);
        reqType = _is.read(reqType, 1, true);
        seriesNo = _is.read(seriesNo, 2, true);
        refreshType = _is.read(refreshType, 3, false);
        refreshTime = _is.read(refreshTime, 4, false);
        action = _is.read(action, 5, false);
        commonMsg = _is.readString(6, false);
        mConfig = (Map<String, String>) _is.read(cache_mConfig, 7, false);
    }
}
