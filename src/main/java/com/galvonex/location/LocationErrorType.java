package com.galvonex.location;

/**
 * Why a location source gave no fix.
 */
public enum LocationErrorType {
    /** No fix within the timeout. */
    TIMEOUT,
    /** The provider is missing or switched off. */
    PROVIDER_DISABLED,
    /** The app may not read the location. */
    NO_PERMISSION
}
