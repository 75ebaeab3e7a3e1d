/*
 * A plain mutable holder that pairs a LocalWorksInfo with an int progress; it does no JCE
 * encoding, and its setters accept any value without checks.
 */
package com.tencent.seenew.ssomodel.Style;

import com.tencent.seenew.data.db.LocalWorksInfo;

public class WorkProgress {
    private LocalWorksInfo localWorksInfo;

    private int progress;

    public LocalWorksInfo getLocalWorksInfo() {
        return localWorksInfo;
    }

    public void setLocalWorksInfo(LocalWorksInfo localWorksInfo) {
        this.localWorksInfo = localWorksInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
