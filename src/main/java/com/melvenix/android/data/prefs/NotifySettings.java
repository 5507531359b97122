/*
 * Keeps four on/off switches in a private preferences file, and the id of the chat group on screen
 * in a static field that is lost when the process ends.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Notification and voice switches, and the chat group currently open on screen.
 */
public class NotifySettings {

    /**
     * Held only in memory, so it starts null in every new process.
     */
    private static String currentGroupId;

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("notify_settings", Context.MODE_PRIVATE);
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public static boolean isMessageAlertEnabled() {
        // Alerts, sound and vibration default to on and voice mute to off until a value is stored.
        return prefs().getBoolean("message_alert", true);
    }

    public static void setMessageAlertEnabled(boolean enabled) {
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        prefs().edit().putBoolean("message_alert", enabled).apply();
    }

    public static boolean isSoundEnabled() {
        return prefs().getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean enabled) {
        prefs().edit().putBoolean("sound", enabled).apply();
    }

    public static boolean isVibrateEnabled() {
        return prefs().getBoolean("vibrate", true);
    }

    public static void setVibrateEnabled(boolean enabled) {
        prefs().edit().putBoolean("vibrate", enabled).apply();
    }

    public static boolean isVoiceMute() {
        return prefs().getBoolean("voice_mute", false);
    }

    public static void setVoiceMute(boolean mute) {
        prefs().edit().putBoolean("voice_mute", mute).apply();
    }
}
