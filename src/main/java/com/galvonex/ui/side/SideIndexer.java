/*
 * Lets a side index bar find where a letter's section starts without knowing the list's layout.
 */
package com.galvonex.ui.side;

/**
 * Turns a letter of a side index bar into an adapter position (headers included), or -1.
 */
public interface SideIndexer {

    int getPositionForLetter(int sectionIndex, String groupName);
}
