/*
 * Ignores the card that bind receives and draws every entry of the model's card list instead, each
 * in its own padded sub-box inside the bubble. partFor maps an entry's type string to a card class
 * whose bind is called directly. Only the outer bubble goes through getView and the cache. An
 * empty list leaves an empty bubble.
 */
package com.galvonex.assistant.net.card;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;

/** Several cards in one bubble, each drawn as its own type would draw it (plain text when the type is unknown). */
public class CardListCard extends AssistantCard {

    public CardListCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card ignored, AssistantPresenter presenter) {
        for (SVoiceModel.Card card : model.getCardList()) {
            LinearLayout part = newBox(box.getContext());
            box.addView(part);
            // A new helper card is made per entry and used only for its bind; its getView is never
            // called.
            partFor(card.getType()).bind(part, card, presenter);
        }
    }

    private AssistantCard partFor(String type) {
        if (TextUtils.equals(type, "button")) {
            return new ButtonCard(model);
        } else if (TextUtils.equals(type, "info")) {
            return new InfoCard(model);
        } else if (TextUtils.equals(type, "list")) {
            return new ListCard(model);
        } else if (TextUtils.equals(type, "billInfo")) {
            return new BillInfoCard(model);
        } else if (TextUtils.equals(type, "report1")) {
            return new ReportCard(model);
        } else if (TextUtils.equals(type, "faq1")) {
            return new FaqCard(model);
        }
        // Any unmatched type, including an empty one, falls back to TextCard; e.g. type "chart"
        // draws as title plus text.
        return new TextCard(model);
    }
}
