/*
 * Keeps a group's members both as full PersonDetail records and as their ids; Cache.loadGroup
 * fills the two lists in parallel. isExtGroup scans the records for any external member.
 */
package com.dornemex.eas.eclite.model;

import java.util.List;

/**
 * A chat or work group with its members.
 */
public class Group {

    public String groupId;
    public String groupName;
    /** 1 = a one-to-one chat. */
    public int groupType;
    /** Not a stored group, e.g. a single person shown as a group. */
    public boolean isFake;
    public List<PersonDetail> paticipant;
    public List<String> paticipantIds;

    /** True when the group has a member from outside the company. */
    public boolean isExtGroup() {
        // A group whose member list is null counts as internal.
        if (paticipant != null) {
            for (PersonDetail person : paticipant) {
                if (person.isExtPerson()) {
                    return true;
                }
            }
        }
        return false;
    }
}
