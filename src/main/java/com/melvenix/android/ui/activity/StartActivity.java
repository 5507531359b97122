/*
 * Decides where the app starts. The person-table migration runs first unless both databases
 * already have the sortLetter column in PersonCacheItem; otherwise the given intent or the home
 * screen opens. onCreate passes no target and finishes at once, so this screen never stays on the
 * stack.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.galvonex.data.db.PersonTableMigrator;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

/**
 * The launcher: hands over to the person-table migration when either database needs it, else to the next screen.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launch(null);
        finish();
    }

    /** Starts the migration when needed, else next, or the home screen when there is none. */
    public static void launch(@Nullable Intent next) {
        boolean migrated;
        // The check holds DatabaseManager.DBLock so it does not interleave with other database
        // work on that lock, and both tables must have the column.
        synchronized (DatabaseManager.DBLock) {
            migrated = PersonTableMigrator.hasColumn(XTDatabaseStore.getInstance().getDatabase(), "PersonCacheItem", "sortLetter")
                    && PersonTableMigrator.hasColumn(DatabaseManager.getInstance().getWritableDatabase(), "PersonCacheItem", "sortLetter");
        }
        if (!migrated) {
            DataMigrateActivity.start(next);
            return;
        }
        Intent intent = next != null ? next : new Intent(MelvenixApplication.getContext(), HomeMainFragmentActivity.class);
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getContext().startActivity(intent);
    }
}
