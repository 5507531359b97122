/*
 * Holds a single public enabled flag and has no behavior.
 */
package com.galvonex.im.group.filter.model;

public class FilterState {
    public boolean enabled;
}
