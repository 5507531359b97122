/*
 * Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb.database): hands on to android.database.sqlite, since WCDB's
 * own classes load Android-only native libraries.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;

/**
 * Passes every call straight to Android's SQLiteDatabase, so failures arrive as android.database
 * exceptions, unlike WCDB, which throws its own com.tencent.wcdb types; catching this package's
 * SQLException misses them.
 */
public final class SQLiteDatabase {

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new WCDBCursor(db.rawQuery(sql, selectionArgs));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }
}
