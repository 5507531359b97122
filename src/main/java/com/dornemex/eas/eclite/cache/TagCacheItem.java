/*
 * Marks the tag cache table; DUMY supplies its name through getStoreName.
 */
package com.dornemex.eas.eclite.cache;

public class TagCacheItem extends StoreItem {

    public static final TagCacheItem DUMY = new TagCacheItem();
}
