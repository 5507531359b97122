/*
 * One shared instance keeps tag-to-listener pairs in registration order and calls all of them with
 * the same flag.
 */
package com.galvonex.checkin.homepage.presenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the registered screens, one listener per tag, whether a check-in is needed now.
 */
public class CheckinStateNotifier {

    public interface Listener {
        void onStateChanged(boolean needOrNot);
    }

    private static final CheckinStateNotifier INSTANCE = new CheckinStateNotifier();

    /**
     * LinkedHashMap keeps first-registration order, and registering under an existing tag replaces
     * the listener without moving it.
     */
    private final Map<String, Listener> listeners = new LinkedHashMap<>();

    public static CheckinStateNotifier getInstance() {
        return INSTANCE;
    }

    /** A later listener under the same tag replaces the earlier one. */
    public synchronized void register(String tag, Listener listener) {
        listeners.put(tag, listener);
    }

    public synchronized void unregister(String tag) {
        listeners.remove(tag);
    }

    public void notifyStateChanged(boolean needOrNot) {
        List<Listener> copy;
        // Listeners are copied under the lock and called outside it, so a listener may register or
        // unregister during the call without disturbing the loop; one removed mid-loop is still
        // called this time.
        synchronized (this) {
            copy = new ArrayList<>(listeners.values());
        }
        for (Listener listener : copy) {
            listener.onStateChanged(needOrNot);
        }
    }
}
