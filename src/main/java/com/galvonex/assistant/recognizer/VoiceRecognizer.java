/*
 * Controls dictation: start, stop, ask whether a turn is open, and destroy to release the engine.
 */
package com.galvonex.assistant.recognizer;

/**
 * One dictation turn at a time: listening from start until the final result, an error or stop.
 */
public interface VoiceRecognizer {
    void startListening();

    void stopListening();

    boolean isListening();

    void destroy();
}
