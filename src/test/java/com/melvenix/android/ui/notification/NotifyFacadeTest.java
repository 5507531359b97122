/*
 * Tests notification posting through the notification facade on the channel-based API. setUp
 * clears the facade's singleton by reflection so each test gets a fresh instance, and resets the
 * throttle timestamp and the current chat group. A notifier subclass records the sound and
 * vibration given to its builder, because on these APIs the posted notification no longer carries
 * them. The tests cover push content and its open intent, the one-second throttle, skipping the
 * group on screen, the sound and vibrate settings, and other notification types, channels and
 * cancelling.
 */
package com.melvenix.android.ui.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.config.NotifyConfig;
import com.melvenix.android.data.prefs.NotifySettings;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

/** Notifications through NotifyFacade (API 26+, channels). */
@RunWith(RobolectricTestRunner.class)
public class NotifyFacadeTest {

    private Application app;
    private ShadowNotificationManager manager;
    private NotifyFacade facade;

    @Before
    public void setUp() throws Exception {
        Field instance = NotifyFacade.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null stops a singleton from an earlier test, together with
        // its state, from being reused.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        facade = NotifyFacade.getInstance();
        // Zero puts the first push of each test outside the throttle window.
        NotifyConfig.lastNotifyTime = 0;
        NotifySettings.setCurrentGroupId(null);
    }

    /** BaseNotifier with its builder kept: from API 26 the channel, not the notification, carries sound and vibration. */
    static class KeptBuilderNotifier extends BaseNotifier {
        /**
         * Holds the last value passed to setSound on any builder this notifier created, so across
         * several posts it keeps the previous value unless set again; the same applies to vibrate.
         */
        Uri sound;
        long[] vibrate;

        @Override
        NotificationCompat.Builder createBuilder(Context context, String channelId) {
            return new NotificationCompat.Builder(context, channelId) {
                @Override
                public NotificationCompat.Builder setSound(Uri uri) {
                    sound = uri;
                    return super.setSound(uri);
                }

                @Override
                public NotificationCompat.Builder setVibrate(long[] pattern) {
                    vibrate = pattern;
                    return super.setVibrate(pattern);
                }
            };
        }

        @Override
        NotificationChannel createChannel(String channelId, String channelName, int importance) {
            // Returns null so this notifier creates no channel; the tests only inspect what
            // reaches the builder.
            return null;
        }

        @Override
        public void cleanupLegacyChannel() {
        }
    }

    private NotificationManager system() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static PushMessage message(String group, String content) {
        PushMessage message = new PushMessage();
        message.groupId = group;
        message.content = content;
        return message;
    }

    @Test
    public void pushOpensHomeWithTheMessageAndASecondWithinOneSecondIsSilent() {
        facade.showPushNotification(app, message("g1", "hello"), 1, true);
        Notification first = manager.getNotification(1);
        assertEquals("hello", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.push_content), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotifyChannelType.COMMON.getValue(), first.getChannelId());
        // getSavedIntent exposes the intent inside the content PendingIntent, which is then used
        // to build the home screen the way a tap would open it.
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(HomeMainFragmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hello", ((PushMessage) open.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE")).content);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, open).setup().get();
        assertEquals("hello", ((TextView) home.findViewById(R.id.home_push_message)).getText().toString());

        KeptBuilderNotifier notifier = new KeptBuilderNotifier();
        // Posted right after the first push, with lastNotifyTime now recent, so this second push
        // within a second gets no sound and the empty pattern {0, 0}.
        notifier.showPushNotification(app, message("g1", "again"), 2, true);
        assertNull(notifier.sound);
        assertArrayEquals(new long[]{0, 0}, notifier.vibrate);
    }

    @Test
    public void pushIsSkippedWhileTheAppShowsThatGroup() {
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        // Set while the home screen is resumed: a push for the shown group is dropped only while
        // the app is in front, as the last post after pause and stop shows.
        NotifySettings.setCurrentGroupId("g1");
        facade.showPushNotification(app, message("g1", "in chat"), 1, true);
        assertEquals(0, manager.size());
        facade.showPushNotification(app, message("g2", "other chat"), 1, true);
        assertEquals(1, manager.size());
        home.pause().stop();
        facade.showPushNotification(app, message("g1", "in chat, app behind"), 2, true);
        assertEquals(2, manager.size());
    }

    @Test
    public void soundAndVibrateFollowTheSettings() {
        KeptBuilderNotifier notifier = new KeptBuilderNotifier();
        NotifySettings.setSoundEnabled(false);
        // Sound off and vibration not disabled: the builder gets no sound and the pattern {0,
        // 250}, meaning no delay and then a 250 ms buzz.
        notifier.showPushNotification(app, message("g1", "vibrate only"), 1, false);
        assertNull(notifier.sound);
        assertArrayEquals(new long[]{0, 250}, notifier.vibrate);

        // Reset before each post so the previous post's timestamp does not throttle this one.
        NotifyConfig.lastNotifyTime = 0;
        NotifySettings.setSoundEnabled(true);
        NotifySettings.setVibrateEnabled(false);
        notifier.showPushNotification(app, message("g1", "sound only"), 2, false);
        assertNotNull(notifier.sound);
        assertArrayEquals(new long[]{0, 0}, notifier.vibrate);

        NotifyConfig.lastNotifyTime = 0;
        NotifySettings.setSoundEnabled(false);
        // Vibration is still off from the step above and sound is now off too, so the builder gets
        // no sound and {0, 0}.
        notifier.showPushNotification(app, message("g1", "neither"), 3, false);
        assertNull(notifier.sound);
        assertArrayEquals(new long[]{0, 0}, notifier.vibrate);
    }

    @Test
    public void otherNotificationsChannelsAndCancelling() {
        facade.showIntentNotification(app, 5, R.drawable.notify_small_icon, R.drawable.notif_large_icon, "ticker",
                new Intent(app, HomeMainFragmentActivity.class), null);
        assertEquals("ticker", manager.getNotification(5).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Posted at max priority with the ongoing flag, as the asserts below require.
        facade.showRemoteViewNotification(app, 88888, new RemoteViews(app.getPackageName(), R.layout.act_home_main), true);
        Notification remote = manager.getNotification(88888);
        assertEquals(Notification.PRIORITY_MAX, remote.priority);
        assertTrue((remote.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        facade.postNotification(NotifyChannelType.UPDATE_APP, 7,
                facade.getBuilder(app, NotifyChannelType.UPDATE_APP).setSmallIcon(R.drawable.notify_small_icon).build());
        // The update channel is created on first post with default importance and no sound, so
        // update notices post silently.
        NotificationChannel silent = system().getNotificationChannel(NotifyChannelType.UPDATE_APP.getValue());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, silent.getImportance());
        assertNull(silent.getSound());
        assertEquals(NotifyChannelType.UPDATE_APP.getValue(), manager.getNotification(7).getChannelId());

        // A channel under the old id is created first, so cleanupLegacyChannel has something to
        // delete.
        system().createNotificationChannel(
                new NotificationChannel("yzj_notification_channel_update_app", "old", NotificationManager.IMPORTANCE_LOW));
        facade.cleanupLegacyChannel();
        assertNull(system().getNotificationChannel("yzj_notification_channel_update_app"));

        // Three levels of cancelling: the remote-view notification, one id, then everything, after
        // which the manager holds nothing.
        facade.cancelNotifications();
        assertNull(manager.getNotification(88888));
        facade.cancelNotification(5);
        assertNull(manager.getNotification(5));
        facade.cancelAll();
        assertEquals(0, manager.size());
    }
}
