/*
 * Offers static shortcuts: a string lookup through the application context, an empty-collection
 * check delegated to CollectionUtils, and a plain-text clipboard copy.
 */
package com.melvenix.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galvonex.common.util.CollectionUtils;
import com.melvenix.android.config.MelvenixApplication;

import java.util.Collection;

public class CommonUtils {

    public static String getString(int resId) {
        // Uses the application context, so it works without an activity.
        return MelvenixApplication.getContext().getString(resId);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip and leaves the clip label null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
