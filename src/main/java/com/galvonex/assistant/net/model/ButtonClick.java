/*
 * Holds one card button as parsed from the reply JSON. It also holds state the parser never sets:
 * a message id and image ids, filled through their setters. toString prints the fields and leaves
 * out url and images when they are empty.
 */
package com.galvonex.assistant.net.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A card button: its label, the event it sends back (type and data), an optional link, and the uploaded images
 * of a picture event.
 */
public class ButtonClick {
    private String text;
    private String eventType;
    private String eventData;
    private String url;
    private String messageId;
    /**
     * Final and refilled in place by setImages, so a list obtained from getImages sees later
     * changes.
     */
    private final List<String> images = new ArrayList<>();

    public ButtonClick(String text, String eventType, String eventData) {
        this.text = text;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    /**
     * optString gives "" for missing keys, so a parsed button never has null text, event or url;
     * only the public constructor leaves url null.
     */
    static ButtonClick fromJson(JSONObject json) {
        ButtonClick click = new ButtonClick(json.optString("text"), json.optString("eventType"),
                json.optString("eventData"));
        click.url = json.optString("url");
        return click;
    }

    public String getText() {
        return text;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public String getUrl() {
        return url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> imageIds) {
        // Copies the given ids instead of keeping the caller's list; clearing first means a second
        // call keeps only the second set.
        images.clear();
        images.addAll(imageIds);
    }

    @Override
    public String toString() {
        return "ButtonClick{text=" + text + ", eventType=" + eventType + ", eventData=" + eventData
                + (url == null || url.isEmpty() ? "" : ", url=" + url)
                + (images.isEmpty() ? "" : ", images=" + images) + "}";
    }
}
