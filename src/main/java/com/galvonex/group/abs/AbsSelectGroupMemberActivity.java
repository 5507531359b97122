/*
 * Turns the member list into a picker. Each row click toggles the person through the bottom bar, a
 * select-all switch selects or clears every loaded member, and the confirm button hands the
 * adapter's selected list to onConfirm. createAdapter keeps the subclass's CheckableMemberAdapter
 * in a field, and setupBottomLayout, run from onCreate after the superclass, reads that field, so
 * createAdapter must have run by then. The checked flag mirrors the select-all icon and is
 * recalculated after every change to the selection.
 */
package com.galvonex.group.abs;

import android.os.Bundle;
import android.view.View;

import com.jdyyy.yzj.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;

import java.util.List;

public abstract class AbsSelectGroupMemberActivity extends AbsGroupMemberActivity {

    /**
     * Last state drawn on the select-all icon; updateSelectAllState compares against it to skip
     * redundant redraws.
     */
    private boolean checked;
    private CheckableMemberAdapter adapter;


    private void setupBottomLayout() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of what the icon shows, so the switch flips
                // between all and none.
                boolean selectAll = !checked;
                adapter.selectAll(selectAll);
                notifyDataSetChanged();
                bottomSelectedLayout.refresh();
                updateSelectAllState(selectAll);
            }
        });

        //底部布局
        bottomSelectedLayout.setConfirmText(createBottomLayoutStyle());
        bottomSelectedLayout.setVisibility(View.VISIBLE);

        bottomSelectedLayout.setSelectedPersons(adapter.getSelectedMembers());
        bottomSelectedLayout.setOnSelectedRemoveListener(new BottomSelectedLayout.OnSelectedRemoveListener() {
            @Override
            public void onSelectedRemove(PersonDetail personDetail) {
                // After the bar removes someone, the rows and the select-all icon are redrawn from
                // the adapter's selection.
                notifyDataSetChanged();
                updateSelectAllState(adapter.isAllSelected());
            }
        });

        bottomSelectedLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(adapter.getSelectedMembers());
            }
        });

        // The default Integer.MAX_VALUE from getMaxSelectedCount leaves the count unbounded.
        bottomSelectedLayout.setMaxSelectedCount(getMaxSelectedCount());
    }

    @Override
    protected abstract boolean isSelectMode();

    protected BottomSelectedLayout.ConfirmStyle createBottomLayoutStyle() {
        return new BottomSelectedLayout.ConfirmStyle();
    }

    protected abstract void onConfirm(List<PersonDetail> results);

    protected int getMaxSelectedCount() {
        return Integer.MAX_VALUE;
    }

    protected void setSelectAllVisible(boolean show) {
        selectAllLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateSelectAllState(boolean allSelect) {
        if (checked == allSelect) {
            return;
        }

        checked = allSelect;
        selectAllIcon.setImageResource(checked ? R.drawable.common_select_check
                : R.drawable.common_select_uncheck);
    }

    @Override
    protected final SelectableContactAdapter createAdapter(List<PersonDetail> members) {
        adapter = createSelectableAdapter(members);
        adapter.setOnItemClickListener(new SelectableContactAdapter.OnItemClickListener() {
            @Override
            public void onClick(PersonDetail personDetail, int dataIndex, int position) {
                // When the bar refuses the toggle, nothing is redrawn.
                if (!bottomSelectedLayout.toggleSelected(personDetail)) {
                    return;
                }

                notifyDataSetChanged();

                updateSelectAllState(adapter.isAllSelected());
            }
        });

        return adapter;
    }

    protected abstract CheckableMemberAdapter createSelectableAdapter(List<PersonDetail> members);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupBottomLayout();
    }
}
