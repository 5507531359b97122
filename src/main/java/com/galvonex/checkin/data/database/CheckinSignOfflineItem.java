/*
 * A StoreItem subclass whose only member is its DUMY instance.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.cache.StoreItem;

public class CheckinSignOfflineItem extends StoreItem {

    public static final CheckinSignOfflineItem DUMY = new CheckinSignOfflineItem();
}
