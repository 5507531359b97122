package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvenix.android.domain.PushMessage;

/**
 * 通知工具类: API>=26 使用通知通道, 低版本使用兼容模式处理
 */
public class NotifyFacade implements ChannelCleaner {
    private LegacyNotifier legacyNotifier;
    private ChannelNotifier channelNotifier;

    // 针对不同的通道需求, 使用不同的notifier

    private static volatile NotifyFacade instance;

    private NotifyFacade() {
    }

    /**
     * 单例创建notifyFacade
     *
     * @return
     */
    public static NotifyFacade getInstance() {
        // Double-checked locking; volatile on instance keeps other threads from seeing a
        // half-built object.
        if (instance == null) {
            synchronized (NotifyFacade.class) {
                if (instance == null) {
                    instance = new NotifyFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Every call except postNotification goes through the COMMON notifier.
     */
    private BaseNotifier getCurrentNotifier() {
        return getNotifier(NotifyChannelType.COMMON);
    }

    /**
     * On API 26+ only one ChannelNotifier is kept; asking for another type replaces it, and its
     * constructor registers that type's channel again. Below 26 every type shares one
     * LegacyNotifier.
     */
    private BaseNotifier getNotifier(NotifyChannelType channelType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelNotifier == null || channelNotifier.getChannelType() != channelType) {
                channelNotifier = new ChannelNotifier(channelType);
            }
            return channelNotifier;
        }
        if (legacyNotifier == null) {
            legacyNotifier = new LegacyNotifier();
        }
        return legacyNotifier;
    }

    /**
     * 取消默认id的通知
     */
    public void cancelNotifications() {
        getCurrentNotifier().cancelNotifications();
    }


    @Override
    public void cleanupLegacyChannel() {
        // Below API 26 this does nothing.
        getCurrentNotifier().cleanupLegacyChannel();
    }

    /**
     * 创建指定通道的builder
     *
     * @param context
     * @param channelType 通道类型
     * @return
     */
    public NotificationCompat.Builder getBuilder(Context context, NotifyChannelType channelType) {
        // The builder carries channelType's id, but the notifier used is the COMMON one, so only
        // the COMMON channel is registered by this call.
        return getCurrentNotifier().createBuilder(context, channelType.getValue());
    }

    /**
     * 创建意图通知
     *
     * @param context        对象
     * @param notificationId 唯一id 名称
     * @param smallIconRes   小图标id
     * @param largeIconRes   大图标id
     * @param ticker         摘要
     * @param intent         意图
     * @param sound          声音
     */
    public void showIntentNotification(Context context, int notificationId,
                                       int smallIconRes, int largeIconRes, String ticker, Intent intent,
                                       @Nullable Uri sound) {
        getCurrentNotifier().showIntentNotification(context, notificationId, smallIconRes, largeIconRes, ticker, intent, sound);
    }

    /**
     * 展示remoteViewNotification
     *
     * @param context        对象
     * @param notificationId 唯一id 名称 ongoing true 在notification 上显示，不可移除
     */
    public void showRemoteViewNotification(Context context, int notificationId,
                                           RemoteViews remoteViews, boolean ongoing) {
        // ongoing: the user cannot swipe the notification away.
        getCurrentNotifier().showRemoteViewNotification(context, notificationId, remoteViews, ongoing);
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
        getCurrentNotifier().showPushNotification(context, message, notificationId, isCheckGroupId);
    }

    /**
     * 发送通知栏通知
     *
     * @param type         通知的通道类型
     * @param notificationId 通知的id
     * @param notification 通知
     */
    public void postNotification(NotifyChannelType type, int notificationId, Notification notification) {
        // Only this call picks the notifier by type, so posting an UPDATE_APP notification
        // registers its channel first.
        getNotifier(type).postNotification(type, notificationId, notification);
    }

    /**
     * 移除所有notification
     */
    public void cancelAll() {
        getCurrentNotifier().cancelAll();
    }

    /**
     * 移除指定id的notification
     *
     * @param notificationId
     */
    public void cancelNotification(int notificationId) {
        getCurrentNotifier().cancelNotification(notificationId);
    }


    public void handleIntent(Context context, Intent intent) {
        getCurrentNotifier().handleIntent(context, intent);
    }
}
