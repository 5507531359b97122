/*
 * Marks the message cache table; DUMY supplies its name through getStoreName.
 */
package com.dornemex.eas.eclite.cache;

public class MsgCacheItem extends StoreItem {

    public static final MsgCacheItem DUMY = new MsgCacheItem();
}
