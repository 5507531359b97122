/*
 * Gives the xt.provider.example authority the same query, insert, bulkInsert, update and delete as
 * BaseProvider. Here every statement runs on XTDatabaseStore.getInstance().getDatabase(), and
 * failures while ending a transaction are dropped without logging. Subclasses register paths in
 * the static matcher and map matched URIs to tables through getTableName. Every method holds
 * DatabaseManager.DBLock, the lock BaseProvider also takes, so operations on the two databases
 * never overlap.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

public abstract class XTBaseProvider extends ContentProvider {

    /**
     * A separate static matcher from BaseProvider's, so paths registered here are matched only by
     * subclasses of this class.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return true;
    }

    protected abstract String getTableName(Uri url);

    protected static void addUri(String tableName, int tableId) {
        // The authority differs from BaseProvider's, so a URI built for one provider never matches
        // the other provider's paths.
        uriMatcher.addURI("xt.provider.example", tableName, tableId);
    }

    @Override
    public android.database.Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sort) {
        return queryTable(url, projection, selection, selectionArgs, sort);
    }

    /**
     * Unlike BaseProvider, nothing is caught here, so an unknown URI's IllegalArgumentException
     * from getTableName reaches the caller without being logged.
     */
    public Cursor queryTable(Uri url, String[] projection,
                             String selection, String[] selectionArgs, String sort) {
        synchronized (DatabaseManager.DBLock) {
            Cursor cursor = null;
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String tableName = getTableName(url);
            qb.setTables(tableName);
            // Reads use the same database object as writes; no separate readable handle is opened.
            cursor = qb.query(XTDatabaseStore.getInstance().getDatabase(),
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sort);
            cursor.setNotificationUri(getContext().getContentResolver(), url);
            return cursor;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DatabaseManager.DBLock) {
            String tableName = getTableName(uri);
            SQLiteDatabase database = XTDatabaseStore.getInstance().getDatabase();
            try {
                database.beginTransaction();
                // All rows share one transaction, committed in the finally. The returned count is
                // the array length, even for rows left out on conflict.
                for (ContentValues cv : values) {
                    // 4: ignore rows that conflict
                    database.insertWithOnConflict(tableName, "_id", cv, 4);
                }
                database.setTransactionSuccessful();
                // Runs before the finally commits; a reader that comes through queryTable waits on
                // DBLock until this method returns.
                getContext().getContentResolver().notifyChange(uri, null);
                return values.length;
            } catch (Exception e) {
                // Thrown with its cause, including for a null values array.
                throw new SQLException("Failed to insert row into " + uri, e);
            } finally {
                try {
                    // Any failure while ending the transaction is swallowed, so the caller sees
                    // only the try's return value or exception.
                    database.endTransaction();
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) throws SQLException {
        synchronized(DatabaseManager.DBLock) {
            String tableName = getTableName(uri);

            // Left at 0 when insert throws, because the catch below is empty, so the check after
            // the transaction throws SQLException instead.
            long rowId = 0;

            SQLiteDatabase database = XTDatabaseStore.getInstance().getDatabase();

            try {
                database.beginTransaction();
                rowId = database.insert(tableName, null, initialValues);
                database.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {}
            }

            // Also false when insert returns -1. A row id of 7 gives the request URI with /7
            // appended, while observers are told about the request URI without it.
            if (rowId > 0) {
                Uri rowUrl = ContentUris.withAppendedId(uri, rowId);

                getContext().getContentResolver().notifyChange(uri, null);

                return rowUrl;
            }

            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized(DatabaseManager.DBLock) {
            SQLiteDatabase database = XTDatabaseStore.getInstance().getDatabase();
            // An unknown URI throws here, after the database is fetched but before a transaction
            // begins.
            String tableName = getTableName(uri);

            int count = 0;
            try {
                database.beginTransaction();
                count = database.delete(tableName, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {}
            }
            // A delete that throws leaves through the finally, so only a finished delete notifies.
            getContext().getContentResolver().notifyChange(uri, null);

            return count;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        synchronized(DatabaseManager.DBLock) {
            SQLiteDatabase database = XTDatabaseStore.getInstance().getDatabase();
            String tableName = getTableName(uri);

            int count = 0;
            try {
                database.beginTransaction();
                count = database.update(tableName, values, selection, selectionArgs);
                database.setTransactionSuccessful();
                // As with delete, observers are told only when the update did not throw.
                getContext().getContentResolver().notifyChange(uri, null);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {}
            }

            // The number of rows the update changed, as the database returned it.
            return count;
        }
    }
}
