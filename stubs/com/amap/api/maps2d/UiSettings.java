/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): the map's on-screen controls. */
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored: no zoom buttons are drawn, unlike the SDK.
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
