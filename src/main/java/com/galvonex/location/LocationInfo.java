/*
 * Plain holder pairing a coordinate with its address text; the fields are public and can be
 * changed after construction.
 */
package com.galvonex.location;

/**
 * One location fix: coordinates and the address found for them.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public String address;

    public LocationInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
