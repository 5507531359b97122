/*
 * Marks the group cache table; DUMY supplies its name through getStoreName.
 */
package com.dornemex.eas.eclite.cache;

public class GroupCacheItem extends StoreItem {

    public static final GroupCacheItem DUMY = new GroupCacheItem();
}
