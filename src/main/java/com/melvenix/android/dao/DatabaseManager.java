/*
 * Opens melvenix.db through one shared WCDB SQLiteOpenHelper and, when the file is first created,
 * makes the cache tables. The person table's statement is a public constant, so migration recovery
 * can recreate it in the same form. DBLock is a plain monitor that callers take around their own
 * database work; nothing in this class acquires it.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.melvenix.android.config.MelvenixApplication;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * The main (external) app database behind MelvenixProvider. DBLock serialises every provider read and write on
 * both databases.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * MessageCountDao and MigrationUtils synchronize on this object; it guards only code that
     * takes it.
     */
    public static final Object DBLock = new Object();

    private static DatabaseManager instance;

    private final Context context;

    private DatabaseManager(Context context) {
        super(context, "melvenix.db", 1);
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance() {
        Context context = MelvenixApplication.getContext();
        // Compared by reference: the first call, or a different application context, builds a new
        // helper; otherwise every caller shares one. Needs MelvenixApplication.onCreate to have
        // run.
        if (instance == null || instance.context != context) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public static DatabaseManager getHelper() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The third argument carries extra column definitions, empty for all but the unread-count
        // and external-person tables.
        XTDatabaseStore.createTable(db, "todo", "");
        XTDatabaseStore.createTable(db, "MyCompany", "");
        XTDatabaseStore.createTable(db, "PhonePeople", "");
        XTDatabaseStore.createTable(db, "AppCenter", "");
        XTDatabaseStore.createTable(db, "AppCategory", "");
        XTDatabaseStore.createTable(db, "SearchHistory", "");
        XTDatabaseStore.createTable(db, "GroupCacheItem", "");
        XTDatabaseStore.createTable(db, "MsgCacheItem", "");
        XTDatabaseStore.createTable(db, "MsgUnreadCacheItem", ", groupId TEXT, unreadCount INTEGER");
        XTDatabaseStore.createTable(db, "ParticipantCacheItem", "");
        XTDatabaseStore.createTable(db, "Emotion", "");
        XTDatabaseStore.createTable(db, "XTContactExtPersonCacheItem", ", wbUserId TEXT, teamName TEXT, workStatus TEXT");
        // The same statement MigrationUtils.reset runs, so a new database and a recovered one hold
        // identical person tables.
        db.execSQL(PERSON_TABLE);
    }

    /** The person table in its current form (with sortLetter); both databases hold it. */
    public static final String PERSON_TABLE = "CREATE TABLE IF NOT EXISTS PersonCacheItem ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT, name TEXT, sortLetter TEXT,"
            + " pinyin TEXT, wbUserId TEXT, jobTitle TEXT, photoUrl TEXT, workStatus TEXT, status INTEGER, extPerson INTEGER)";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
