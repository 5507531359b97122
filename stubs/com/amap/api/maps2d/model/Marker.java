/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): a marker on the map. */
package com.amap.api.maps2d.model;

public final class Marker {
    private final OverlayHost host;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private LatLng position;
    /**
     * Draggability and title are fixed at creation here, whereas AMap's Marker also has
     * setDraggable and setTitle.
     */
    private final boolean draggable;
    private final String title;
    private float rotateAngle;
    private boolean infoWindowShown;

    public Marker(OverlayHost host, MarkerOptions options) {
        this.host = host;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.position = options.position;
        this.draggable = options.draggable;
        this.title = options.title;
    }

    public void remove() {
        host.removeOverlay(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.overlayChanged();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.overlayChanged();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        host.overlayChanged();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        host.overlayChanged();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.infoWindowChanged(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        host.infoWindowChanged(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
