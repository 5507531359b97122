/*
 * Performs account actions on the stored user and the user's preferences.
 */
package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PublicAccount;
import com.melvenix.android.data.prefs.UserPrefs;

/**
 * Account actions.
 */
public class AccountHelper {

    private static final String KEY_SUBSCRIBED = "subscribed_public_accounts";

    /** Signs the user out: the stored user is forgotten. */
    public static void logout(Activity activity) {
        // Me.clear() is the only step; no server call is made here.
        Me.clear();
    }

    /** Records that the user follows the public account (the accounts' ids, comma-separated, in the user's prefs). */
    public static void onSubscribed(Activity activity, PublicAccount account) {
        String followed = UserPrefs.getInstance().getString(KEY_SUBSCRIBED, "");
        // Wrapping both sides in commas matches whole ids only, e.g. id "1" is not found in
        // "12,31", and an id already there is skipped.
        if (!("," + followed + ",").contains("," + account.id + ",")) {
            UserPrefs.getInstance().putString(KEY_SUBSCRIBED, followed.isEmpty() ? account.id : followed + "," + account.id);
        }
    }
}
