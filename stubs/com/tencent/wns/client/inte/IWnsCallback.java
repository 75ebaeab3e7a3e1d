// Stand-in for the WNS SDK's callback interfaces (com.tencent.wns.client.inte.IWnsCallback).
package com.tencent.wns.client.inte;

public interface IWnsCallback {

    interface WnsTransferCallback {
        void onTransferFinished(IWnsResult.IWnsTransferResult result);
    }

    interface WnsBindCallback {
        void onBindFinished(IWnsResult.IWnsBindResult result);
    }
}
