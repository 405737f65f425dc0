/*
 * Base for a unit of work that produces a T from execute and may throw. Callers inject a storage
 * object through setStorage before running, subclasses read it via getStorage, and getId is
 * derived from the runtime class.
 */
package com.synevik.library.core;

import com.synevik.library.storage.AbstractStorage;

public abstract class AbstractCommand<T> {

    private AbstractStorage mAbstractStorage;

    public abstract T execute() throws Exception;

    /**
     * Returns null for anonymous or local subclasses, which have no canonical name.
     */
    public String getId() {
        return getClass().getCanonicalName();
    }

    protected AbstractStorage getStorage() {
        return mAbstractStorage;
    }

    public void setStorage(AbstractStorage abstractStorage) {
        mAbstractStorage = abstractStorage;
    }

    public static enum Type {

        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        PATCH("PATCH");

        public final String mKey;

        Type(String key) {
            mKey = key;
        }

    }

}
