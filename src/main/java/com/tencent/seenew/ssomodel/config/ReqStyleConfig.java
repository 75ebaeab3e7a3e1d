/*
 * Request message for style configuration, encoded as a JCE struct in which writeTo puts each
 * field under a fixed numeric tag from 0 to 8 and readFrom reads the same tags back. The tag
 * numbers, not the order of the fields, tie the two methods together, so a change to one must be
 * matched in the other. When reading, only tag 0 (reqType) is required. The static cache objects
 * tell the decoder which types to build for the nested location struct and the parameter map.
 */
package com.tencent.seenew.ssomodel.config;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * ReqStyleConfig：
 *  包含请求样式配置的信息
 */
public final class ReqStyleConfig extends JceStruct {

    /*  请求type(0:启动请求,1:风格切换) */
    public long reqType = 0;
    /** 请求者QQ */
    public long uin = 0;

    /** 平台标示:android/ios/windows */
    public String platform = "";
    /** 版本号 */
    public String version = "";

    /**
     * 当前网络制式：
     * 0:unknow
     * 1：cmwap    2：cmnet
     * 3: uniwap   4: uninet
     * 5: ctwap    6：ctnet
     * 7: wifi
     */
    public int iNetType = 0;

    /** 地理位置信息 */
    public LBSInfo lbsInfo = null;

    /** 包序号 */
    public long seriesNo = 0;

    /** 公共消息字段 */
    public String commonMsg = "";

    /**
     * Extra key/value parameters carried under tag 8; nothing is written for them when the map is
     * null.
     */
    public Map<String, String> mParameter = null;

    public ReqStyleConfig() {
    }

    public ReqStyleConfig(long reqType, long uin, String platform, String version, int iNetType, LBSInfo lbsInfo,
                          long seriesNo, String commonMsg, Map<String, String> mParameter) {
        this.reqType = reqType;
        this.uin = uin;
        this.platform = platform;
        this.version = version;
        this.iNetType = iNetType;
        this.lbsInfo = lbsInfo;
        this.seriesNo = seriesNo;
        this.commonMsg = commonMsg;
        this.mParameter = mParameter;
    }

    /**
     * Sample objects passed to JceInputStream.read so it knows which types to decode for tags 5
     * and 8; one copy is shared by every instance.
     */
    static LBSInfo cache_lbsInfo = new LBSInfo();
    static Map<String, String> cache_mParameter;

    static {
        // The single empty-string pair gives the decoder sample key and value types, so tag 8 is
        // decoded as a String to String map.
        cache_mParameter = new HashMap<>();
        cache_mParameter.put("", "");
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(reqType, 0);
        _os.write(uin, 1);

        // Null reference fields are skipped, so a null field is simply absent from the encoded
        // message instead of being sent as an empty value.
        if (null != platform) {
            _os.write(platform, 2);
        }
        if (null != version) {
            _os.write(version, 3);
        }
        _os.write(iNetType, 4);
        if (null != lbsInfo) {
            _os.write(lbsInfo, 5);
        }
        _os.write(seriesNo, 6);
        if (null != commonMsg) {
            _os.write(commonMsg, 7);
        }
        if (null != mParameter) {
            _os.write(mParameter, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 0 makes the read fail, while a missing optional primitive keeps the value
        // the field already holds.
        reqType = _is.read(reqType, 0, true);
        uin = _is.read(uin, 1, false);
        platform = _is.readString(2, false);
        version = _is.readString(3, false);
        iNetType = _is.read(iNetType, 4, false);
        lbsInfo = (LBSInfo) _is.read(cache_lbsInfo, 5, false);
        seriesNo = _is.read(seriesNo, 6, false);
        commonMsg = _is.readString(7, false);
        mParameter = (Map<String, String>) _is.read(cache_mParameter, 8, false);
    }
}
