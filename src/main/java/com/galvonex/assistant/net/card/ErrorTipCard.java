/*
 * Draws only the model's title, in error colors, for the tips built by SVoiceModel's error
 * factories; it never reads the card, which those tips lack.
 */
package com.galvonex.assistant.net.card;

import android.widget.LinearLayout;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** A locally built tip after a recognizer or network error. */
public class ErrorTipCard extends AssistantCard {

    public ErrorTipCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        // Set inside bind, after getView has applied the default background, so this background
        // replaces it.
        box.setBackgroundResource(R.drawable.assistant_error_bg);
        addText(box, model.getTitle(), 14, R.color.assistant_error_text, false);
    }
}
