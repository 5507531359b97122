/*
 * Rebuilds PersonCacheItem from DatabaseManager.PERSON_TABLE and fills its sortLetter column.
 * migrate renames the old table and creates the new one. It then computes each person's sort
 * letter from the name in Java into a scratch table. Next it copies every old column the new table
 * also has, except _id, and sets sortLetter by personId from that scratch table. Finally it drops
 * both temporary tables.
 */
package com.galvonex.data.db;

import com.galvonex.logsdk.Logger;
import com.melvenix.android.dao.DatabaseManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Rebuilds the person table in its current form, with the sortLetter column, keeping its rows and columns. Runs inside the caller's transaction.
 */
public class PersonTableMigrator {

    private static final String TAG = "PersonTableMigrator";

    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Compared without case, as SQLite column names are.
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * The versions and the external flag are only logged. The result is whether the rebuilt table
     * has a sortLetter column.
     */
    public boolean migrate(SQLiteDatabase db, int fromVersion, int toVersion, boolean external) {
        Logger.i(TAG, "migrate PersonCacheItem " + fromVersion + " -> " + toVersion + (external ? " (external)" : ""));
        // Renaming first frees the name for the new table, while the old rows stay readable as
        // PersonCacheItem_tmp.
        db.execSQL("ALTER TABLE PersonCacheItem RENAME TO PersonCacheItem_tmp");
        // The statements below expect this to create PersonCacheItem again, with a sortLetter
        // column.
        db.execSQL(DatabaseManager.PERSON_TABLE);
        // The letter needs pinyin, which SQL cannot compute, so it is worked out per row here and
        // joined back by personId.
        db.execSQL("CREATE TABLE PersonSortLetterCacheItem (personId TEXT, sortLetter TEXT)");
        Cursor cursor = db.rawQuery("SELECT personId, name FROM PersonCacheItem_tmp", null);
        try {
            while (cursor.moveToNext()) {
                db.execSQL("INSERT INTO PersonSortLetterCacheItem (personId, sortLetter) VALUES (?, ?)",
                        new Object[]{cursor.getString(0), sortLetter(cursor.getString(1))});
            }
        } finally {
            cursor.close();
        }
        // Collects "t.col, " for each kept column. The trailing comma lets sortLetter follow
        // directly in both lists.
        StringBuilder columns = new StringBuilder();
        Cursor old = db.rawQuery("PRAGMA table_info(PersonCacheItem_tmp)", null);
        try {
            while (old.moveToNext()) {
                String column = old.getString(old.getColumnIndex("name"));
                // _id is left out so the new table assigns its own row ids; columns the new schema
                // lacks are dropped. Example: old columns _id, personId, name and a column absent
                // from the new table give "t.personId, t.name, ".
                if (!"_id".equals(column) && hasColumn(db, "PersonCacheItem", column)) {
                    columns.append("t.").append(column).append(", ");
                }
            }
        } finally {
            old.close();
        }
        // Stripping "t." turns the select list into the insert list. The subquery yields null for
        // a personId with no scratch row, and the first match when a personId occurs more than
        // once.
        db.execSQL("INSERT INTO PersonCacheItem (" + columns.toString().replace("t.", "") + "sortLetter) SELECT "
                + columns + "(SELECT s.sortLetter FROM PersonSortLetterCacheItem s WHERE s.personId = t.personId) "
                + "FROM PersonCacheItem_tmp t");
        // Both temporary tables are dropped only after the copy, since the copy reads from them.
        db.execSQL("DROP TABLE PersonCacheItem_tmp");
        db.execSQL("DROP TABLE PersonSortLetterCacheItem");
        return hasColumn(db, "PersonCacheItem", "sortLetter");
    }

    /** The upper-case first letter of the name's pinyin, or "#". */
    static String sortLetter(String name) {
        // Null and empty names sort under "#".
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        // pinyin4j returns null for a character with no Hanyu pinyin, so Latin letters fall
        // through unchanged. For a character with several readings, the first is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            first = pinyin[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        // Only A to Z pass. "王" gives "wang2", so "W"; "anna" gives "A"; "7abc" gives "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
