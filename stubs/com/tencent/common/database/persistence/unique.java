/*
 * Stands in for the persistence library's @unique: marks the field that EntityManager.insertOrUpdate
 * matches an existing row on (the column is created UNIQUE).
 */
package com.tencent.common.database.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface unique {
}
