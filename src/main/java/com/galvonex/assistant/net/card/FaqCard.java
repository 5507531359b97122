/*
 * Draws a heading, then for each item the label as a question and the value as its answer, hidden
 * at first.
 */
package com.galvonex.assistant.net.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** Questions; tapping one opens or closes its answer. */
public class FaqCard extends AssistantCard {

    public FaqCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        for (SVoiceModel.Item item : card.getItems()) {
            TextView question = addText(box, item.label, 15, R.color.accent, false);
            final TextView answer = addText(box, item.value, 14, R.color.assistant_secondary_text, false);
            // GONE rather than INVISIBLE, so a closed answer takes no space.
            answer.setVisibility(View.GONE);
            // Each listener captures its own answer view, so every question toggles only its
            // answer, independently of the others.
            question.setOnClickListener(v ->
                    answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }
    }
}
