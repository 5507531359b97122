package com.melvenix.android.config;

/**
 * In-memory notification state.
 */
public class NotifyConfig {

    /** Time (ms) the last push notification was shown. */
    public static long lastNotifyTime = 0;
}
