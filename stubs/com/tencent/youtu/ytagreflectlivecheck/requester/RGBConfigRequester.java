// Stands in for the YouTu reflect liveness check's colour-sequence requester
// (com.tencent.youtu.ytagreflectlivecheck.requester.RGBConfigRequester): the app fetches the
// sequence from its backend and hands it back as JSON {"color_data": ...}.
package com.tencent.youtu.ytagreflectlivecheck.requester;

public abstract class RGBConfigRequester {

    public interface RGBConfigRequestCallBack {
        void onSuccess(String json);
    }

    public abstract void request(RGBConfigRequestCallBack callBack);
}
