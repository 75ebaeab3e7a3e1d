// Stand-in for the WNS SDK's push message (com.tencent.wns.client.data.PushData).
package com.tencent.wns.client.data;

public class PushData {
    private final byte[] data;

    public PushData(byte[] data) {
        this.data = data;
    }

    /** The pushed payload (base64 text of a JCE struct for this app). */
    public byte[] getData() {
        return data;
    }
}
