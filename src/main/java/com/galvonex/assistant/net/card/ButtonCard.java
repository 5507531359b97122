/*
 * Draws the heading, the optional text, then one plain Button per button of the card. Each click
 * hands that button and this model's id to the presenter's dispatchClick.
 */
package com.galvonex.assistant.net.card;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** Text with buttons; a button's click is dispatched with this reply's id. */
public class ButtonCard extends AssistantCard {

    public ButtonCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        if (!TextUtils.isEmpty(card.getText())) {
            addText(box, card.getText(), 14, R.color.assistant_secondary_text, false);
        }
        for (final ButtonClick action : card.getButtons()) {
            Button button = new Button(box.getContext());
            button.setText(action.getText());
            // The model's id is passed, not anything of the card, so inside a card list every
            // part's buttons report the id of the whole reply.
            button.setOnClickListener(v -> presenter.dispatchClick(action, model.getId()));
            box.addView(button);
        }
    }
}
