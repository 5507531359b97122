/* Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): how a new circle looks and where it stands. */
package com.amap.api.maps2d.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    int fillColor;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
