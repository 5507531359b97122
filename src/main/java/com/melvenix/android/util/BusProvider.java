/*
 * Holds one static EventBus apart from the default bus, built neither to log nor to post a
 * NoSubscriberEvent when an event has no subscriber. Events posted here reach only subscribers
 * registered on this bus.
 */
package com.melvenix.android.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's second event bus, apart from EventBus.getDefault().
 */
public class BusProvider {

    private static final EventBus BUS = EventBus.builder()
            .logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBus getInstance() {
        return BUS;
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
