/*
 * Adapts Android's SpeechRecognizer to RecognizerListener. create returns a private recognizer
 * that registers itself as the platform listener. It forwards ready, volume, end of speech,
 * partial and final results, and errors. A listening flag goes true on start and false on stop,
 * error, a final result or destroy. An empty final result is turned into a no-match error, so the
 * listener never gets an empty final text.
 */
package com.galvonex.assistant.recognizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Builds the recognizer on the host's speech recognition service.
 */
public class VoiceRecognizerFactory {

    public static VoiceRecognizer create(Context context, RecognizerListener listener) {
        return new HostVoiceRecognizer(context, listener);
    }

    private static class HostVoiceRecognizer implements VoiceRecognizer, RecognitionListener {
        private final SpeechRecognizer recognizer;
        private final RecognizerListener listener;
        private boolean listening;

        HostVoiceRecognizer(Context context, RecognizerListener listener) {
            this.listener = listener;
            // The platform recognizer calls back into this object, which forwards to the given
            // listener.
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }

        @Override
        public void startListening() {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
                    .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            // Flag first, then start, so a stopListening right after start still reaches the
            // engine.
            listening = true;
            recognizer.startListening(intent);
        }

        @Override
        public void stopListening() {
            // Guarded so a second stop, or a stop after an error or final result, does not call
            // the engine.
            if (listening) {
                listening = false;
                recognizer.stopListening();
            }
        }

        @Override
        public boolean isListening() {
            return listening;
        }

        @Override
        public void destroy() {
            // Cleared first, so isListening is false once the engine is released.
            listening = false;
            recognizer.destroy();
        }

        private static String best(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The first hypothesis is taken as the best; a null bundle or an empty list gives "".
            return texts == null || texts.isEmpty() ? "" : texts.get(0);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            // Readiness is reported as begin of speech; onBeginningOfSpeech below forwards
            // nothing.
            listener.onBeginOfSpeech();
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // rmsdB is passed through unscaled as the volume.
            listener.onVolumeChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            listener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            listening = false;
            // The platform code goes out as a decimal string with a short text from describe; e.g.
            // ERROR_NO_MATCH gives its number and "no match".
            listener.onError(String.valueOf(error), describe(error));
        }

        @Override
        public void onResults(Bundle results) {
            String text = best(results);
            if (text.isEmpty()) {
                // An empty final text goes through onError as ERROR_NO_MATCH, which also clears
                // the flag.
                onError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            listening = false;
            // The final text is passed as both result and allResults, with isLast true.
            listener.onResult(text, true, text);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = best(partialResults);
            // Partial results leave the flag set and report isLast false; an empty partial is
            // forwarded as "".
            listener.onResult(text, false, text);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        private static String describe(int error) {
            switch (error) {
                case SpeechRecognizer.ERROR_NO_MATCH:
                    return "no match";
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    return "no speech";
                case SpeechRecognizer.ERROR_NETWORK:
                // Both network codes share one text.
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    return "network";
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    return "no permission";
                default:
                    // Every other code falls to this generic text.
                    return "recognizer error";
            }
        }
    }
}
