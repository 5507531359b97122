/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): makes camera changes. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(current -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    /** Moves the view by pixels: positive x shows what lies to the east, positive y what lies to the south. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(current -> {
            double x = MapMath.x(current.target.longitude, current.zoom) + xPixel;
            double y = MapMath.y(current.target.latitude, current.zoom) + yPixel;
            return new CameraPosition(MapMath.latLng(x, y, current.zoom), current.zoom, current.tilt, current.bearing);
        });
    }
}
