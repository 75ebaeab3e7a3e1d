// Stands in for the WNS SDK's parcel helpers (com.tencent.base.util.DataUtils): a byte array that
// may be null, as the Parcel itself writes one (length, -1 for null, then the bytes).
package com.tencent.base.util;

import android.os.Parcel;

public class DataUtils {
    public static void writeParcelBytes(Parcel dest, byte[] bytes) {
        dest.writeByteArray(bytes);
    }

    public static byte[] readParcelBytes(Parcel in) {
        return in.createByteArray();
    }
}
