/*
 * Singleton over the local database for the user's group-list filters; deleteFilter removes every
 * GroupFilterCacheItem row whose filterId equals the given id.
 */
package com.galvonex.im.group.filter.cache;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;

/**
 * The user's group-list filters, kept in the local store (GroupFilterCacheItem).
 */
public class GroupFilterCache {

    private static final GroupFilterCache INSTANCE = new GroupFilterCache();

    public static GroupFilterCache getInstance() {
        return INSTANCE;
    }

    public void deleteFilter(String id) {
        XTDatabaseStore.getInstance().getDatabase().delete("GroupFilterCacheItem", "filterId = ?", new String[]{id});
    }
}
