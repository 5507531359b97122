/*
 * Serves a ContentProvider's query, insert, bulkInsert, update and delete over the database from
 * DatabaseManager.getHelper(), so a subclass only registers URI paths and maps each matched URI to
 * a table through getTableName. Every operation first holds DatabaseManager.DBLock, then resolves
 * the table, then runs its statement. Each write runs inside a transaction that is ended in a
 * finally block. Writes call notifyChange on the request URI, and queries register that same URI
 * on their cursor, so a cursor's observers hear of later writes made through the URI it was
 * queried with.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.melvenix.android.util.ErrorLogger;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.logsdk.Logger;

public abstract class BaseProvider extends ContentProvider {

    /**
     * Static, so it is one table for every subclass of this class, and each addUri call adds to
     * it. A URI with no registered path matches as UriMatcher.NO_MATCH.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; each operation fetches the helper when it
        // runs.
        return true;
    }

    protected abstract String getTableName(Uri url);

    protected static void addUri(String tableName, int tableId) {
        uriMatcher.addURI("provider.example", tableName, tableId);
    }

    @Override
    public android.database.Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sort) {
        // Delegates so that in-process callers can also call queryTable directly and get the WCDB
        // cursor type.
        return queryTable(url, projection, selection, selectionArgs, sort);
    }

    public Cursor queryTable(Uri url, String[] projection,
                             String selection, String[] selectionArgs, String sort) {
        // The same lock is held by every write here and by XTBaseProvider, so a query never runs
        // while one of their transactions is open.
        synchronized (DatabaseManager.DBLock) {
            Cursor cursor = null;
            try {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Resolved inside the try so that an unknown URI, which getTableName reports with
                // IllegalArgumentException, is logged below along with the query that carried it.
                String tableName = getTableName(url);
                qb.setTables(tableName);
                // No groupBy or having is passed; only projection, selection with its args, and
                // sort order reach the query.
                cursor = qb.query(DatabaseManager.getHelper().getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sort);
                // Ties the cursor to the request URI, which is the same URI each write here passes
                // to notifyChange.
                cursor.setNotificationUri(getContext().getContentResolver(), url);
            } catch (IllegalArgumentException e) {
                // Record the failing query before rethrowing
                StringBuilder sb = new StringBuilder();
                sb.append("url:").append(url.toString());
                sb.append(" projection:");
                // A null projection or args array leaves its label with nothing after it.
                if (projection != null) {
                    SQLiteQueryBuilder.appendColumns(sb, projection);
                }
                sb.append(" selection:").append(selection);
                sb.append(" selectionArgs:");
                if (selectionArgs != null) {
                    SQLiteQueryBuilder.appendColumns(sb, selectionArgs);
                }
                ErrorLogger.log(sb.toString());
                // Rethrows the same exception, so the caller still sees the failure after it has
                // been logged.
                throw e;
            }
            return cursor;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DatabaseManager.DBLock) {
            String tableName = getTableName(uri);
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            try {
                // Every row goes into one transaction, so the rows are committed together by
                // endTransaction in the finally.
                database.beginTransaction();
                for (ContentValues cv : values) {
                    // 4: ignore rows that conflict
                    database.insertWithOnConflict(tableName, "_id", cv,4);
                }
                database.setTransactionSuccessful();
                // Notifies before the finally commits; a reader that comes through queryTable
                // waits on DBLock until this method returns.
                getContext().getContentResolver().notifyChange(uri, null);
                // The array length is returned for every call that reaches here, whether or not
                // some rows were left out on conflict.
                return values.length;
            } catch (Exception e) {
                // Thrown with its cause, a null values array included. A return inside the try
                // still completes even if endTransaction fails.
                throw new SQLException("Failed to insert row into " + uri, e);
            } finally {
                try {
                    // A failure while ending the transaction is only logged, so it never replaces
                    // the exception or return value from the try.
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.i("BaseProvider", e.getMessage());
                }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) throws SQLException {
        synchronized (DatabaseManager.DBLock) {
            String tableName = getTableName(uri);
            // Stays 0 if insert throws, because the empty catch swallows the exception; the check
            // below then turns that into an SQLException.
            long rowId = 0;
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            try {
                database.beginTransaction();
                rowId = database.insert(tableName, null, initialValues);
                database.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.i("BaseProvider", "insert error" + e.getMessage());
                }
            }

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
        synchronized (DatabaseManager.DBLock) {
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            // An unknown URI throws here, after the database is fetched but before any transaction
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
                } catch (Exception e) {
                    Logger.i("BaseProvider", e.getMessage());
                }
            }
            // A delete that throws leaves through the finally, so only a finished delete notifies.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        synchronized (DatabaseManager.DBLock) {
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            String tableName = getTableName(uri);
            int count = 0;
            try {
                database.beginTransaction();
                // count is the number of rows the update changed, and it is returned to the caller
                // as it is.
                count = database.update(tableName, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.i("BaseProvider", e.getMessage());
                }
            }
            // Same as delete: only a finished update notifies.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

}
