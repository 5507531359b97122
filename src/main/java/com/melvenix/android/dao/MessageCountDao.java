/*
 * Sums every row's unreadCount in MsgUnreadCacheItem while holding DBLock.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.tencent.wcdb.Cursor;

/**
 * The total unread-message count, for the launcher badge.
 */
public class MessageCountDao {

    public MessageCountDao(Context context) {
    }

    public int getMessageCount() {
        synchronized (DatabaseManager.DBLock) {
            Cursor cursor = DatabaseManager.getHelper().getReadableDatabase()
                    .rawQuery("SELECT SUM(unreadCount) FROM MsgUnreadCacheItem", null);
            try {
                // An aggregate query returns one row even for an empty table, so the 0 fallback
                // covers only the case where no row comes back.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }
}
