/*
 * Adapter that shows a checkbox on every row and marks it by whether the person is in the selected
 * list. applyResult keeps a copy of the loaded members, so isAllSelected and selectAll work over
 * the whole list rather than only the rows that are bound.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;

import com.jdyyy.yzj.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recycler.holder.RecyclerViewHolder;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableMemberAdapter extends SelectableContactAdapter {
    private int extraCount = 0;
    private List<PersonDetail> allMembers = new ArrayList<>();
    /**
     * Either a new list or the caller's list, kept by reference, so the caller and this adapter
     * share one selection.
     */
    private List<PersonDetail> selectedMembers;

    public CheckableMemberAdapter(Context context, List<PersonDetail> data) {
        super(context, data);

        selectedMembers = new ArrayList<>();
    }

    public CheckableMemberAdapter(Context context,
                                  List<PersonDetail> data,
                                  List<PersonDetail> selectedMembers) {
        super(context, data);

        this.selectedMembers = selectedMembers;
    }

    @Override
    protected void bindContactInfo(RecyclerViewHolder holder, ContactInfoHolder contactInfoHolder) {
        // Runs once per created view holder, so the checkbox stays visible across rebinds.
        contactInfoHolder.setCheckBoxVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContactDetail(RecyclerViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail item,
                                     int position) {
        // Membership uses List.contains, so it depends on how PersonDetail defines equals.
        contactInfoHolder.setCheckBoxResource(selectedMembers.contains(item)
                ? R.drawable.common_select_check
                : R.drawable.common_select_uncheck);
    }

    public List<PersonDetail> getSelectedMembers() {
        return selectedMembers;
    }

    /**
     * True when every loaded member is selected; false before applyResult, when none are loaded.
     */
    public boolean isAllSelected() {
        return !allMembers.isEmpty() && selectedMembers.containsAll(allMembers);
    }

    @Override
    public void applyResult(MemberListResult result) {
        super.applyResult(result);

        allMembers.clear();
        allMembers.addAll(result.getMembers());
    }

    /**
     * Replaces the whole selection: true selects exactly the loaded members, and false empties it,
     * also dropping any selected person who is not in the list.
     */
    public void selectAll(boolean selectAll) {
        selectedMembers.clear();
        if (selectAll) {
            selectedMembers.addAll(allMembers);
        }
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }
}
