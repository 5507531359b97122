/*
 * A StoreItem subclass that adds only its shared DUMY instance.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.cache.StoreItem;

public class CheckinSignItem extends StoreItem {

    public static final CheckinSignItem DUMY = new CheckinSignItem();
}
