/*
 * Picks the app's storage folder, preferring external app storage and creating the folder when it
 * is missing.
 */
package com.galvonex.common.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The app's root folder: its external files folder, or its internal one when no external storage is there. */
    public static File getAppDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, which triggers
        // the fallback below.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
