package com.galvonex.android.service;

/**
 * Facts about the running app that other modules ask for.
 */
public interface IRuntimeService {

    /** The authority of the app's FileProvider (declared in the manifest). */
    String getFileProviderAuthorityPath();
}
