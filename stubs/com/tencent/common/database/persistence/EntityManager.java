/*
 * Stands in for the persistence library's EntityManager: reads and writes Entity rows over
 * android.database.sqlite. A table is created the first time its class is used. Strings are stored
 * encoded and blobs xor-ed (SecurityUtils); the database's cursor factory decodes them on read.
 * Every call holds the helper's lock, so managers may be used from any thread.
 */
package com.tencent.common.database.persistence;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EntityManager {

    private final SQLiteOpenHelper mHelper;
    private final Set<Class<?>> mCreatedTables = new HashSet<Class<?>>();

    public EntityManager(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /** Replaces the row holding the same @unique value, if any; else adds one. */
    public void insertOrUpdate(Entity entity) {
        synchronized (mHelper) {
            List<Field> columns = TableBuilder.columns(entity.getClass());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            Object[] args = new Object[columns.size()];
            for (int i = 0; i < args.length; i++) {
                Field field = columns.get(i);
                names.append(i == 0 ? "" : ",").append(field.getName());
                marks.append(i == 0 ? "?" : ",?");
                args[i] = toStored(get(field, entity));
            }
            database(entity.getClass()).execSQL("INSERT OR REPLACE INTO " + entity.getClass().getSimpleName()
                    + " (" + names + ") VALUES (" + marks + ")", args);
        }
    }

    /** Every row of the table, oldest first. */
    public <T extends Entity> List<T> query(Class<T> clazz) {
        synchronized (mHelper) {
            List<T> rows = new ArrayList<T>();
            List<Field> columns = TableBuilder.columns(clazz);
            Cursor cursor = database(clazz).rawQuery("SELECT * FROM " + clazz.getSimpleName() + " ORDER BY rowid", null);
            try {
                while (cursor.moveToNext()) {
                    T row = clazz.getDeclaredConstructor().newInstance();
                    for (Field field : columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            field.set(row, fromCursor(cursor, index, field.getType()));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return rows;
        }
    }

    /** Deletes the rows of the entity's table that match where/args (the values as stored). */
    public void remove(Entity entity, String where, String[] args) {
        synchronized (mHelper) {
            database(entity.getClass()).delete(entity.getClass().getSimpleName(), where, args);
        }
    }

    public void clear(Class<? extends Entity> clazz) {
        synchronized (mHelper) {
            database(clazz).delete(clazz.getSimpleName(), null, null);
        }
    }

    public void close() {
        synchronized (mHelper) {
            mHelper.close();
        }
    }

    /**
     * Adds to statements an ALTER TABLE for each column of entity that the table's CREATE statement
     * (first row of createSqlCursor) lacks.
     */
    public static void extractedStatementByReflect(ArrayList statements, String tableName, Cursor createSqlCursor, Class entity) {
        if (!createSqlCursor.moveToFirst()) {
            return;
        }
        String sql = createSqlCursor.getString(0);
        Set<String> existing = new HashSet<String>();
        for (String definition : sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')')).split(",")) {
            existing.add(definition.trim().split("\\s+")[0].replaceAll("[\"`\\[\\]]", "").toLowerCase(Locale.ROOT));
        }
        for (Field field : TableBuilder.columns(entity)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                statements.add("ALTER TABLE " + tableName + " ADD COLUMN " + TableBuilder.columnDefinition(field));
            }
        }
    }

    private android.database.sqlite.SQLiteDatabase database(Class<?> clazz) {
        android.database.sqlite.SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!mCreatedTables.contains(clazz)) {
            try {
                db.execSQL(TableBuilder.createSQLStatement((Entity) clazz.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            mCreatedTables.add(clazz);
        }
        return db;
    }

    private static Object get(Field field, Entity entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object toStored(Object value) {
        if (value instanceof String) {
            return SecurityUtils.encode((String) value);
        } else if (value instanceof byte[]) {
            return SecurityUtils.xor((byte[]) value);
        }
        return value;
    }

    private static Object fromCursor(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
