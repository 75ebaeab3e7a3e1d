/*
 * Builds and maintains one SQLite database per user id. `build` lazily creates a wrapper
 * `SQLiteOpenHelper` around the inner Android helper. That helper opens "<uin>.db" with a cursor
 * factory that passes every string and blob read through `SecurityUtils`, and with an error
 * handler that hands corruption to Android's default handler. A new file gets the four entity
 * tables from `createDatabase`. A version change runs `checkColumnChange`, which walks
 * `sqlite_master`, matches each table to an entity class, gathers statements through
 * `EntityManager` reflection and runs them in one transaction. On every open, reflection raises
 * the SQL statement cache size before the handle is used.
 */
package com.tencent.seenew.data.db;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.common.BaseApplication;
import com.tencent.common.database.persistence.EntityManager;
import com.tencent.common.database.persistence.EntityManagerFactory;
import com.tencent.common.database.persistence.SQLiteOpenHelper;
import com.tencent.common.database.persistence.SecurityUtils;
import com.tencent.common.database.persistence.TableBuilder;
import com.tencent.common.log.QLog;
import com.tencent.util.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FSEntityManagerFactory extends EntityManagerFactory {

    public static final String DB_NAME = "FS_";

    /**
     * The Android helper created once by build; the wrapper in dbHelper delegates to it.
     */
    protected SQLiteOpenHelperImpl mInnerDbHelper;
    public String name;
    protected boolean bUpdated = false;
    // db 版本号
    private static final int DB_VERSION = 101;
    private static final int FLAG_CHECK_AUTHENTICATION = -1;

    // 额外的实体类
    private static final Class[] EXTRA_CLASSES = {
    };
    // 强制剔除表，赋为空会根据包名查找一致的类名解析
    private static final String[] FORCE_IGNORED_TABLE = {
    };
    // 系统表，这个不用处理
    private static final String[] SYSTEM_TABLE = {"android_metadata", "sqlite_sequence"};
    // 没有实体类的表，也进行 ignored
    private static final String[] NO_ENTITY_TABLE = {
    };
    /**
     * Instance log tag used by the inner helper and the error handler; static code logs under STAG
     * instead.
     */
    protected String TAG = "QQEntityManagerFactory";
    // 报告表名
    private static List<String> mReportedTable;
    private static final String STAG = "QQEntityManagerFactory";

    public boolean isUpdated() {
        return bUpdated;
    }

    /**
     * Cache set by the first build call; later calls return this same helper, even if they pass a
     * different uin.
     */
    protected SQLiteOpenHelper dbHelper;

    public FSEntityManagerFactory(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public SQLiteOpenHelper build(String uin) {
        if (dbHelper == null) {
            // The file name is the uin plus ".db", e.g. "12345" gives "12345.db". The null cursor
            // factory has no effect because the inner constructor always installs its own Factory.
            mInnerDbHelper = new SQLiteOpenHelperImpl(uin + ".db", null, DB_VERSION, new QQDatabaseErrorHandler());

            QLog.d(TAG, 1, "walFlag: " + SQLiteOpenHelper.WAL_ENABLE);
            dbHelper = new SQLiteOpenHelper(mInnerDbHelper);
            QLog.d(TAG, 1, "new SQLiteOpenHelper = : ", dbHelper);
        }
        return dbHelper;
    }

    /**
     * Runs from onCreate and again after dropAllTable; each CREATE statement is generated by
     * TableBuilder from a fresh entity instance.
     */
    protected void createDatabase(SQLiteDatabase database) {
        database.execSQL(TableBuilder.createSQLStatement(new TicketInfo()));
        database.execSQL(TableBuilder.createSQLStatement(new UserInfo()));
        database.execSQL(TableBuilder.createSQLStatement(new TagHistory()));
        database.execSQL(TableBuilder.createSQLStatement(new TagSearchHistory()));
    }

    /**
     * Used by checkColumnChange as the prefix for Class.forName, so a table named "Foo" is
     * resolved as "com.tencent.seenew.data.Foo"; tables with no such class get no statements.
     */
    protected String getPackageName() {
        return "com.tencent.seenew.data";
    }

    /**
     * Overridable hook; a subclass that returns a different package from getPackageName changes
     * which classes the tables resolve to.
     */
    protected void upgradeDatabase(SQLiteDatabase database,
                                 int oldVersion, int newVersion) {
        String packageName = this.getPackageName();
        checkColumnChange(packageName, database, oldVersion, newVersion);
    }

    /**
     * Works in two phases: a scan that drops some tables at once and collects statements, then one
     * transaction that runs the collected statements in scan order.
     */
    public static void checkColumnChange(String packageName, SQLiteDatabase database, int oldVersion, int newVersion) {
        // SQLite matches identifiers case-insensitively, so "Sqlite_master" reads the schema
        // table.
        Cursor tableCursor = database.rawQuery("select distinct tbl_name from Sqlite_master", (String[]) null);
        ArrayList statements = new ArrayList();
        if (tableCursor != null) {
            Map<String, Class> extraClassMap = null;

            while (tableCursor.moveToNext()) {
                Class entityClass = null;
                // Names are passed through SecurityUtils.decode before they are compared with the
                // filter lists or used as class names.
                String tableName = SecurityUtils.decode(tableCursor.getString(0));
                // The CREATE sql of this one table; its cursor is handed to
                // extractedStatementByReflect to compare with the entity class.
                Cursor sqlCursor = database.rawQuery("select sql from sqlite_master where type=? and name=?", new String[]{"table", tableName});
                if (sqlCursor != null) {
                    // A table is skipped when it is in SYSTEM_TABLE, NO_ENTITY_TABLE or
                    // FORCE_IGNORED_TABLE; only SYSTEM_TABLE has entries here.
                    if (!ArrayUtils.contains(SYSTEM_TABLE, tableName) && !ArrayUtils.contains(NO_ENTITY_TABLE, tableName)) {
                        if (!ArrayUtils.contains(FORCE_IGNORED_TABLE, tableName)) {
                            // These drops run immediately during the scan, outside the transaction
                            // below, so they stay done even if a later statement fails.
                            if (needToDrop(tableName, oldVersion, newVersion)) {
                                database.execSQL(TableBuilder.dropSQLStatement(tableName));
                            } else {
                                // Built at most once per call and only if some table reaches this
                                // point.
                                if (extraClassMap == null) {
                                    extraClassMap = generateExtraClassMap(EXTRA_CLASSES);
                                }

                                if (extraClassMap.containsKey(tableName)) {
                                    entityClass = (Class) extraClassMap.get(tableName);
                                    if (QLog.isColorLevel()) {
                                        QLog.d(STAG, 2, "check table: " + tableName + " / " + entityClass.getName());
                                    }
                                }

                                // The explicit map wins; otherwise the class must sit in the
                                // package under the exact table name.
                                if (entityClass == null) {
                                    try {
                                        entityClass = Class.forName(packageName + "." + tableName);
                                    } catch (ClassNotFoundException e) {
                                        if (QLog.isColorLevel()) {
                                            QLog.d(STAG, 2, "find unknown table: " + tableName);
                                        }
                                    }
                                }
                            }
                        } else if (QLog.isColorLevel()) {
                            QLog.d(STAG, 2, "check table with " + tableName + " is force ignored");
                        }
                    } else if (QLog.isColorLevel()) {
                        QLog.d(STAG, 2, "check table with " + tableName + " is system or no entity table");
                    }

                    // Only tables whose class resolved add statements; unknown tables are left as
                    // they are.
                    if (entityClass != null) {
                        EntityManager.extractedStatementByReflect(statements, tableName, sqlCursor, entityClass);
                    }

                    // Closed on every iteration, so each table opens and releases one cursor.
                    sqlCursor.close();
                }
            }

            tableCursor.close();
        }

        // The logging begin and end calls are paired around the transaction, with the end inside
        // finally.
        com.tencent.common.database.persistence.SQLiteDatabase.beginTransactionLog();
        database.beginTransaction();

        // If any statement throws, setTransactionSuccessful is skipped, endTransaction rolls back
        // every collected statement, and the exception propagates to onUpgrade.
        try {
            Iterator iterator = statements.iterator();
            while (iterator.hasNext()) {
                String statement = (String) iterator.next();
                database.execSQL(statement);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            com.tencent.common.database.persistence.SQLiteDatabase.endTransactionLog();
        }
    }

    /**
     * Keyed by simple class name so a table named after the class matches; with duplicate simple
     * names, the later class replaces the earlier.
     */
    private static Map<String, Class> generateExtraClassMap(Class[] classes) {
        HashMap classMap = new HashMap(classes.length);
        Class[] classArray = classes;
        int length = classes.length;

        for (int i = 0; i < length; ++i) {
            Class clazz = classArray[i];
            classMap.put(clazz.getSimpleName(), clazz);
        }

        return classMap;
    }

    /**
     * True only for names starting with "RedPacketData_" when oldVersion is below 214, e.g.
     * "RedPacketData_7" with oldVersion 100 gives true; newVersion does not affect the result.
     */
    private static boolean needToDrop(String tableName, int oldVersion, int newVersion) {
        if (tableName.startsWith("RedPacketData_")) {
            if (oldVersion < 214) {
                return true;
            }
        }

        return false;
    }

    private static void reportUnknownTable(String tableName) {
        mReportedTable.add(tableName);
        QLog.d(STAG, 1, "report unknown table: " + tableName);
    }

    /**
     * Opens an in-memory database, so no file is touched, and returns sqlite_version() as reported
     * by the platform's SQLite. Any Throwable gives "0", and the cursor and database are closed in
     * every case.
     */
    public static String getSqliteLibraryVersion() {
        Cursor cursor = null;
        String version = "";
        SQLiteDatabase database = null;

        try {
            database = SQLiteDatabase.openOrCreateDatabase(":memory:", (SQLiteDatabase.CursorFactory) null);

            // The loop body is empty: the update clause appends column 0 of each row, and the
            // query yields a single row.
            for (cursor = database.rawQuery("select sqlite_version() AS sqlite_version", (String[]) null); cursor.moveToNext(); version = version + cursor.getString(0)) {
            }
        } catch (Throwable e) {
            version = "0";
            QLog.e("DB", 1, "getSqliteLibraryVersion exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }

        }

        return version;
    }

    /**
     * Android helper bound to the outer factory; it keeps the last handles returned for reading
     * and writing so close can release them.
     */
    protected class SQLiteOpenHelperImpl extends android.database.sqlite.SQLiteOpenHelper {
        private String databaseName;
        private   SQLiteDatabase mInnerDb;
        private  SQLiteDatabase dbW;
        private  SQLiteDatabase dbR;
        /**
         * Value written into the connection configuration's maxSqlCacheSize in onOpen.
         */
        private final int LRU_MAX_SIZE = 150;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public SQLiteOpenHelperImpl(String name, SQLiteDatabase.CursorFactory factory, int version, QQDatabaseErrorHandler errorHandler) {
            // Uses the application context and always installs Factory, so every cursor on this
            // database decodes strings and blobs.
            super(BaseApplication.getContext(), name, new Factory(), version, errorHandler);
            this.databaseName = name;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "[DB]" + this.databaseName + " onCreate");
            }
            createDatabase(database);
        }

        @Override
        public void onOpen(SQLiteDatabase myDB) {
            super.onOpen(myDB);
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "[DB]" + this.databaseName + " onOpen");
            }
            // Kept so the public dropAllTable can act on the last opened handle; it stays null
            // until the first open.
            mInnerDb = myDB;
            try {
                // Reads SQLiteDatabase's private configuration and sets its maxSqlCacheSize to
                // LRU_MAX_SIZE. It then passes that configuration to the connection pool's
                // reconfigure so the new size takes effect. The four caught reflection exceptions
                // are only logged, leaving the database open with its prior cache size.
                final String mConfigurationLocked = "mConfigurationLocked";
                Field mConfiguration = SQLiteDatabase.class.getDeclaredField(mConfigurationLocked);
                mConfiguration.setAccessible(true);
                Object obj = mConfiguration.get(myDB);
                Class<? extends Object> class1 = obj.getClass();
                Field cacheSize = class1.getDeclaredField("maxSqlCacheSize");
                cacheSize.setAccessible(true);
                cacheSize.set(obj, LRU_MAX_SIZE);
                final String mConnectionPoolLocked = "mConnectionPoolLocked";
                Field mConnectionPool = SQLiteDatabase.class.getDeclaredField(mConnectionPoolLocked);
                mConnectionPool.setAccessible(true);
                Object pool = mConnectionPool.get(myDB);
                class1 = pool.getClass();
                Method[] methodArr = class1.getDeclaredMethods();
                Method method = null;
                final String reconfigure = "reconfigure";
                // Takes the first declared method named reconfigure, whatever its parameters; if
                // none exists, only a warning is logged.
                for (Method mt : methodArr) {
                    if (TextUtils.equals(mt.getName(), reconfigure)) {
                        method = mt;
                        break;
                    }
                }
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(pool, obj);
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "[DB]" + this.databaseName + " LRU MAX SIZE = " + LRU_MAX_SIZE);
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.w(TAG, 2, "[DB]" + this.databaseName + " not find reconfigure()");
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "[DB]" + this.databaseName + "  onOpen", e);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "[DB]" + this.databaseName + "  onOpen", e);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "[DB]" + this.databaseName + "  onOpen", e);
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "[DB]" + this.databaseName + "  onOpen", e);
                }
            }

        }


        /**
         * Acts on the handle stored by the last onOpen.
         */
        public void dropAllTable() {
            dropAllTable(mInnerDb);
        }

        /**
         * 删除所有的表。
         */
        private void dropAllTable(SQLiteDatabase database) {
            String[] table = getAllTableName(database);

            if (table != null) {
                for (String str : table) {
                    // Skipped because SQLite does not allow dropping sqlite_-prefixed tables, and
                    // Android keeps locale data in android_metadata.
                    if ("android_metadata".equals(str) || "sqlite_sequence".equals(str)) {
                        continue;
                    }
                    // Each drop has its own try, so one failing table does not stop the rest from
                    // being dropped.
                    try {
                        database.execSQL(TableBuilder.dropSQLStatement(str));

                    } catch (SQLiteException sle) {
                        sle.printStackTrace();
                        if (QLog.isColorLevel()) {
                            QLog.w(TAG, 2, "[DB] dropAllTable " + str, sle);
                        }
                    }


                }
            }

            // Recreates the four entity tables, so the result is an empty database with the
            // current schema.
            onCreate(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "[DB]" + this.databaseName + " onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);
            }
            upgradeDatabase(database, oldVersion, newVersion);


            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "[DB] onUpgrade end");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        /**
         * Returns null when the schema has no rows or the query throws; otherwise the array is
         * sized from getCount and filled in cursor order.
         */
        private String[] getAllTableName(SQLiteDatabase database) {
            Cursor cursor = null;

            String[] tableNames = null;
            try {
                cursor = database.rawQuery("select distinct tbl_name from Sqlite_master", null);
                int index = 0;
                String tableName;
                if (cursor != null && cursor.moveToFirst()) {
                    tableNames = new String[cursor.getCount()];
                    do {
                        tableName = SecurityUtils.decode(cursor.getString(0));
                        tableNames[index++] = tableName;
                    } while (cursor.moveToNext());
                }

                return tableNames;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return tableNames;
        }

        @Override
        public void close() {
            QLog.e(TAG, 1, "SQLiteOpenHelperImpl close");
            try {
                if (dbR != null && dbR.isOpen()) {
                    dbR.close();
                    dbR = null;
                }
                if (dbW != null && dbW.isOpen()) {
                    dbW.close();
                    dbW = null;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            // If opening fails, the exception is printed and rethrown to the caller.
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                this.dbW = db;
                this.dbW.setLockingEnabled(false);

            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
            return this.dbW;
        }

        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {
            // On failure the previous cached handle is returned.
            try {
                SQLiteDatabase db = super.getReadableDatabase();
                this.dbR = db;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.dbR;
        }

    }

    // 读取时对字符串和二进制内容解码的 Cursor 工厂
    private class Factory implements SQLiteDatabase.CursorFactory {
        /**
         * Every cursor created for this database is an SQLiteCursor that post-processes getString
         * and getBlob; other getters return raw values.
         */
        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            return new SQLiteCursor(db, masterQuery, editTable, query) {
                @Override
                public String getString(int columnIndex) {
                    String str = super.getString(columnIndex);
                    // If decoding throws, the raw stored string is returned instead.
                    try {
                        str = SecurityUtils.decode(str);

                    } catch (Exception e) {
                    }
                    return str;
                }

                @Override
                public byte[] getBlob(int columnIndex) {

                    // Blobs go through SecurityUtils.xor with no exception handling, so its
                    // failures reach the caller.
                    return SecurityUtils.xor(super.getBlob(columnIndex));
                }

            };
        }
    }
    /**
     * Logs the path of the corrupt database, then delegates to Android's
     * DefaultDatabaseErrorHandler, which deletes the database files.
     */
    private class QQDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler defaultErrorHandler = new DefaultDatabaseErrorHandler();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public QQDatabaseErrorHandler() {

        }


        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            try {

                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "[SQLiteDatabaseCorruptException]Corruption reported by sqlite on database: " + dbObj.getPath());
                }
                defaultErrorHandler.onCorruption(dbObj);

            } catch (StackOverflowError e) {
                defaultErrorHandler.onCorruption(dbObj);
            }
        }

    }
}
