/*
 * Draws the heading (the card title, else the reply title) in normal weight, then the card's text
 * when there is one.
 */
package com.galvonex.assistant.net.card;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** The plain reply: its title, and the card's text when there is one. */
public class TextCard extends AssistantCard {

    public TextCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addText(box, headingOf(card), 15, R.color.title_text, false);
        // Unlike most cards, this one checks card for null, so it also serves replies that carry
        // no card at all.
        if (card != null && !TextUtils.isEmpty(card.getText())) {
            addText(box, card.getText(), 14, R.color.assistant_secondary_text, false);
        }
    }
}
