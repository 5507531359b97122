/*
 * Draws a heading, then for each item a numbered label line and the value beneath it in smaller
 * secondary type.
 */
package com.galvonex.assistant.net.card;

import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** A list of entries, each a line with a detail line under it. */
public class ListCard extends AssistantCard {

    public ListCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        // Numbering starts at 1 and rises by one per item; e.g. three items read "1. ", "2. ", "3.
        // ".
        int index = 1;
        for (SVoiceModel.Item item : card.getItems()) {
            addText(box, (index++) + ". " + item.label, 15, R.color.title_text, false);
            addText(box, item.value, 13, R.color.assistant_secondary_text, false);
        }
    }
}
