/*
 * Notifier for systems before Android 8.0, which have no channels: builders ignore the channel id,
 * createChannel yields null, and cleanup does nothing.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class LegacyNotifier extends BaseNotifier {

    @Override
    public void cleanupLegacyChannel() {
        // do nothing
    }

    @Override
    NotificationChannel createChannel(String channelId, String channelName, int importance) {
        return null;
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // The channel id is dropped because this builder constructor takes none.
        return new NotificationCompat.Builder(context);
    }

    @Override
    public void cancelAll() {
        getNotificationManager().cancelAll();
    }
}
