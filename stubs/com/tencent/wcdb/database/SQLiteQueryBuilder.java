/*
 * Stand-in for WCDB's SQLiteQueryBuilder (com.tencent.wcdb.database), handing on to android.database.sqlite.
 */
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

/**
 * Query errors arrive here as android.database.sqlite exceptions, not as WCDB's own exception
 * types.
 */
public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return new WCDBCursor(builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
    }

    public static void appendColumns(StringBuilder s, String[] columns) {
        android.database.sqlite.SQLiteQueryBuilder.appendColumns(s, columns);
    }
}
