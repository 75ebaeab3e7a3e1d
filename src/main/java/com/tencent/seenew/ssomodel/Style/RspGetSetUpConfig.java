/*
 * Carries a setup-config response through JCE tag-based encoding. writeTo emits bind_type and each
 * non-null nickname or config under tags 0 to 3, and readFrom decodes the same tags back into the
 * fields.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspGetSetUpConfig extends JceStruct {
    /**
     * Static prototype that tells the stream which struct type to decode at tag 3, so every
     * instance reads through the same one.
     */
    static SwitchConfig cache_config = new SwitchConfig();
    public int bind_type = 0;
    public String qq_nickname = "";
    public String wx_nickname = "";
    public SwitchConfig config = null;

    public RspGetSetUpConfig() {
    }

    public RspGetSetUpConfig(int bind_type, String qq_nickname, String wx_nickname, SwitchConfig config) {
        this.bind_type = bind_type;
        this.qq_nickname = qq_nickname;
        this.wx_nickname = wx_nickname;
        this.config = config;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(bind_type, 0);
        if (qq_nickname != null) {
            _os.write(qq_nickname, 1);
        }

        if (wx_nickname != null) {
            _os.write(wx_nickname, 2);
        }

        if (config != null) {
            _os.write(config, 3);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.bind_type = _is.read(this.bind_type, 0, false);
        this.qq_nickname = _is.readString(1, false);
        this.wx_nickname = _is.readString(2, false);
        this.config = (SwitchConfig) _is.read(cache_config, 3, false);
    }
}
