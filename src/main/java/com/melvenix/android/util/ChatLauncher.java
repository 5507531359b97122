/*
 * Opens public-account pages with LightAppLauncher, building server URLs through
 * UrlUtils.createApiUrl with the account id URI-encoded.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PublicAccount;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;

/**
 * Opens a public account's pages: its manager page, or the chat with it (the account's own URL when it has one,
 * else the server's chat page for the account).
 */
public class ChatLauncher {

    public static void openManagerChat(Activity activity, String name, String id) {
        LightAppLauncher.openUrl(activity, UrlUtils.createApiUrl("/pubacc/manage?id=" + Uri.encode(id)), name);
    }

    public static void openChat(Activity activity, PublicAccount account, String url) {
        // An empty or null url falls back to the server chat page, e.g. id "a b" gives the path
        // /pubacc/chat?id=a%20b.
        String target = TextUtils.isEmpty(url) ? UrlUtils.createApiUrl("/pubacc/chat?id=" + Uri.encode(account.id)) : url;
        LightAppLauncher.openUrl(activity, target, account.name);
    }
}
