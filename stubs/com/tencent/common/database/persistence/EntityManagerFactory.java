/*
 * Stands in for the persistence library's EntityManagerFactory: one per database name; a subclass
 * builds the open helper (build), and every EntityManager it creates works on that helper.
 */
package com.tencent.common.database.persistence;

public abstract class EntityManagerFactory {

    private final String mName;
    private SQLiteOpenHelper mHelper;

    public EntityManagerFactory(String name) {
        mName = name;
    }

    public abstract SQLiteOpenHelper build(String name);

    public synchronized EntityManager createEntityManager() {
        mHelper = build(mName);
        return new EntityManager(mHelper);
    }

    public synchronized void close() {
        if (mHelper != null) {
            mHelper.close();
        }
    }
}
