/*
 * Holds one contact as read from the person cache. Identity is the id alone: equals and hashCode
 * ignore every other field. List removal and contains, as in the member picker, therefore match
 * persons by id.
 */
package com.dornemex.eas.eclite.model;

/**
 * A contact (person) record.
 */
public class PersonDetail {

    public String id;
    public String name;
    /** Syllables separated by one space, lower case, e.g. "zhang san". */
    public String pinyin;
    /** Cache of pinyin.split(" "); null until the first search. */
    public String[] pinyins;
    public String sortLetter;
    /** Key of the external-person info map. */
    public String wbUserId;
    public String jobTitle;
    public String photoUrl;
    public String workStatus;
    /** 0 = not activated. */
    public int status;
    /** A contact from outside the company. */
    public boolean extPerson;

    public boolean isExtPerson() {
        return extPerson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonDetail)) {
            return false;
        }
        // Two persons with null ids are equal to each other.
        return id == null ? ((PersonDetail) o).id == null : id.equals(((PersonDetail) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equals.
        return id == null ? 0 : id.hashCode();
    }
}
