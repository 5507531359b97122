/*
 * Adapts Android's TextToSpeech to TtsPlayer with one utterance in flight. Each speak gets a fresh
 * id and its own callback, and complete answers that callback once, ignoring events whose id is no
 * longer current. Engine progress events are posted to the main handler before complete runs.
 * Until the engine's init callback arrives, ready is null and the latest text waits in
 * pendingText; onInit then plays it or fails it. A new speak or stopSpeaking ends the current
 * callback with an interrupt error.
 */
package com.galvonex.assistant.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.galvonex.assistant.tts.callback.SpeakCallback;
import com.iflytek.cloud.SpeechError;

import java.util.Locale;

/**
 * Builds the player on the host's text-to-speech engine.
 */
public class TtsPlayerFactory {

    public static TtsPlayer create(Context context) {
        return new HostTtsPlayer(context);
    }

    private static class HostTtsPlayer extends UtteranceProgressListener implements TtsPlayer {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final TextToSpeech tts;
        /**
         * Three states: null while the engine is starting, true once it started, false if it
         * failed.
         */
        private Boolean ready;
        private String pendingText;
        private SpeakCallback callback;
        private String utteranceId;
        /**
         * Counts utterances, so ids read "utt1", "utt2" and so on; a late done event for utt1 is
         * dropped once utt2 is current.
         */
        private int nextId;

        HostTtsPlayer(Context context) {
            // The application context is passed, so the engine does not keep the caller's context.
            tts = new TextToSpeech(context.getApplicationContext(), this::onInit);
            tts.setOnUtteranceProgressListener(this);
        }

        private void onInit(int status) {
            ready = status == TextToSpeech.SUCCESS;
            // Chinese is set only when the engine supports it; otherwise the engine's default
            // language stays.
            if (ready && tts.isLanguageAvailable(Locale.CHINA) >= TextToSpeech.LANG_AVAILABLE) {
                tts.setLanguage(Locale.CHINA);
            }
            // Only the latest text waits: a speak before init replaces the pending text, and the
            // earlier callback was already answered with an interrupt.
            if (pendingText != null) {
                String text = pendingText;
                pendingText = null;
                if (ready) {
                    play(text);
                } else {
                    // Init failed, so the waiting callback hears an engine error instead of
                    // nothing.
                    complete(utteranceId, new SpeechError(SpeechError.ERROR_ENGINE));
                }
            }
        }

        @Override
        public void speak(String text, SpeakCallback callback) {
            // A callback still waiting gets an interrupt error before the new one replaces it, so
            // no caller is left unanswered.
            if (this.callback != null) {
                complete(utteranceId, new SpeechError(SpeechError.ERROR_INTERRUPT));
            }
            this.callback = callback;
            utteranceId = "utt" + (++nextId);
            if (ready == null) {
                // Engine not ready yet; onInit plays this text later.
                pendingText = text;
            } else if (ready) {
                play(text);
            } else {
                complete(utteranceId, new SpeechError(SpeechError.ERROR_ENGINE));
            }
        }

        private void play(String text) {
            // QUEUE_FLUSH drops anything the engine still has queued; a refused call fails the
            // callback at once.
            if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
                complete(utteranceId, new SpeechError(SpeechError.ERROR_ENGINE));
            }
        }

        /** Answers the callback of the current utterance once; later events of that utterance are ignored. */
        private void complete(String id, SpeechError error) {
            // Stale ids, and calls made while no callback is waiting, are ignored; e.g. a posted
            // onStop for utt1 after speak started utt2.
            if (callback == null || !id.equals(utteranceId)) {
                return;
            }
            SpeakCallback done = callback;
            // Cleared before the callback runs, so a speak issued from inside onCompleted installs
            // its own callback untouched.
            callback = null;
            pendingText = null;
            done.onCompleted(error);
        }

        private void post(String id, SpeechError error) {
            // Posted to the main looper, so the callback runs there and callback state is touched
            // from one thread.
            mainHandler.post(() -> complete(id, error));
        }

        @Override
        public void onStart(String id) {
        }

        @Override
        public void onDone(String id) {
            // A null error means the utterance finished normally.
            post(id, null);
        }

        @Override
        public void onError(String id) {
            post(id, new SpeechError(SpeechError.ERROR_ENGINE));
        }

        @Override
        public void onError(String id, int errorCode) {
            post(id, new SpeechError(SpeechError.ERROR_ENGINE));
        }

        @Override
        public void onStop(String id, boolean interrupted) {
            // Fires when a new speak flushes the queue or stopSpeaking stops the engine; the
            // callback was already answered in both cases, so this posted event is dropped.
            post(id, new SpeechError(SpeechError.ERROR_INTERRUPT));
        }

        @Override
        public void stopSpeaking() {
            if (callback != null) {
                // Stops the engine, then answers the callback at once instead of waiting for the
                // posted onStop.
                tts.stop();
                complete(utteranceId, new SpeechError(SpeechError.ERROR_INTERRUPT));
            }
        }

        @Override
        public boolean isSpeaking() {
            // Speaking means a callback is waiting, which includes the time a text waits for
            // engine init.
            return callback != null;
        }

        @Override
        public void destroy() {
            // Answers any waiting callback before the engine shuts down.
            stopSpeaking();
            tts.shutdown();
        }
    }
}
