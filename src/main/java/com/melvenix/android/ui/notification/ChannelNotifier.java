/*
 * Registers one notification channel per instance on Android 8.0 and later and hands out builders
 * tied to a channel id. The constructor maps the channel type to an id, a display name and an
 * importance. createChannel then configures lights, vibration and sound before the manager
 * registers the channel. cleanupLegacyChannel removes a channel left under an older update id.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.melvenix.android.util.CommonUtils;
import com.tencent.R;
import com.galvonex.logsdk.Logger;

import java.util.List;

/**
 * 通知通道API>=26
 */

public final class ChannelNotifier extends BaseNotifier {
    /**
     * Both names are read once when the class loads and are shared by every instance.
     */
    private static final String appChannelName = CommonUtils.getString(R.string.app_name);
    private static final String silentChannelName = CommonUtils.getString(com.jdyyy.yzj.R.string.notification_update_app_silent);

    private NotifyChannelType channelType;

    @RequiresApi(api = Build.VERSION_CODES.O)
    ChannelNotifier(NotifyChannelType channelType) {
        this.channelType = channelType;

        String id;
        String name;
        int importance;
        // COMMON gets high importance, and UPDATE_APP gets default importance under its silent
        // name; any other type leaves the instance without a registered channel.
        switch (channelType) {
            case COMMON:
                id = NotifyChannelType.COMMON.getValue();
                name = appChannelName;
                importance = NotificationManager.IMPORTANCE_HIGH;
                break;
            case UPDATE_APP:
                id = NotifyChannelType.UPDATE_APP.getValue();
                name = silentChannelName;
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            default:
                return;
        }
        registerChannel(id, name, importance);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // The update channel turns off lights, vibration and sound, while every other id gets a
        // blue light and vibration; both show a launcher badge.
        if (NotifyChannelType.UPDATE_APP.getValue().equals(channelId)) {
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0L});
            channel.setSound(null, null);
        } else {
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.getAudioAttributes();
        }

        channel.setShowBadge(true);
        return channel;
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Passing the id makes notifications from this builder go to that channel.
        return new NotificationCompat.Builder(context, channelId);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void cleanupLegacyChannel() {
        deleteOldChannel(getNotificationManager());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteOldChannel(NotificationManager notificationManager) {
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        if (CommonUtils.isEmpty(channels)) {
            return;
        }
        for (NotificationChannel channel : channels) {
            final String channelId = channel.getId();
            // Only this older update id is deleted, not the current silent one; channel ids are
            // unique, so the loop stops at the first match.
            if (TextUtils.equals("yzj_notification_channel_update_app", channelId)) {
                Logger.i("YzjNotification", "deleteNotificationChannel: " + channel.getId());
                notificationManager.deleteNotificationChannel(channelId);
                break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void registerChannel(final String channelId, final String channelName, int importance) {
        getNotificationManager().createNotificationChannel(createChannel(channelId, channelName, importance));
    }

    /**
     * NotifyFacade compares this with the requested type and builds a new notifier when they
     * differ.
     */
    NotifyChannelType getChannelType() {
        return channelType;
    }

    @Override
    public void cancelAll() {
        getNotificationManager().cancelAll();
    }
}
