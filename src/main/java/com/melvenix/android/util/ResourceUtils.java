/*
 * Looks up a string resource through the context that MelvenixApplication.getContext() returns.
 */
package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
