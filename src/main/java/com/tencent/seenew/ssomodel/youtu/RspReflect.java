/*
 * Result of a liveness and comparison check, encoded as three integer codes under JCE tags 0 to 2.
 * writeTo always writes all three codes, but readFrom treats each one as optional, so a missing
 * code keeps whatever value the object already held, which is 0 on a newly constructed instance.
 */
package com.tencent.seenew.ssomodel.youtu;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * RspReflect：
 * 返回值
 */
public final class RspReflect extends JceStruct {

    /** 返回码:0表示成功返回，-1表示半静态 */
    public int error_code = 0;

    /** 活体检测结果:0表示活体成功通过，-1表示活体失败，1 成功不通过-数字越大活体置信度越低 */
    public int live_error_code = 0;

    /** 比对结果:0表示比对成功通过，-1表示比对失败 > 0 表示比对失败， 数字越大置信度越低 */
    public int compare_error_code = 0;

    public RspReflect() {
    }

    public RspReflect(int error_code, int live_error_code, int compare_error_code) {
        this.error_code = error_code;
        this.live_error_code = live_error_code;
        this.compare_error_code = compare_error_code;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(error_code, 0);
        _os.write(live_error_code, 1);
        _os.write(compare_error_code, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Because 0 means success for each code, a fresh instance that reads a message with these
        // tags absent reports success for all three.
        error_code = _is.read(error_code, 0, false);
        live_error_code = _is.read(live_error_code, 1, false);
        compare_error_code = _is.read(compare_error_code, 2, false);
    }

}
