/*
 * Represents one cell of an emotion editing list: the emotion data, whether the cell is a normal
 * item or an add cell, the image base URL, and two UI flags for edit mode and selection. equals
 * and hashCode cover all five fields, the flags included, so calling setChecked or setEditMode
 * changes both equality and hash. An item mutated this way while it is a key in a hash-based
 * collection can no longer be found under its old hash.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.emotion.EmotionData;

public class EmotionEditListItem {

    private EmotionData emotionData;
    private ItemType itemType;

    private String mBaseUrl;

    private boolean editMode;

    private boolean checked;

    public EmotionData getEmotionData() {
        return emotionData;
    }

    public void setEmotionData(EmotionData emotionData) {
        this.emotionData = emotionData;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Called on the other object inside equals so that a subclass can opt out of equality with
     * this base type.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EmotionEditListItem;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionEditListItem)) {
            return false;
        }
        EmotionEditListItem other = (EmotionEditListItem) o;
        if (!other.canEqual(this)) {
            return false;
        }
        EmotionData thisEmotionData = getEmotionData();
        EmotionData otherEmotionData = other.getEmotionData();
        // Null-safe: two null emotion data count as equal, and the same rule holds for the item
        // type and base URL checks below.
        if (thisEmotionData == null ? otherEmotionData != null : !thisEmotionData.equals(otherEmotionData)) {
            return false;
        }
        ItemType thisItemType = getItemType();
        ItemType otherItemType = other.getItemType();
        if (thisItemType == null ? otherItemType != null : !thisItemType.equals(otherItemType)) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        // Both flags are primitives and compared directly, so two items that differ only in
        // selection are unequal.
        if (isEditMode() != other.isEditMode()) {
            return false;
        }
        return isChecked() == other.isChecked();
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        EmotionData emotionData = getEmotionData();
        result = result * prime + (emotionData == null ? 43 : emotionData.hashCode());
        ItemType itemType = getItemType();
        result = result * prime + (itemType == null ? 43 : itemType.hashCode());
        String baseUrl = getBaseUrl();
        result = result * prime + (baseUrl == null ? 43 : baseUrl.hashCode());
        // Booleans contribute 79 for true and 97 for false; editMode true with checked false
        // appends 79 and then 97 after the three object fields.
        result = result * prime + (isEditMode() ? 79 : 97);
        result = result * prime + (isChecked() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "EmotionEditListItem(mEmotionDataItem=" + getEmotionData() + ", mItemType=" + getItemType()
                + ", mBaseUrl=" + getBaseUrl() + ", bEditMode=" + isEditMode() + ", bChecked=" + isChecked() + ")";
    }

    /**
     * Compared with equals in equals, which for enum constants behaves like identity.
     */
    public static enum ItemType {
        Default,
        Add
    }

}
