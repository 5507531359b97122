/*
 * Base of the reply bubbles. getView first looks up a cached view for the model's id. Only when
 * none is found does it build a padded vertical box, let the subclass's bind fill it from the
 * model's card, and store it. The static helpers newBox, addText, addHeading and addRow are the
 * shared building blocks the subclasses call inside bind; each adds its view to the given parent.
 * While a view stays cached, bind does not run again, so later changes to the model are not
 * redrawn.
 */
package com.galvonex.assistant.net.card;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.ViewCache;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.DisplayUtils;

/**
 * One reply bubble in the conversation, drawn from its model's card. Drawn views are kept in ViewCache under the
 * model id, so a re-shown bubble reuses its view.
 */
public abstract class AssistantCard {
    protected final SVoiceModel model;

    protected AssistantCard(SVoiceModel model) {
        this.model = model;
    }

    public View getView(Context context, AssistantPresenter presenter) {
        // The second key part is always 0 here, so one model id maps to one cached bubble.
        String key = ViewCache.getInstance().buildKey(model.getId(), 0);
        View view = ViewCache.getInstance().get(key);
        if (view == null) {
            LinearLayout box = newBox(context);
            box.setBackgroundResource(R.drawable.assistant_card_bg);
            bind(box, model.getCard(), presenter);
            view = box;
            ViewCache.getInstance().put(key, view);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** Fills the bubble with one card of the model. */
    protected abstract void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter);

    /** The card's heading: its own title, else the reply's. */
    protected String headingOf(SVoiceModel.Card card) {
        // Falls back to the reply title when the card is null or its title is empty; e.g. a card
        // with title "" shows model.getTitle().
        return card != null && !TextUtils.isEmpty(card.getTitle()) ? card.getTitle() : model.getTitle();
    }

    static LinearLayout newBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels for the screen density, applied to all four sides.
        int pad = DisplayUtils.dip2px(context, 12);
        box.setPadding(pad, pad, pad, pad);
        return box;
    }

    static TextView addText(ViewGroup parent, String text, int sizeSp, int colorRes, boolean bold) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // 3 dp above and below each text spaces stacked lines apart.
        view.setPadding(0, DisplayUtils.dip2px(context, 3), 0, DisplayUtils.dip2px(context, 3));
        parent.addView(view);
        return view;
    }

    static TextView addHeading(ViewGroup parent, String text) {
        return addText(parent, text, 16, R.color.title_text, true);
    }

    /** A row: the label on the left, the value on the right. */
    static LinearLayout addRow(ViewGroup parent, String label, String value, int valueColorRes) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row);
        TextView labelView = addText(row, label, 14, R.color.assistant_secondary_text, false);
        // Width 0 with weight 1 lets the label take all the space the value leaves, pushing the
        // value to the right edge.
        labelView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addText(row, value, 14, valueColorRes, false);
        return row;
    }
}
