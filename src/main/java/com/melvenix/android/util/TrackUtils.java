/*
 * Logs the given event id at info level under the tag "track", and does nothing else.
 */
package com.melvenix.android.util;

import com.galvonex.logsdk.Logger;

/**
 * Records analytics events (to the log).
 */
public class TrackUtils {

    public static void traceEvent(String eventId) {
        Logger.i("track", eventId);
    }
}
