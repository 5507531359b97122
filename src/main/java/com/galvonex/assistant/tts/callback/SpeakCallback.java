/*
 * Receives how one utterance ended; onCompleted does nothing unless a subclass overrides it.
 */
package com.galvonex.assistant.tts.callback;

import com.iflytek.cloud.SpeechError;

/**
 * How one utterance ended: a null error when it was spoken to the end; an error when it failed or was stopped.
 */
public class SpeakCallback {
    public void onCompleted(SpeechError error) {
    }
}
