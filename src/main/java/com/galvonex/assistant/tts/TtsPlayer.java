/*
 * Text-to-speech control: speak with a completion callback, stop, ask whether speech is pending,
 * and destroy to release the engine.
 */
package com.galvonex.assistant.tts;

import com.galvonex.assistant.tts.callback.SpeakCallback;

/**
 * Speaks one text at a time; the callback hears once, on the main thread, how it ended.
 */
public interface TtsPlayer {
    void speak(String text, SpeakCallback callback);

    void stopSpeaking();

    boolean isSpeaking();

    void destroy();
}
