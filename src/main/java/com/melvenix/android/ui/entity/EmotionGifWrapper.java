/*
 * Holds one entry of a gif emotion list: an int view type, an image base URL and the emotion data.
 * equals and hashCode use all three fields, with null-safe handling for the two object fields.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.emotion.EmotionData;

public class EmotionGifWrapper {
    /**
     * Raw int with no range check; its value comes only from setViewType and defaults to 0.
     */
    private int mViewType;

    private String mBaseUrl;

    private EmotionData emotionData;

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    public EmotionData getEmotionData() {
        return emotionData;
    }

    public void setEmotionData(EmotionData emotionData) {
        this.emotionData = emotionData;
    }

    /**
     * equals calls other.canEqual(this), so a subclass can decline equality with base instances
     * and keep equals symmetric.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EmotionGifWrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionGifWrapper)) {
            return false;
        }
        EmotionGifWrapper other = (EmotionGifWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Compared first as a cheap primitive check before the object fields.
        if (getViewType() != other.getViewType()) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        // Null-safe: two null URLs are equal, a null against a non-null is unequal.
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        EmotionData thisEmotionData = getEmotionData();
        EmotionData otherEmotionData = other.getEmotionData();
        if (thisEmotionData == null ? otherEmotionData != null : !thisEmotionData.equals(otherEmotionData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + getViewType();
        String baseUrl = getBaseUrl();
        result = result * prime + (baseUrl == null ? 43 : baseUrl.hashCode());
        EmotionData emotionData = getEmotionData();
        result = result * prime + (emotionData == null ? 43 : emotionData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EmotionGifWrapper(mViewType=" + getViewType() + ", mBaseUrl=" + getBaseUrl() + ", mEmotionDataItem="
                + getEmotionData() + ")";
    }

}
