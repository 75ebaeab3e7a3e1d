/*
 * Stands in for the persistence library's SQLiteOpenHelper: wraps the framework open helper that
 * an EntityManagerFactory builds, and opens its database with write-ahead logging if WAL_ENABLE.
 */
package com.tencent.common.database.persistence;

public class SQLiteOpenHelper {

    public static boolean WAL_ENABLE = true;

    private final android.database.sqlite.SQLiteOpenHelper mInner;

    public SQLiteOpenHelper(android.database.sqlite.SQLiteOpenHelper inner) {
        mInner = inner;
        inner.setWriteAheadLoggingEnabled(WAL_ENABLE);
    }

    public android.database.sqlite.SQLiteDatabase getWritableDatabase() {
        return mInner.getWritableDatabase();
    }

    public void close() {
        mInner.close();
    }
}
