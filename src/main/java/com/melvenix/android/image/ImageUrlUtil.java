/*
 * Builds thumbnail URLs by appending square width and height query parameters.
 */
package com.melvenix.android.image;

import android.text.TextUtils;

public class ImageUrlUtil {

    /** The URL of a size x size thumbnail of the image; a null or empty url is returned as is. */
    public static String getThumbnailUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Joins with & when a query already exists, e.g. "a.jpg?x=1" with size 80 gives
        // "a.jpg?x=1&w=80&h=80".
        return url + (url.contains("?") ? "&" : "?") + "w=" + size + "&h=" + size;
    }
}
