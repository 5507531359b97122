/*
 * One eagerly built instance holds a single flag; every read and write is synchronized, so a
 * change made on one thread is seen on others.
 */
package com.galvonex.utils;

/**
 * Whether the assistant's wake word may listen. Dictation closes it so the microphone is free; leaving the
 * assistant opens it again.
 */
public class WakeupHelper {
    private static final WakeupHelper INSTANCE = new WakeupHelper();
    /**
     * Open until closeWakeup is first called.
     */
    private boolean open = true;

    public static WakeupHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void closeWakeup() {
        open = false;
    }

    public synchronized void openWakeup() {
        open = true;
    }

    public synchronized boolean isWakeupOpen() {
        return open;
    }
}
