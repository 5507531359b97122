/*
 * Converts a map search POI into a KDLocation by copying its point's latitude and longitude, its
 * title as the feature name and its snippet as the address; a POI with no point leaves the
 * coordinates at 0.
 */
package com.galvonex.checkin;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.galvonex.checkin.domain.KDLocation;

/**
 * Map search results as the app's places.
 */
public class PoiLocationConverter {

    /** The POI's point, its title as the name and its address. */
    public static KDLocation fromPoiItem(PoiItem item) {
        KDLocation location = new KDLocation();
        LatLonPoint point = item.getLatLonPoint();
        if (point != null) {
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
        }
        location.setFeatureName(item.getTitle());
        location.setAddress(item.getSnippet());
        return location;
    }
}
