/*
 * Concrete checkable adapter with no changes of its own, for screens that need the default row
 * binding and selection behaviour.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class DefaultMemberAdapter extends CheckableMemberAdapter {
    public DefaultMemberAdapter(Context context, List<PersonDetail> data) {
        super(context, data);
    }

    public DefaultMemberAdapter(Context context,
                                List<PersonDetail> data,
                                List<PersonDetail> selectedMembers) {
        super(context, data, selectedMembers);
    }
}
