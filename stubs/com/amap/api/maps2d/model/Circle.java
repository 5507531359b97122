/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): a circle of a radius in metres on the map. */
package com.amap.api.maps2d.model;

public final class Circle {
    private final OverlayHost host;
    /**
     * Centre and radius are fixed at creation here, whereas AMap's Circle also has setCenter and
     * setRadius.
     */
    private final LatLng center;
    private final double radius;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    public Circle(OverlayHost host, CircleOptions options) {
        this.host = host;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void remove() {
        host.removeOverlay(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        host.overlayChanged();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        host.overlayChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        host.overlayChanged();
    }

    public int getFillColor() {
        return fillColor;
    }
}
