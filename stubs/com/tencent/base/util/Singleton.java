// Stands in for the WNS SDK's lazy holder (com.tencent.base.util.Singleton): create() runs once, on
// the first get().
package com.tencent.base.util;

public abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        T instance = mInstance;
        if (instance == null) {
            synchronized (this) {
                instance = mInstance;
                if (instance == null) {
                    instance = create();
                    mInstance = instance;
                }
            }
        }
        return instance;
    }
}
