/*
 * Stands in for the persistence library's Entity: the base class of the rows the app keeps in its
 * databases. A subclass is one table, named after its simple class name; its public non-static
 * fields, less those marked @notColumn, are the columns (see TableBuilder).
 */
package com.tencent.common.database.persistence;

public class Entity {
}
