/*
 * Lets each cache item subclass supply its table name without overriding anything.
 */
package com.dornemex.eas.eclite.cache;

/**
 * A cached item kept in a local store table; the table is named after the item's class.
 */
public abstract class StoreItem {

    public String getStoreName() {
        return getClass().getSimpleName();
    }
}
