/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): Web-Mercator pixels of 256-pixel tiles. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

final class MapMath {

    private MapMath() {
    }

    static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    static double x(double longitude, float zoom) {
        return (longitude + 180d) / 360d * worldSize(zoom);
    }

    static double y(double latitude, float zoom) {
        double lat = Math.toRadians(Math.max(-85.05d, Math.min(85.05d, latitude)));
        return (1d - Math.log(Math.tan(lat) + 1d / Math.cos(lat)) / Math.PI) / 2d * worldSize(zoom);
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360d - 180d;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1d - 2d * y / size))));
        return new LatLng(lat, lng);
    }
}
