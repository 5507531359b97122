/*
 * Tracks whether the app is in the foreground by counting started activities, and exposes the
 * message-alert switch. isAppForeground reads only the count that FOREGROUND_TRACKER's start and
 * stop callbacks keep, so it stays false until that tracker is registered; the other callbacks do
 * nothing.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.melvenix.android.data.prefs.NotifySettings;

public class AtContactsUtils {

    /**
     * Started minus stopped activities. When moving between two screens, the next one starts
     * before the last one stops, so the count does not drop to zero.
     */
    private static int startedActivities;

    /** Counts the app's started activities; registered by the application. */
    public static final Application.ActivityLifecycleCallbacks FOREGROUND_TRACKER =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedActivities--;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    /** True while one of the app's activities is visible. */
    public static boolean isAppForeground(Context context) {
        return startedActivities > 0;
    }

    /** The user's master new-message alert switch. */
    public static boolean isMessageAlertEnabled(Context context) {
        // Reads the switch from NotifySettings.
        return NotifySettings.isMessageAlertEnabled();
    }
}
