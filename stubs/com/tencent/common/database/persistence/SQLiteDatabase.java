/*
 * Stands in for the persistence library's SQLiteDatabase: here only its transaction log, which the
 * app calls around the statements of a schema upgrade. It logs how long the transaction took.
 */
package com.tencent.common.database.persistence;

import android.os.SystemClock;
import android.util.Log;

public class SQLiteDatabase {

    private static final String TAG = "SQLiteDatabase";
    private static final ThreadLocal<Long> sBegin = new ThreadLocal<Long>();

    public static void beginTransactionLog() {
        sBegin.set(SystemClock.uptimeMillis());
    }

    public static void endTransactionLog() {
        Long begin = sBegin.get();
        sBegin.remove();
        if (begin != null) {
            Log.d(TAG, "transaction took " + (SystemClock.uptimeMillis() - begin) + " ms");
        }
    }
}
