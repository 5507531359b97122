/*
 * Marks the public group cache table; DUMY supplies its name through getStoreName.
 */
package com.dornemex.eas.eclite.cache;

public class PublicGroupCacheItem extends StoreItem {

    public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();
}
