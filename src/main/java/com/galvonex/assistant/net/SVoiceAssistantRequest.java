/*
 * Posts one chat turn to the assistant endpoint and parses the JSON reply into an SVoiceModel.
 * getParams adds the user's open_eid, then either the clicked button's fields or the sentence. A
 * button click that has been set takes precedence over any sentence.
 */
package com.galvonex.assistant.net;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One user turn to the assistant: a recognized sentence or a clicked card button.
 */
public class SVoiceAssistantRequest extends Request<SVoiceModel> {
    private String sentence;
    private ButtonClick action;

    public SVoiceAssistantRequest(Response.Callback<SVoiceModel> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/assistant/chat"), callback);
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setPerformBtnClick(ButtonClick action) {
        this.action = action;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("openId", Me.get().open_eid);
        // When both setters were called, only the button's fields are sent and the sentence is
        // dropped.
        if (action != null) {
            params.put("eventType", action.getEventType());
            params.put("eventData", action.getEventData());
            params.put("text", action.getText());
            params.put("messageId", action.getMessageId());
            // The images go as one comma-joined string; e.g. ids a and b become "a,b".
            params.put("images", TextUtils.join(",", action.getImages()));
        } else {
            params.put("sentence", sentence);
        }
        return params;
    }

    @Override
    protected SVoiceModel parse(String s) throws ParseException {
        try {
            return SVoiceModel.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            // Malformed JSON becomes the network library's ParseException, with the original
            // exception kept as its cause.
            throw new ParseException("bad assistant reply", e);
        }
    }
}
