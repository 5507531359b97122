/*
 * A StoreItem subclass that adds only its shared DUMY instance.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.cache.StoreItem;

public class CheckinPointItem extends StoreItem {

    public static final CheckinPointItem DUMY = new CheckinPointItem();
}
