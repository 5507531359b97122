/*
 * Maps each source to the provider name string that LocationManager uses, so callers pick a
 * provider by enum value rather than by a raw string.
 */
package com.galvonex.location;

import android.location.LocationManager;

/**
 * The host's location sources that TrisomicLocator runs side by side.
 */
public enum LocationType {
    GPS(LocationManager.GPS_PROVIDER),
    NETWORK(LocationManager.NETWORK_PROVIDER),
    PASSIVE(LocationManager.PASSIVE_PROVIDER);

    private final String provider;

    LocationType(String provider) {
        this.provider = provider;
    }

    /** The LocationManager provider name. */
    public String getProvider() {
        return provider;
    }
}
