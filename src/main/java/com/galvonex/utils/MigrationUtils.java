/*
 * Recovers from a failed person-table migration by dropping PersonCacheItem in both databases and
 * recreating it, empty, from the shared PERSON_TABLE statement.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.melvenix.android.dao.DatabaseManager;
import com.tencent.wcdb.database.SQLiteDatabase;

public class MigrationUtils {

    /**
     * After a failed person-table migration: the stale person caches of both databases are discarded (the table
     * is made anew in its current form), so they are rebuilt after the next sign-in.
     */
    public static void onMigrationFailed() {
        // Holding DBLock keeps other code that takes the lock from running between the drop and
        // the recreate.
        synchronized (DatabaseManager.DBLock) {
            reset(XTDatabaseStore.getInstance().getDatabase());
            reset(DatabaseManager.getInstance().getWritableDatabase());
        }
    }

    private static void reset(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS PersonCacheItem");
        db.execSQL(DatabaseManager.PERSON_TABLE);
    }
}
