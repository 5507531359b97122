/*
 * Immutable snapshot of an android.location.Location: its values are copied into final fields at
 * construction, so later changes to that Location object do not show here.
 */
package com.galvonex.location;

import android.location.Location;

import java.util.Locale;

/**
 * One fix: where (degrees), how exact (metres), from which provider and when (ms).
 */
public class LocationData {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String provider;
    private final long time;

    public LocationData(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.provider = location.getProvider();
        this.time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal point a dot on any device; for example 31.2304, 121.4737
        // with accuracy 12.4 prints "31.230400,121.473700 ±12m".
        return String.format(Locale.US, "%.6f,%.6f ±%.0fm", latitude, longitude, accuracy);
    }
}
