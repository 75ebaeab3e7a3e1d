/*
 * Wraps one SwitchConfig struct under optional JCE tag 0 for a set request.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqSetSwitchConfig extends JceStruct {
    /**
     * Shared template that tells readFrom which struct type to decode at tag 0.
     */
    static SwitchConfig cache_config;
    public SwitchConfig config = null;

    public ReqSetSwitchConfig() {

    }

    public ReqSetSwitchConfig(SwitchConfig config) {
        this.config = config;
    }

    public void writeTo(JceOutputStream _os) {
        // A null config writes nothing.
        if (config != null) {
            _os.write(config, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        // Without tag 0 in the input, config becomes null.
        this.config = (SwitchConfig) _is.read(cache_config, 0, false);
    }

    static {
        cache_config = new SwitchConfig();
    }
}
