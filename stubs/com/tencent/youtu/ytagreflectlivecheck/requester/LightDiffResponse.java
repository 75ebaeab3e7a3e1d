// Stands in for the YouTu reflect liveness check's result details
// (com.tencent.youtu.ytagreflectlivecheck.requester.LightDiffResponse): the backend's answer as
// the app handed it back.
package com.tencent.youtu.ytagreflectlivecheck.requester;

public class LightDiffResponse {
    public final String json;

    public LightDiffResponse(String json) {
        this.json = json;
    }
}
