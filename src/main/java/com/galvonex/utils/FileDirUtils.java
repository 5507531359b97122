/*
 * Builds the path of the download folder inside StorageUtils' app folder and makes the folder on
 * first use.
 */
package com.galvonex.utils;

import android.content.Context;

import com.galvonex.common.util.StorageUtils;

import java.io.File;

public class FileDirUtils {

    /** The download folder under the app's folder, created if needed; ends with a separator. */
    public static String getDownloadDir(Context context) {
        File dir = new File(StorageUtils.getAppDir(context), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Callers can append a bare file name straight to the result.
        return dir.getAbsolutePath() + File.separator;
    }
}
