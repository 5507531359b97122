/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): the map side that markers and circles report to. */
package com.amap.api.maps2d.model;

public interface OverlayHost {
    void removeOverlay(Object overlay);

    void overlayChanged();

    void infoWindowChanged(Marker marker);
}
