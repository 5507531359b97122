/*
 * Holds a place as latitude and longitude in degrees, with its address and feature name, through
 * plain getters and setters. The no-argument constructor leaves the coordinates at 0.0 and the
 * texts null. Implementing Serializable with a fixed serialVersionUID lets instances be written
 * with Java serialization.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A place: coordinates (degrees), its address and its name.
 */
public class KDLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String address;
    private String featureName;

    public KDLocation() {
    }

    /**
     * Sets only the coordinates; address and feature name stay null until their setters are
     * called.
     */
    public KDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
