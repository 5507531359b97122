/*
 * Draws the heading and one label-value row per item with values in the title color; an empty item
 * list leaves only the heading.
 */
package com.galvonex.assistant.net.card;

import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** Key-value facts under a heading. */
public class InfoCard extends AssistantCard {

    public InfoCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        for (SVoiceModel.Item item : card.getItems()) {
            addRow(box, item.label, item.value, R.color.title_text);
        }
    }
}
