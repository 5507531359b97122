/*
 * Stand-in part of WCDB (com.tencent.wcdb): an android.database cursor seen as a WCDB Cursor.
 */
package com.tencent.wcdb.database;

import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

class WCDBCursor extends CursorWrapper implements Cursor {

    WCDBCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
