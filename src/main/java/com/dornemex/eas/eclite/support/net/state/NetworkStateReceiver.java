/*
 * Turns system connectivity broadcasts into an app-private broadcast and offers a synchronous
 * check of the active network. onReceive ignores every other action. isNetworkConnected asks the
 * connectivity service directly and does not depend on the receiver having run.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The device's connectivity. As the app's connectivity receiver it hands each change on to the
 * app as {@code com.dornemex.xt.net_state}.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // setPackage limits delivery to this app's own receivers; no extras are added, so
            // listeners call isNetworkConnected to learn the state.
            context.sendBroadcast(new Intent("com.dornemex.xt.net_state").setPackage(context.getPackageName()));
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service and a missing active network both count as disconnected.
        return info != null && info.isConnected();
    }
}
