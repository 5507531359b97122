/*
 * Callbacks the presenter uses to drive the screen: listening and volume state, recognized text
 * per session, loading, and cards to show.
 */
package com.galvonex.assistant;

import com.galvonex.assistant.net.card.AssistantCard;

public interface AssistantListener {
    void onWakeupClosed();

    void onVolumeChanged(float volume);

    void onSpeechStarted();

    void onSpeechEnded();

    void onRecognized(String sessionId, String result);

    void setLoading(boolean isLoading);

    void showCard(AssistantCard card, boolean isFromError);
}
