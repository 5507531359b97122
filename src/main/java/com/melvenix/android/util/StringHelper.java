/*
 * Null-tolerant emptiness and blankness checks for character sequences.
 */
package com.melvenix.android.util;

public class StringHelper {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(CharSequence s) {
        // trim removes only characters up to U+0020, so a full-width space still counts as
        // content.
        return s == null || s.toString().trim().isEmpty();
    }
}
