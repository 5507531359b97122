/*
 * A single lookup from adapter position to a section name, used by section-header code.
 */
package com.galvonex.common.ui.section.header;

/**
 * Gives the section (group) name of an adapter position, or null where no section applies.
 */
public interface GroupNameProvider {

    String getGroupName(int position);
}
