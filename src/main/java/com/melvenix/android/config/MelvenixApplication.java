/*
 * Stores the application context in a static field at startup and registers two process-wide
 * hooks: an activity lifecycle tracker and a connectivity-change receiver.
 */
package com.melvenix.android.config;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.melvenix.android.util.AtContactsUtils;

/**
 * The application object; holds the application context for code that has none at hand.
 */
public class MelvenixApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line runs, so static helpers that call it must not
        // run before onCreate.
        sContext = getApplicationContext();
        registerActivityLifecycleCallbacks(AtContactsUtils.FOREGROUND_TRACKER);
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return sContext;
    }
}
