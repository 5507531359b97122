/*
 * Process-wide cache of at most ten views keyed by string, with the least recently used entry
 * dropped first. The LRU store is created lazily and discarded by release, which the presenter
 * calls both on creation and on destroy.
 */
package com.galvonex.assistant;

import android.text.TextUtils;
import android.view.View;

import android.support.v4.util.LruCache;

public class ViewCache {
    private LruCache<String, View> cache;

    private LruCache<String, View> ensureCache() {
        if (cache == null) {
            cache = new LruCache<String, View>(10) {
                @Override
                protected int sizeOf(String key, View value) {
                    // Each view counts as one unit, so the limit of 10 is a count of views.
                    return 1;
                }
            };
        }
        return cache;
    }

    public static ViewCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new ViewCache();
            }
        }
        return instance;
    }

    /**
     * An index of 0 or less gives the bare id, so ("a", 0) and "a" share a key, while ("a", 2)
     * gives "a$#$2".
     */
    public synchronized String buildKey(String id, int index) {
        if (index > 0) {
            return id + "$#$" + index;
        } else {
            return id;
        }
    }

    public synchronized void put(String id, View view) {
        if (ensureCache() != null) {
            cache.put(id, view);
        }
    }

    synchronized void release() {
        if (cache != null) {
            cache.evictAll();
            cache = null;
        }
    }

    public synchronized View get(String id) {
        // A null or empty id returns null, although the store is still created first.
        if (ensureCache() != null && !TextUtils.isEmpty(id)) {
            return cache.get(id);
        }
        return null;
    }

    private static ViewCache instance;

    private static final Object lock = new Object();


}
