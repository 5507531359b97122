/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): a change of the camera. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current) {
        return change.apply(current);
    }
}
