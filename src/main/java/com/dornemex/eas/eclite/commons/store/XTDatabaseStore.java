/*
 * Opens the app's local database file "xt.db" at schema version 1 and hands out a writable
 * connection. The helper created in the constructor builds every table on first open. Most table
 * names come from the cache item classes' getStoreName, so readers such as Cache query the same
 * names. getInstance keeps one store per application context and replaces it whenever
 * MelvenixApplication returns a different context.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.galvonex.checkin.data.database.CheckinPointItem;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineItem;
import com.galvonex.checkin.data.database.CheckinSignItem;
import com.galvonex.checkin.data.database.CheckinSignOfflineItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseManager;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The local (encrypted) IM store behind XTMelvenixProvider.
 */
public class XTDatabaseStore {

    /**
     * Replaced, not reset, when the context changes; only touched inside the synchronized
     * getInstance.
     */
    private static XTDatabaseStore instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private XTDatabaseStore(Context context) {
        this.context = context;
        // onCreate runs only when the database file does not yet exist, so a table added to it
        // does not reach a database that was created earlier.
        helper = new SQLiteOpenHelper(context, "xt.db", 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTable(db, GroupCacheItem.DUMY.getStoreName(), ", groupId TEXT, groupName TEXT, groupType INTEGER");
                createTable(db, MsgCacheItem.DUMY.getStoreName(), "");
                createTable(db, ParticipantCacheItem.DUMY.getStoreName(), ", groupId TEXT, personId TEXT");
                createTable(db, PublicGroupCacheItem.DUMY.getStoreName(), "");
                createTable(db, TagCacheItem.DUMY.getStoreName(), "");
                createTable(db, CheckinSignConfigOfflineItem.DUMY.getStoreName(), "");
                createTable(db, CheckinSignItem.DUMY.getStoreName(), "");
                createTable(db, CheckinSignOfflineItem.DUMY.getStoreName(), "");
                createTable(db, CheckinPointItem.DUMY.getStoreName(), ", point_id TEXT, point_name TEXT, point_type TEXT, point_index TEXT");
                createTable(db, "HybridStorage", "");
                createTable(db, "xt_todo_notice_tag", "");
                createTable(db, "xt_todo_notice_new", "");
                createTable(db, "GroupFilterCacheItem", ", filterId TEXT, name TEXT, canDelete INTEGER");
                // The person table's statement is defined in DatabaseManager rather than built by
                // createTable.
                db.execSQL(DatabaseManager.PERSON_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Creates a table with an _id key and the given column definitions (", name TEXT, ..."). */
    public static void createTable(SQLiteDatabase db, String table, String columns) {
        // columns is appended right after the key column, so it must start with a comma or be
        // empty; e.g. ", groupId TEXT" gives "(_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId
        // TEXT)". With no IF NOT EXISTS, running this against an existing table throws.
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + columns + ")");
    }

    public static synchronized XTDatabaseStore getInstance() {
        Context context = MelvenixApplication.getContext();
        // Contexts are compared by reference, so a new application context yields a new helper
        // over the same file.
        if (instance == null || instance.context != context) {
            instance = new XTDatabaseStore(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // The first call opens the database and runs onCreate when needed, so it may block; Cache
        // closes its cursors but not this database.
        return helper.getWritableDatabase();
    }
}
