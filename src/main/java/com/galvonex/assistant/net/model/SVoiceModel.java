/*
 * Turns one reply JSON into flags and cards. fromJson reads the top-level fields, one optional
 * card and a card list. Card.fromJson reads each card's items and buttons. Error tips skip
 * parsing: each gets a random UUID id, so it has its own view cache key, plus the error flag and a
 * title from a string resource. The getters return the lists themselves, so callers see and can
 * change the parsed contents.
 */
package com.galvonex.assistant.net.model;

import com.jdyyy.yzj.R;
import com.melvenix.android.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The assistant's reply to one turn: the title to speak, the card(s) to show, and what follows (exit, listen
 * again, or open a URL). Error tips are built locally.
 */
public class SVoiceModel {
    private String id;
    private String title;
    /**
     * Set only by newErrorInstance; fromJson never sets it, so parsed replies are never error
     * tips.
     */
    private boolean errorTip;
    private boolean show;
    private boolean broadcast;
    private boolean exit;
    private boolean continueRecord;
    private String autoJumpUrl;
    private Card card;
    private final List<Card> cardList = new ArrayList<>();

    public static SVoiceModel fromJson(JSONObject json) {
        SVoiceModel model = new SVoiceModel();
        model.id = json.optString("id");
        model.title = json.optString("title");
        // show defaults to true when the key is absent, while the other flags default to false.
        model.show = json.optBoolean("show", true);
        model.broadcast = json.optBoolean("broadcast");
        model.exit = json.optBoolean("exit");
        model.continueRecord = json.optBoolean("continueRecord");
        // A missing autoJumpUrl gives "", not null.
        model.autoJumpUrl = json.optString("autoJumpUrl");
        JSONObject card = json.optJSONObject("card");
        // card stays null when absent, which is why headingOf and TextCard check for null.
        model.card = card == null ? null : Card.fromJson(card);
        JSONArray list = json.optJSONArray("cardList");
        // The null check sits in the loop condition, so a missing cardList leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each entry must be a JSON object, since Card.fromJson reads it without a null check.
            model.cardList.add(Card.fromJson(list.optJSONObject(i)));
        }
        return model;
    }

    private static SVoiceModel newErrorInstance(int textRes) {
        SVoiceModel model = new SVoiceModel();
        model.id = UUID.randomUUID().toString();
        model.errorTip = true;
        // Error tips are always shown; their other flags stay false and they carry no card.
        model.show = true;
        model.title = CommonUtils.getString(textRes);
        return model;
    }

    /** The tip after a recognizer error. */
    public static SVoiceModel newIflytekErrorInstance() {
        return newErrorInstance(R.string.assistant_error_recognize);
    }

    /** The tip after a failed request. */
    public static SVoiceModel newNetworkErrorInstance() {
        return newErrorInstance(R.string.assistant_error_network);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isErrorTip() {
        return errorTip;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isContinueRecord() {
        return continueRecord;
    }

    public String getAutoJumpUrl() {
        return autoJumpUrl;
    }

    public Card getCard() {
        return card;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    /** One card: its type, heading, text, rows (label and value) and buttons. */
    public static class Card {
        private String type;
        private String title;
        private String text;
        private final List<Item> items = new ArrayList<>();
        private final List<ButtonClick> buttons = new ArrayList<>();

        static Card fromJson(JSONObject json) {
            Card card = new Card();
            card.type = json.optString("type");
            card.title = json.optString("title");
            card.text = json.optString("text");
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Items keep their JSON order, which is the order ListCard numbers them and
                // ReportCard draws their bars.
                card.items.add(new Item(item.optString("label"), item.optString("value")));
            }
            JSONArray buttons = json.optJSONArray("buttons");
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                card.buttons.add(ButtonClick.fromJson(buttons.optJSONObject(i)));
            }
            return card;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public List<Item> getItems() {
            return items;
        }

        public List<ButtonClick> getButtons() {
            return buttons;
        }
    }

    public static class Item {
        public final String label;
        public final String value;

        Item(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
