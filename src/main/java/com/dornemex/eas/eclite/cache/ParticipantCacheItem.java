/*
 * Marks the group-to-person link table; DUMY supplies its name through getStoreName.
 */
package com.dornemex.eas.eclite.cache;

public class ParticipantCacheItem extends StoreItem {

    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();
}
