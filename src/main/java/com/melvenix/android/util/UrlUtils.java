/*
 * Joins the configured base URL and an API path into one URL.
 */
package com.melvenix.android.util;

import com.melvenix.android.config.ServerConfig;

public class UrlUtils {

    /** The API URL of a path on the configured server. */
    public static String createApiUrl(String path) {
        String base = ServerConfig.getBaseUrl();
        // Only a doubled slash is trimmed: "h/" with "/a" gives "h/a". No slash is ever added, so
        // one side must supply it.
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base + path;
    }
}
