/*
 * Decides what happens when a card button is clicked and prepares actions that carry images.
 * dispatch stamps the message id on the action and routes it to one of three presenter methods.
 * sendImages uploads the picked files one after another and collects the returned ids in file
 * order. It then hands the completed action to an ActionHandler on the main thread.
 */
package com.galvonex.assistant.cards;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.action.ActionHandler;
import com.galvonex.assistant.net.SVoiceUploadRequest;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Routes card button clicks: picture events pick an image, buttons with a link are opened by the screen, the rest
 * go to the assistant.
 */
public class CardActionDispatcher {
    private static final String TAG = "CardActionDispatcher";

    public static void dispatch(AssistantPresenter presenter, ButtonClick action, String messageId) {
        // Set before routing, so every presenter path knows which message the click came from.
        action.setMessageId(messageId);
        String eventType = action.getEventType();
        // Picture events take this branch even when the action also has a URL.
        if (TextUtils.equals("selectPic-camera", eventType) || TextUtils.equals("selectPic-galley", eventType)) {
            presenter.onButtonClick(action);
        } else if (!TextUtils.isEmpty(action.getUrl())) {
            presenter.forwardClick(action);
        } else {
            presenter.sendButtonClick(action);
        }
    }

    /**
     * Uploads the images in order, puts their ids into the action and hands it on; a failed upload is told and
     * nothing is sent.
     */
    public static void sendImages(final Activity activity, final ButtonClick action, List<String> imagePaths,
                                  final ActionHandler handler) {
        // concatMap waits for each upload to finish before starting the next, so the ids line up
        // with imagePaths; an empty list gives an empty id list and the action is still handled.
        Observable.fromIterable(imagePaths)
                .concatMap(path -> NetManager.getInstance().rxRequest(new SVoiceUploadRequest(new File(path))))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> {
                    // A finishing activity gets neither a toast nor a handler call.
                    if (activity.isFinishing()) {
                        return;
                    }
                    List<String> ids = new ArrayList<>();
                    for (Response<String> response : responses) {
                        // The first failure ends the loop, so a partial id list is never set on
                        // the action.
                        if (!response.isSuccess()) {
                            Logger.e(TAG, "upload failed: " + response.getError().getErrorMessage());
                            ToastUtils.showMessage(activity, activity.getString(R.string.assistant_upload_failed));
                            return;
                        }
                        ids.add(response.getResult());
                    }
                    action.setImages(ids);
                    handler.handle(action);
                });
    }
}
