/*
 * Checks ViewCache. buildKey leaves index 0 as the bare name and appends "$#$" plus the index
 * otherwise. After eleven puts, the first view (key "card") is gone while indexes 1 and 10 remain,
 * so ten views are kept. An empty key finds nothing, and release empties the cache.
 */
package com.galvonex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewCacheTest {

    @Test
    public void viewCacheKeepsTenViewsAndDropsAllOnRelease() {
        ViewCache cache = ViewCache.getInstance();
        assertEquals("a", cache.buildKey("a", 0));
        assertEquals("a$#$2", cache.buildKey("a", 2));
        View[] views = new View[11];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(RuntimeEnvironment.getApplication());
            cache.put(cache.buildKey("card", i), views[i]);
        }
        assertNull(cache.get("card"));
        assertEquals(views[1], cache.get("card$#$1"));
        assertEquals(views[10], cache.get("card$#$10"));
        assertNull(cache.get(""));
        cache.release();
        assertNull(cache.get("card$#$10"));
    }
}
