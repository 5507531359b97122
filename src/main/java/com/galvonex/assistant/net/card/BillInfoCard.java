/*
 * Draws a bill: the heading, then one row per item with its value in the accent color, then the
 * card's text in small secondary type when it is non-empty.
 */
package com.galvonex.assistant.net.card;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** A bill: its lines with their amounts, and a note under them. */
public class BillInfoCard extends AssistantCard {

    public BillInfoCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        // card is used without a null check, so this type needs a model whose card, or list entry,
        // is present.
        for (SVoiceModel.Item item : card.getItems()) {
            addRow(box, item.label, item.value, R.color.accent);
        }
        if (!TextUtils.isEmpty(card.getText())) {
            addText(box, card.getText(), 13, R.color.assistant_secondary_text, false);
        }
    }
}
