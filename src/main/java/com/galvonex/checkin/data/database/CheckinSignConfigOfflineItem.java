/*
 * A StoreItem subclass whose only member of its own is DUMY.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.cache.StoreItem;

public class CheckinSignConfigOfflineItem extends StoreItem {

    public static final CheckinSignConfigOfflineItem DUMY = new CheckinSignConfigOfflineItem();
}
