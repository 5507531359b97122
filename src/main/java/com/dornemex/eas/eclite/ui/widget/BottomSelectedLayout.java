/*
 * Shows a member picker's selected persons as a row of tappable name chips above a confirm button
 * that displays the count. The list passed to setSelectedPersons is kept by reference, so
 * toggleSelected and chip taps change the caller's list directly. refresh redraws everything from
 * that list, and the caller must call it after changing the list itself. Tapping a chip removes
 * that person, redraws, then notifies the remove listener.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar of a member picker: a strip of the selected persons (a tap removes one) and a confirm button. The list
 * is shared with the caller by reference.
 */
public class BottomSelectedLayout extends LinearLayout {

    private final LinearLayout selectedContainer;
    private final TextView tvConfirm;
    /**
     * A private empty list until setSelectedPersons replaces it.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    /**
     * No limit by default; only toggleSelected enforces it.
     */
    private int maxSelectedCount = Integer.MAX_VALUE;
    private ConfirmStyle confirmStyle = new ConfirmStyle();
    private OnSelectedRemoveListener onSelectedRemoveListener;

    public BottomSelectedLayout(Context context) {
        this(context, null);
    }

    public BottomSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bottom_selected_layout, this);
        selectedContainer = findViewById(R.id.bottom_selected_container);
        tvConfirm = findViewById(R.id.bottom_selected_confirm);
        // Runs before any setter, so the first draw shows the default list and confirm text.
        refresh();
    }

    public void setSelectedPersons(List<PersonDetail> persons) {
        // Not copied: later changes made by either side show up in the other.
        selectedPersons = persons;
        refresh();
    }

    public void setOnSelectedRemoveListener(OnSelectedRemoveListener listener) {
        onSelectedRemoveListener = listener;
    }

    public void setConfirmText(ConfirmStyle style) {
        confirmStyle = style;
        refresh();
    }

    public void setMaxSelectedCount(int max) {
        // Neither trims a list that is already longer nor redraws; it only blocks further adds.
        maxSelectedCount = max;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    /**
     * Removes p when selected, else adds it unless the maximum is reached (then it tells the user and returns false).
     */
    public boolean toggleSelected(PersonDetail p) {
        // remove matches by PersonDetail.equals, i.e. by id, so a different object with the same
        // id still deselects.
        if (!selectedPersons.remove(p)) {
            // E.g. with a maximum of 3 and 3 selected, a fourth person shows the limit message and
            // leaves the list unchanged.
            if (selectedPersons.size() >= maxSelectedCount) {
                ToastUtils.showMessage(getContext(),
                        getContext().getString(R.string.bottom_selected_max, maxSelectedCount));
                return false;
            }
            selectedPersons.add(p);
        }
        refresh();
        return true;
    }

    /** Redraws the strip and the confirm text from the shared list. */
    public void refresh() {
        // Every call rebuilds all chips from scratch, so its cost grows with the size of the
        // selection.
        selectedContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final PersonDetail person : selectedPersons) {
            TextView item = (TextView) inflater.inflate(R.layout.bottom_selected_item, selectedContainer, false);
            item.setText(person.name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is updated and redrawn before the listener runs, so the listener
                    // sees the person already gone.
                    selectedPersons.remove(person);
                    refresh();
                    if (onSelectedRemoveListener != null) {
                        onSelectedRemoveListener.onSelectedRemove(person);
                    }
                }
            });
            selectedContainer.addView(item);
        }
        // The format receives the count; e.g. with 2 selected, its placeholder is filled with 2.
        tvConfirm.setText(getContext().getString(confirmStyle.textFormat, selectedPersons.size()));
    }

    public interface OnSelectedRemoveListener {
        void onSelectedRemove(PersonDetail personDetail);
    }

    /** The confirm button's text: a format taking the selected count. */
    public static class ConfirmStyle {
        public int textFormat = R.string.bottom_selected_confirm;
    }
}
