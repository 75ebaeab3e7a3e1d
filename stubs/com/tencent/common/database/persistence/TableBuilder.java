/*
 * Stands in for the persistence library's TableBuilder: the SQL that creates or drops the table of
 * an Entity class. Table = simple class name; columns = public non-static fields not marked
 * @notColumn whose type can be stored; the @unique field is created UNIQUE.
 */
package com.tencent.common.database.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TableBuilder {

    public static String createSQLStatement(Entity entity) {
        Class<?> clazz = entity.getClass();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
        List<Field> columns = columns(clazz);
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(columnDefinition(field));
            if (field.isAnnotationPresent(unique.class)) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(")").toString();
    }

    public static String dropSQLStatement(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    static List<Field> columns(Class<?> clazz) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(notColumn.class)
                    && type(field.getType()) != null) {
                columns.add(field);
            }
        }
        return columns;
    }

    /** "name TYPE", as used in CREATE TABLE and ALTER TABLE ... ADD COLUMN. */
    static String columnDefinition(Field field) {
        return field.getName() + " " + type(field.getType());
    }

    private static String type(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        }
        return null;
    }
}
