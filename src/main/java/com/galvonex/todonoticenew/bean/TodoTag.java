package com.galvonex.todonoticenew.bean;

/**
 * A filter tag of a todo list; id "" is "All".
 */
public class TodoTag {

    private String tagId;
    private String tagName;
    private boolean select;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
