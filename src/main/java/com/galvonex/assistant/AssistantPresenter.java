/*
 * Runs the voice assistant screen. It turns speech into sentences, sends sentences and card button
 * clicks to the server, and turns each reply model into a card, optional speech and a follow-up
 * step. Recognizer callbacks report progress to the AssistantListener and, on the last result,
 * call sendSentence; the request listener passes the reply to handleModel. handleModel shows a
 * card, speaks the title unless broadcast is suppressed, and then calls finishModel, which may
 * exit, reopen listening or jump to a URL through ActivityFinisher. The constructor registers a
 * network receiver and global card renderer hooks, and onDestroy releases them.
 */
package com.galvonex.assistant;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.JumpUtils;
import com.galvonex.assistant.action.ActionHandler;
import com.galvonex.assistant.cards.CardActionDispatcher;
import com.galvonex.assistant.cards.HostConfigFactory;
import com.galvonex.assistant.net.SVoiceAssistantRequest;
import com.galvonex.assistant.net.card.AssistantCard;
import com.galvonex.assistant.net.card.BillInfoCard;
import com.galvonex.assistant.net.card.ButtonCard;
import com.galvonex.assistant.net.card.CardListCard;
import com.galvonex.assistant.net.card.ErrorTipCard;
import com.galvonex.assistant.net.card.FaqCard;
import com.galvonex.assistant.net.card.InfoCard;
import com.galvonex.assistant.net.card.ListCard;
import com.galvonex.assistant.net.card.ReportCard;
import com.galvonex.assistant.net.card.TextCard;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.recognizer.RecognizerListener;
import com.galvonex.assistant.recognizer.VoiceRecognizer;
import com.galvonex.assistant.recognizer.VoiceRecognizerFactory;
import com.galvonex.assistant.tts.TtsPlayer;
import com.galvonex.assistant.tts.TtsPlayerFactory;
import com.galvonex.assistant.tts.callback.SpeakCallback;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.WakeupHelper;
import com.galvonex.utils.helper.PhotoPickHelper;

import io.adaptivecards.objectmodel.FeatureRegistration;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IOnlineImageLoader;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.UUID;

public class AssistantPresenter {
    private static final String TAG = "AssistantPresenter";
    private VoiceRecognizer voiceRecognizer;
    private TtsPlayer ttsPlayer;
    private HostConfig hostConfig;
    private AssistantActivity activity;
    private AssistantListener listener;
    private ActionHandler actionHandler;
    private PhotoPickHelper imagePicker;
    /**
     * Message 1 starts the recognizer on the main looper. startListening posts it after stopping
     * speech and closing wakeup, so listening begins on a later pass of the loop and not inside
     * the caller.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (voiceRecognizer != null) {
                    voiceRecognizer.startListening();
                }
            }
        }
    };
    /**
     * Last reply handled. finishModel reads this field, sometimes only after speech completes, so
     * a newer reply that arrives meanwhile is the one finishModel acts on.
     */
    private SVoiceModel model;
    private ActivityFinisher activityFinisher;
    /**
     * While true, replies marked for broadcast skip speech and go straight to finishModel.
     */
    private boolean broadcastSuppressed = false;
    private boolean firstResume = true;
    /**
     * One id is shared by all partial results of an utterance. It is cleared when speech begins
     * and is recreated lazily by getSessionId on the next result.
     */
    private String sessionId;
    private NetworkBroadcast networkReceiver;

    public AssistantPresenter(AssistantActivity activity, AssistantListener listener, ActionHandler actionHandler,
                              NetworkBroadcast.NetworkStateListener networkStateListener) {
        this.activity = activity;
        this.listener = listener;
        this.actionHandler = actionHandler;
        imagePicker = new PhotoPickHelper(activity);

        registerNetworkReceiver(networkStateListener);

        initVoice();
        initCards();

        // Starts with an empty view cache, so no view cached for an earlier screen is handed out
        // to this one.
        ViewCache.getInstance().release(); // 清理视图缓存
    }

