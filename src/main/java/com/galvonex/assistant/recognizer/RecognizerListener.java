/*
 * Receives dictation events from a VoiceRecognizer; the host implementation passes the same text
 * as result and allResults for both partial and final results.
 */
package com.galvonex.assistant.recognizer;

/**
 * Dictation events, on the main thread. allResults is the text recognized so far; isLast marks the final one.
 */
public interface RecognizerListener {
    void onResult(String result, boolean isLast, String allResults);

    void onError(String error, String message);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(float volume);
}
