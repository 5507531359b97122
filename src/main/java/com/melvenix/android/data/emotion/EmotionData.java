/*
 * A value holder for an emoticon's id, name and url; equality and hashing use all three fields,
 * with null equal only to null.
 */
package com.melvenix.android.data.emotion;

/**
 * One custom emoticon or sticker (a row of the Emotion table).
 */
public class EmotionData {

    public String id;
    public String name;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EmotionData)) {
            return false;
        }
        EmotionData other = (EmotionData) o;
        return eq(id, other.id) && eq(name, other.name) && eq(url, other.url);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the same three fields keeps equal objects hashing alike; nulls
        // count as 0.
        return java.util.Arrays.hashCode(new Object[]{id, name, url});
    }

    @Override
    public String toString() {
        return "EmotionData(id=" + id + ", name=" + name + ", url=" + url + ")";
    }
}