    /**
     * The receiver is registered on the activity and is unregistered in onDestroy.
     */
    private void registerNetworkReceiver(NetworkBroadcast.NetworkStateListener networkStateListener) {
        networkReceiver = new NetworkBroadcast(networkStateListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        activity.registerReceiver(networkReceiver, filter);
    }

    /**
     * A null file sends nothing. Otherwise the single absolute path is wrapped in a list for the
     * dispatcher.
     */
    private void sendImage(ButtonClick action, File targetFile) {
        if (targetFile != null) {
            ArrayList<String> images = new ArrayList<>();
            images.add(targetFile.getAbsolutePath());
            CardActionDispatcher.sendImages(activity, action, images, actionHandler);
        }
    }

    /**
     * isLocal reaches showCard as isFromError. It is true for recognizer errors and false for
     * server replies and network errors.
     */
    private void handleModel(SVoiceModel model, boolean isLocal) {
        this.model = model;
        // Error tips return early, with no speech and no finishModel, so exit, continued recording
        // and auto jump are all skipped.
        if (this.model.isErrorTip()) {
            ErrorTipCard errorCard = new ErrorTipCard(this.model);
            listener.showCard(errorCard, isLocal);
            return;
        }

        if (this.model.isShow()) {
            AssistantCard card = null;
            // Card choice: a non-empty card list wins; a missing card or an empty type gives a
            // text card; otherwise the type string picks the card. An unmatched type such as
            // "other" leaves card null and nothing is shown, but speech and finishModel still run.
            if (!CommonUtils.isEmpty(this.model.getCardList())) {
                card = new CardListCard(this.model);
            } else if (this.model.getCard() == null || TextUtils.isEmpty(this.model.getCard().getType())) {
                card = new TextCard(this.model);
            } else {
                String type = this.model.getCard().getType();
                if (TextUtils.equals(type, "button")) {
                    card = new ButtonCard(this.model);
                } else if (TextUtils.equals(type, "info")) {
                    card = new InfoCard(this.model);
                } else if (TextUtils.equals(type, "list")) {
                    card = new ListCard(this.model);
                } else if (TextUtils.equals(type, "billInfo")) {
                    card = new BillInfoCard(this.model);
                } else if (TextUtils.equals(type, "report1")) {
                    card = new ReportCard(this.model);
                } else if (TextUtils.equals(type, "faq1")) {
                    card = new FaqCard(this.model);
                }
            }
            if (card != null) {
                listener.showCard(card, isLocal);
            }
        }

        // With a player present and broadcast on, finishModel waits until speech completes with no
        // error. After a speech error, or with no player, finishModel is not reached for this
        // reply.
        if (this.model.isBroadcast() && !broadcastSuppressed) {
            if (ttsPlayer != null) {
                ttsPlayer.speak(model.getTitle(), new SpeakCallback() {
                    @Override
                    public void onCompleted(SpeechError error) {
                        super.onCompleted(error);
                        if (error == null)
                            finishModel();
                    }
                });
            }
        } else {
            finishModel();
        }
    }

    private String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    private void initVoice() {
        this.ttsPlayer = TtsPlayerFactory.create(activity);
        // Every recognizer callback forwards to the listener. Only the last result triggers a
        // server request.
        voiceRecognizer = VoiceRecognizerFactory.create(activity, new RecognizerListener() {
            @Override
            public void onResult(String result, boolean isLast, String allResults) {
                // The accumulated text, not the newest fragment, is reported, tagged with the
                // current utterance's session id.
                listener.onRecognized(getSessionId(), allResults);
                if (isLast) {
                    sendSentence(allResults);
                }
                Logger.d(TAG, "语音识别返回result:" + result + "\nallResult:" + allResults);
            }

            @Override
            public void onError(String error, String message) {
                // Every recognizer error, whatever its code or message, becomes the same local
                // error card.
                handleModel(SVoiceModel.newIflytekErrorInstance(), true);
            }

            @Override
            public void onBeginOfSpeech() {
                listener.onSpeechStarted();
                // Clearing here gives the new utterance a fresh id on its first result.
                sessionId = null;
            }

            @Override
            public void onEndOfSpeech() {
                listener.onSpeechEnded();
            }

            @Override
            public void onVolumeChanged(float v) {
                listener.onVolumeChanged(v);
            }
        });
    }

    private void initCards() {
        activityFinisher = new ActivityFinisher(activity);

        // The feature and renderer registrations go to the process-wide renderer instance, so they
        // outlive this presenter; onDestroy takes the image loader back.
        FeatureRegistration featureRegistration = new FeatureRegistration();
        featureRegistration.AddFeature("YzjAdaptiveCard", "1.2");
        CardRendererRegistration.getInstance().registerFeatureRegistration(featureRegistration);

        CardRendererRegistration.getInstance().registerOnlineImageLoader(new IOnlineImageLoader() {
            @Override
            public HttpRequestResult<Bitmap> loadOnlineImage(String urlString, GenericImageLoaderAsync imageLoader) throws IOException, URISyntaxException {
                try {
                    // get() blocks the calling thread until the bitmap is loaded.
                    // Integer.MIN_VALUE for both sizes is Glide's original-size marker.
                    Bitmap bitmap = com.bumptech.glide.Glide.with(activity)
                            .load(urlString)
                            .asBitmap()
                            .centerCrop()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    return new HttpRequestResult<>(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        });

        // Built once per presenter and handed to card rendering through getHostConfig.
        hostConfig = HostConfigFactory.create(activity);
    }

    private boolean isBusy() {
        return activity.isBusy();
    }

    /**
     * Exit ends the assistant and skips the rest. Otherwise continue-record calls toggleVoice
     * unless the activity is busy; toggleVoice stops the recognizer instead if it is already
     * listening. A non-empty auto jump URL then starts usage collection for the reply id and
     * jumps.
     */
    private void finishModel() {
        if (model == null)
            return;

        if (model.isExit()) {
            activity.exitAssistant();
            return;
        }

        if (model.isContinueRecord()) {
            if (!isBusy()) {
                toggleVoice();
            }
        }

        String autoJumpUrl = model.getAutoJumpUrl();
        if (!TextUtils.isEmpty(autoJumpUrl)) {
            // start discards any unreported collection from an earlier reply.
            UsageCollector.getInstance().start(model.getId());
            JumpUtils.jump(activity, autoJumpUrl, null, activityFinisher);
        }
    }

    /**
     * Stops the recognizer if there is one and still tells the listener that speech ended, even
     * when nothing was listening.
     */
    private void stopListening() {
        Logger.d(TAG, "openOrCloseVoice: open wakeup");
        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
        }
        listener.onSpeechEnded();
    }

    /**
     * Stops speech output first, then notifies the listener. Wakeup is closed only when mute is
     * off, and the recognizer starts through message 1 rather than directly.
     */
    private void startListening() {
        Logger.d(TAG, "openOrCloseVoice: close wakeup");
        if (ttsPlayer != null) {
            ttsPlayer.stopSpeaking();
        }
        listener.onWakeupClosed();
        if (!SessionManager.isMuteEnabled()) {
            WakeupHelper.getInstance().closeWakeup();
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Both pickers send the chosen file with the same click through sendImage. The result comes
     * back through onActivityResult.
     */
    private void pickFromCamera(ButtonClick action) {
        imagePicker.takePhoto(new PhotoPickHelper.Callback() {
            @Override
            public void onPicked(File targetFile) {
                sendImage(action, targetFile);
            }
        });
    }

    private void pickFromGallery(ButtonClick action) {
        imagePicker.pickFromGallery(new PhotoPickHelper.Callback() {
            @Override
            public void onPicked(File targetFile) {
                sendImage(action, targetFile);
            }
        });
    }

    /**
     * Same flow as sendSentence, but the request carries the click instead of text. Loading turns
     * on now and off in either callback, except that a reply arriving after the activity starts
     * finishing is dropped and loading stays on.
     */
    public void sendButtonClick(final ButtonClick action) {
        Logger.d(TAG, "requestServer=" + action.toString());
        listener.setLoading(true);
        SVoiceAssistantRequest request = new SVoiceAssistantRequest(new Response.Listener() {
            protected void onResult(SVoiceModel svoice) {
                if (activity.isFinishing())
                    return;
                listener.setLoading(false);
                handleModel(svoice, false);
            }


            @Override
            protected void onError(NetworkException networkException) {
                // A network failure shows a local error card with isFromError false. Loading
                // clears only after the card is handled.
                handleModel(SVoiceModel.newNetworkErrorInstance(), false);
                listener.setLoading(false);
            }

            @Override
            protected void onSuccess(Object o) {
                // The network layer delivers an Object, and it is cast to SVoiceModel before
                // handling.
                onResult((SVoiceModel) o);
            }
        });
        request.setPerformBtnClick(action);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Routing is left to CardActionDispatcher, which receives this presenter along with the click
     * and message id.
     */
    public void dispatchClick(ButtonClick action, String messageId) {
        CardActionDispatcher.dispatch(this, action, messageId);
    }

    /**
     * Unlike toggleVoice, this does nothing when idle and accepts a null recognizer.
     */
    public void stopIfListening() {
        if (voiceRecognizer != null && voiceRecognizer.isListening()) {
            stopListening();
        }
    }

    public HostConfig getHostConfig() {
        return hostConfig;
    }

    /**
     * Requires a recognizer: unlike startIfIdle and stopIfListening, it has no null check.
     */
    public void toggleVoice() {
        if (voiceRecognizer.isListening()) {
            stopListening();
        } else {
            startListening();
        }
    }

    public void startIfIdle() {
        if (voiceRecognizer != null && !voiceRecognizer.isListening()) {
            startListening();
        }
    }

    /**
     * Only the two picture events are handled, matched exactly, including "selectPic-galley". Any
     * other event type is ignored here.
     */
    public void onButtonClick(ButtonClick action) {
        String eventType = action.getEventType();
        if (TextUtils.equals("selectPic-camera", eventType)) {
            pickFromCamera(action);
        } else if (TextUtils.equals("selectPic-galley", eventType)){
            pickFromGallery(action);
        }
    }

    public void forwardClick(ButtonClick action) {
        actionHandler.handle(action);
    }

    /**
     * Turning suppression on also cuts off speech in progress. Turning it off does not replay
     * anything.
     */
    public void setBroadcastSuppressed(boolean broadcastSuppressed) {
        this.broadcastSuppressed = broadcastSuppressed;

        if (broadcastSuppressed) {
            if (ttsPlayer != null && ttsPlayer.isSpeaking()) {
                ttsPlayer.stopSpeaking();
            }
        }
    }

    /**
     * Called with the full recognized text when recognition ends, and also open to direct callers.
     * The reply goes through handleModel.
     */
    public void sendSentence(final String sentence) {
        Logger.d(TAG, "requestServer=" + sentence);
        listener.setLoading(true);
        SVoiceAssistantRequest request = new SVoiceAssistantRequest(new Response.Listener() {
            protected void onResult(SVoiceModel svoice) {
                if (activity.isFinishing())
                    return;
                listener.setLoading(false);
                handleModel(svoice, false);
            }


            @Override
            protected void onError(NetworkException networkException) {
                handleModel(SVoiceModel.newNetworkErrorInstance(), false);
                listener.setLoading(false);
            }

            @Override
            protected void onSuccess(Object o) {
                onResult((SVoiceModel) o);
            }
        });
        request.setSentence(sentence);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * requestCode and data go to the picker; resultCode is not passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        imagePicker.onActivityResult(requestCode, data);
    }

    /**
     * Undoes the constructor. Pending start messages are dropped so listening cannot begin after
     * destroy, the receiver is unregistered, recognizer and player are stopped and destroyed, and
     * the view cache is emptied.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        activity.unregisterReceiver(networkReceiver);
        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
            voiceRecognizer.destroy();
        }
        if (ttsPlayer != null) {
            ttsPlayer.stopSpeaking();
            ttsPlayer.destroy();
        }
        ViewCache.getInstance().release();
        // The process-wide renderer would otherwise keep the image loader, and with it this screen.
        CardRendererRegistration.getInstance().registerOnlineImageLoader(null);
    }

    public void onResume() {
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Stops listening and speech but keeps both objects alive, unlike onDestroy, and does not tell
     * the listener that speech ended.
     */
    public void pause() {
        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
        }
        if (ttsPlayer != null) {
            ttsPlayer.stopSpeaking();
        }
    }

    /**
     * Requires a player, since there is no null check here.
     */
    public void stopSpeaking() {
        if (ttsPlayer.isSpeaking()) {
            ttsPlayer.stopSpeaking();
        }
    }
}
