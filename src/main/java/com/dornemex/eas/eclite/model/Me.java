/*
 * Keeps the signed-in user's profile in the private "me" preferences and caches one loaded copy.
 * get reads every field from preferences, defaulting to empty strings, and reloads whenever
 * MelvenixApplication reports a different context. save writes the fields back without blocking.
 * clear wipes the file and drops the cache, so the next get reads empty values.
 */
package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The signed-in user, kept in preferences.
 */
public class Me {

    private static Me instance;
    /**
     * The context the cached copy was read through; get compares it by reference.
     */
    private static Context loadedFrom;

    public String id;
    public String name;
    public String open_eid;
    public String companyName;
    public String erpId;
    public String erpRoleId;
    public String erpRoleName;

    public static synchronized Me get() {
        if (instance == null || loadedFrom != MelvenixApplication.getContext()) {
            loadedFrom = MelvenixApplication.getContext();
            instance = new Me();
            SharedPreferences p = prefs();
            // A missing key reads as "", so with nothing saved the id is empty and isLogin is
            // false.
            instance.id = p.getString("id", "");
            instance.name = p.getString("name", "");
            instance.open_eid = p.getString("open_eid", "");
            instance.companyName = p.getString("companyName", "");
            instance.erpId = p.getString("erpId", "");
            instance.erpRoleId = p.getString("erpRoleId", "");
            instance.erpRoleName = p.getString("erpRoleName", "");
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("me", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        // A null id and an empty id both mean signed out.
        return id != null && !id.isEmpty();
    }

    public void save() {
        // Field changes live only on this instance until save is called; apply queues the disk
        // write and returns at once.
        prefs().edit().putString("id", id).putString("name", name).putString("open_eid", open_eid)
                .putString("companyName", companyName).putString("erpId", erpId)
                .putString("erpRoleId", erpRoleId).putString("erpRoleName", erpRoleName).apply();
    }

    /** Forgets the user (sign-out). */
    public static synchronized void clear() {
        prefs().edit().clear().apply();
        instance = null;
    }
}
