/*
 * A role compared by value: entries are equal when id and name both match, a null field matching
 * only null, and hashCode follows the same rule.
 */
package com.galvonex.ui.role.data;

/**
 * A role entry.
 */
public class RoleData {

    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoleData)) {
            return false;
        }
        RoleData other = (RoleData) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so an entry with both fields null hashes to 0.
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "RoleData(id=" + id + ", name=" + name + ")";
    }
}
