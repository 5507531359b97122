/*
 * Logs fixed check-in event names at info level. Each public method passes its one name to track,
 * which adds the tag and an "event " prefix.
 */
package com.melvenix.android.util;

import com.galvonex.logsdk.Logger;

/**
 * Analytics events of the check-in home screen, written to the event log.
 */
public class TrackUtil {

    private static final String TAG = "TrackUtil";

    /**
     * Every event becomes one log line of the form "event <name>".
     */
    private static void track(String event) {
        Logger.i(TAG, "event " + event);
    }

    public static void trackCheckinStatistics() {
        track("checkin_statistics");
    }

    public static void trackCheckinRelocation() {
        track("checkin_relocation");
    }

    public static void trackCheckinSetting() {
        track("checkin_setting");
    }
}
