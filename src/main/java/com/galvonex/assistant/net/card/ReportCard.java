/*
 * Draws each item as a label-value row followed by a horizontal bar. Every bar is scaled against
 * the largest numeric value among the items.
 */
package com.galvonex.assistant.net.card;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.jdyyy.yzj.R;

/** Figures of a report, each with a bar against the largest one. */
public class ReportCard extends AssistantCard {

    public ReportCard(SVoiceModel model) {
        super(model);
    }

    @Override
    protected void bind(LinearLayout box, SVoiceModel.Card card, AssistantPresenter presenter) {
        addHeading(box, headingOf(card));
        // A first pass finds the largest value, so every bar in the second pass shares one scale.
        double max = 0;
        for (SVoiceModel.Item item : card.getItems()) {
            max = Math.max(max, number(item.value));
        }
        for (SVoiceModel.Item item : card.getItems()) {
            addRow(box, item.label, item.value, R.color.title_text);
            ProgressBar bar = new ProgressBar(box.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            // Percent of max, rounded: values 30 and 120 give max 120 and bars of 25 and 100. When
            // every value is 0 or not numeric, max stays 0 and all bars are empty.
            bar.setProgress(max > 0 ? (int) Math.round(number(item.value) * 100 / max) : 0);
            box.addView(bar);
        }
    }

    private static double number(String value) {
        try {
            // Keeps only digits and dots before parsing, so "¥1,250.5" reads as 1250.5 and "-5" as
            // 5. Text with no digits, or with two dots, fails and counts as 0.
            return Double.parseDouble(value.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
