package com.dornemex.eas.eclite.model;

/**
 * A contact (person) record.
 */
public class PersonDetail {

    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonDetail)) {
            return false;
        }
        return id == null ? ((PersonDetail) o).id == null : id.equals(((PersonDetail) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
