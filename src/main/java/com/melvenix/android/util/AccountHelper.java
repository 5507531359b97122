package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;

/**
 * Account actions.
 */
public class AccountHelper {

    /** Signs the user out: the stored user is forgotten. */
    public static void logout(Activity activity) {
        Me.clear();
    }
}
