/*
 * Plain data holder with no logic; other code sets and reads its three fields directly.
 */
package com.galvonex.domain;

/**
 * One filter of the group list. Built-in filters cannot be deleted; the last entry of a list is the add slot.
 */
public class GroupClassifyEntity {

    public String id;
    public String name;
    public boolean isCanDelete;
}
