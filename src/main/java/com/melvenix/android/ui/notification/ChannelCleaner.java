/*
 * Hook for removing outdated notification channels, implemented by each notifier.
 */
package com.melvenix.android.ui.notification;

interface ChannelCleaner {
    void cleanupLegacyChannel();
}
