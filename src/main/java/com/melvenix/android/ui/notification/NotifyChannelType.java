/*
 * Notification channel kinds, each carrying the channel id string registered with the system.
 */
package com.melvenix.android.ui.notification;

public enum NotifyChannelType {
    COMMON("yzj_notification_channel_common"), UPDATE_APP("yzj_notification_channel_update_app_silent");

    String value;

    NotifyChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
