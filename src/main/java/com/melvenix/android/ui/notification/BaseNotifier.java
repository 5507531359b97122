/*
 * Builds and posts notifications through a lazily obtained NotificationManager, leaving builder
 * and channel creation to subclasses. Each show method asks createBuilder for a COMMON-channel
 * builder, fills in icons, text, sound and a PendingIntent, then posts under the caller's id.
 * showPushNotification also skips messages for the open group while the app is in front, and
 * silences alerts that arrive within a second of the previous push, using the shared static
 * NotifyConfig.lastNotifyTime. The cancel methods remove posted notifications by id or all at
 * once.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.NotifyConfig;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.MessageCountDao;
import com.melvenix.android.data.prefs.NotifySettings;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AtContactsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

abstract class BaseNotifier implements ChannelCleaner {
    /**
     * Fixed id cleared by cancelNotifications together with Integer.MAX_VALUE; nothing in this
     * class posts under it.
     */
    private static int NOTIFICATION_ID = 88888;
    /**
     * Pushes that arrive no more than this many milliseconds after the previous one are posted
     * without sound or vibration.
     */
    private static int MIN_SOUND_INTERVAL_MS = 1000;
    private NotificationManager notificationManager;

    /**
     * Fetches the service from the application context on first use and reuses the cached instance
     * afterwards.
     */
    NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MelvenixApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    void cancelNotifications() {
        getNotificationManager().cancel(NOTIFICATION_ID);
        getNotificationManager().cancel(Integer.MAX_VALUE);
    }

    // 生成notification的builder
    abstract NotificationCompat.Builder createBuilder(Context context, String channelId);


    public void showIntentNotification(Context context, int notificationId,
                                       int smallIconRes, int largeIconRes, String ticker, Intent intent, Uri uri) {
        // The notification id doubles as the PendingIntent request code, so each id keeps its own
        // pending intent, while FLAG_UPDATE_CURRENT refreshes the extras when the same id is
        // reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        int icon = smallIconRes;
        // Falls back to the application icon when the given small icon resource resolves to null.
        if (context.getResources().getDrawable(smallIconRes) == null) {
            icon = context.getApplicationInfo().icon;
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setSmallIcon(icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setTicker(ticker)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(ticker)
                .setContentIntent(contentIntent);

        // A given uri replaces only the sound; without one, the defaults widen to sound plus
        // vibration and the default notification tone is set explicitly.
        if (uri != null) {
            builder.setSound(uri);
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setPriority(Notification.PRIORITY_HIGH);

        getNotificationManager().notify(notificationId, builder.build());
    }

    public void showRemoteViewNotification(Context context, int notificationId,
                                           RemoteViews remoteViews, boolean ongoing) {
        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        builder.setSmallIcon(R.drawable.notify_small_icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOngoing(ongoing)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();

        // The expanded layout field exists only from Jelly Bean on; on every version the same
        // RemoteViews also fills the collapsed view below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            notification.bigContentView = remoteViews;
        }
        notification.contentView = remoteViews;
        getNotificationManager().notify(notificationId, notification);
    }

    /**
     * 展示push通知
     *
     * @param context
     * @param message
     * @param notificationId
     * @param isCheckGroupId 是否验证当前群id，进入群后，不在通知栏更新消息
     */
    public void showPushNotification(Context context, PushMessage message, int notificationId, boolean isCheckGroupId) {
        // Returns before touching the timestamp when the app is in the foreground and the message
        // belongs to the group currently open, so such messages neither show nor shorten the quiet
        // interval for later pushes.
        if (isCheckGroupId) {
            if (AtContactsUtils.isAppForeground(context)) {
                if (message.groupId.equals(NotifySettings.getCurrentGroupId())) {
                    return;
                }
            }
        }
        long currenttime = System.currentTimeMillis();
        long lastTime = NotifyConfig.lastNotifyTime;
        // The timestamp is updated before the interval check, so even a silenced push restarts the
        // one-second window: pushes at 5000, 5600 and 6400 ms give gaps of 600 and 800, so the
        // last two are silent.
        NotifyConfig.lastNotifyTime = currenttime;

        Intent newIntent = new Intent();
        newIntent.setClass(context, HomeMainFragmentActivity.class);
        newIntent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", message);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setData(Uri.parse("emp" + ServerConfig.schemeSuffix + "://embeded"));
        newIntent.putExtras(new Bundle());
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        int icon = R.drawable.notify_small_icon;
        if (context.getResources().getDrawable(R.drawable.notify_small_icon) == null) {
            icon = context.getApplicationInfo().icon;
        }
        // These settings form the baseline (default tone, a 250 ms buzz after no delay, and a
        // green light); the branches below only override sound and vibration.
        notificationBuilder
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon))
                .setSmallIcon(icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(Color.GREEN, 300, 1000)
                .setTicker(message.content)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(message.content)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_HIGH);

        // 前后两次收到消息时间差
        long timeInterval = currenttime - lastTime;
        // Outside the window and with message alerts on, sound only mutes vibration with a
        // zero-length pattern and keeps the tone, vibrate only drops the sound, both keep the
        // baseline, and neither silences everything. With alerts off, the baseline stays as set.
        if (timeInterval > MIN_SOUND_INTERVAL_MS) {
            if (AtContactsUtils.isMessageAlertEnabled(context)) {
                if (NotifySettings.isSoundEnabled() || NotifySettings.isVibrateEnabled()) {
                    if (NotifySettings.isVibrateEnabled()) {
                        if (!NotifySettings.isSoundEnabled()) {
                            notificationBuilder.setSound(null);
                            notificationBuilder.setVibrate(new long[]{0, 250});
                        }
                    } else {
                        notificationBuilder.setVibrate(new long[]{0, 0});
                        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(ringUri);
                    }
                } else {
                    notificationBuilder.setVibrate(new long[]{0, 0});
                    notificationBuilder.setSound(null);
                }
            }
        } else {
            // 两次通知间隔过短，不响铃也不震动
            notificationBuilder.setVibrate(new long[]{0, 0});
            notificationBuilder.setSound(null);
        }

        Notification notification = notificationBuilder.build();

        // If the built Notification declares a field named extraNotification whose object has
        // setMessageCount(int), the stored message count is passed to it; when the field or method
        // is absent, the exception is printed and posting still goes ahead.
        try {
            Field extraNotificationField = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = extraNotificationField.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, new MessageCountDao(context).getMessageCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        getNotificationManager().notify(notificationId, notification);
    }


    // 发送通知
    public void postNotification(NotifyChannelType type, int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    // 创建通知channel
    abstract NotificationChannel createChannel(final String channelId, final String channelName, int importance);

    public void handleIntent(Context context, Intent intent) {
    }

    // 取消所有通知
    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    // 取消指定id的通知
    public void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }
}
