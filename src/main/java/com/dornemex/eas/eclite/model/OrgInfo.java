/*
 * Value object for an org or group, compared, hashed and printed by id and name together, where a
 * null field matches only null.
 */
package com.dornemex.eas.eclite.model;

/**
 * An org or group.
 */
public class OrgInfo {

    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrgInfo)) {
            return false;
        }
        OrgInfo other = (OrgInfo) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; e.g. both fields null gives
        // 0.
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "OrgInfo(id=" + id + ", name=" + name + ")";
    }
}
