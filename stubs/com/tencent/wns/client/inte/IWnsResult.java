// Stand-in for the WNS SDK's result interfaces (com.tencent.wns.client.inte.IWnsResult).
package com.tencent.wns.client.inte;

public interface IWnsResult {

    int getWnsCode();

    int getWnsSubCode();

    int getBizCode();

    String getErrMsg();

    interface IWnsTransferResult extends IWnsResult {
        /** The reply bytes of the backend, null when the request did not reach it. */
        byte[] getBusiBuffer();
    }

    interface IWnsBindResult extends IWnsResult {
    }
}
