/*
 * Pairs a Group with an int index in public mutable fields set by the constructor.
 */
package com.galvonex.im.group.filter.model;

import com.dornemex.eas.eclite.model.Group;

public class GroupPosition {
    public GroupPosition(int index, Group group) {
        this.index = index;
        this.group = group;
    }

    public int index;
    public Group group;
}
