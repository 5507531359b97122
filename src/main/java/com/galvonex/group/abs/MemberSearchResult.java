/*
 * Wraps the list one search produced; an empty keyword wraps the view model's memberList itself.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class MemberSearchResult {
    private List<PersonDetail> members;

    public MemberSearchResult(List<PersonDetail> members) {
        this.members = members;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }
}
