/*
 * Turns two network broadcasts into a single connected-or-not callback. The presenter registers it
 * for both actions and unregisters it when destroyed.
 */
package com.galvonex.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

public class NetworkBroadcast extends BroadcastReceiver {
    private NetworkStateListener listener;

    public NetworkBroadcast(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first action carries no state, so the current connection is read from
        // NetworkStateReceiver. The second always reports connected.
        if (TextUtils.equals(intent.getAction(), "com.dornemex.xt.net_state")) {
            listener.onNetworkState(NetworkStateReceiver.isNetworkConnected());
        } else if (TextUtils.equals(intent.getAction(), "com.dornemex.network.connect.success")) {
            listener.onNetworkState(true);
        }
    }

    public interface NetworkStateListener {
        void onNetworkState(boolean isNetworkConnected);
    }
}
