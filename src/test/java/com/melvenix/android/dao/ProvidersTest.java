package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The two content providers on their databases. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * Only _id is set, so every table used with crud must accept a row that holds nothing but its
     * id.
     */
    private static ContentValues row(long id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        return values;
    }

    /** insert, bulkInsert, query, update, delete on one path of a provider. */
    private static void crud(ContentProvider provider, Uri uri) {
        // Insert returns the collection URI with the new id appended, e.g. the path plus "/1" for
        // row 1.
        assertEquals(uri.buildUpon().appendPath("1").build(), provider.insert(uri, row(1)));
        // a conflicting row is skipped, and still counted
        assertEquals(3, provider.bulkInsert(uri, new ContentValues[]{row(2), row(3), row(1)}));
        // Renumbers id 2 to 20, which is why the final listing shows 20 in place of 2.
        assertEquals(1, provider.update(uri, row(20), "_id = ?", new String[]{"2"}));
        assertEquals(1, provider.delete(uri, "_id = ?", new String[]{"3"}));
        Cursor cursor = provider.query(uri, new String[]{"_id"}, null, null, "_id");
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(cursor.getLong(0)).append(' ');
        }
        cursor.close();
        // Trace: insert 1, bulk add 2 and 3, renumber 2 to 20, delete 3; ordered by _id, the rows
        // left are 1 and 20.
        assertEquals("1 20 ", ids.toString());
    }

    @Test
    public void mainProviderOnTheMainDatabase() {
        MelvenixProvider provider = Robolectric.setupContentProvider(MelvenixProvider.class, "provider.example");
        crud(provider, MelvenixProvider.EMOTION_URI);
        // a failed delete or update reaches the caller
        try {
            // An unknown column makes the SQL fail, and the exception must reach the caller
            // instead of turning into a zero count.
            provider.delete(MelvenixProvider.EMOTION_URI, "nope = 1", null);
            fail();
        } catch (SQLException expected) {
        }
        try {
            provider.update(MelvenixProvider.EMOTION_URI, row(5), "nope = 1", null);
            fail();
        } catch (SQLException expected) {
        }
        assertEquals("vnd.android.cursor.dir/vnd.melvenix.todo", provider.getType(MelvenixProvider.TODO_URI));
        Cursor todo = provider.query(MelvenixProvider.TODO_URI, null, null, null, null);
        assertEquals(0, todo.getCount());
        todo.close();
    }

    @Test
    public void unknownPathThrowsAndIsLogged() {
        MelvenixProvider provider = Robolectric.setupContentProvider(MelvenixProvider.class, "provider.example");
        try {
            provider.query(Uri.parse("content://provider.example/status"), new String[]{"name"}, "a = ?", new String[]{"x"}, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Unknown URI"));
        }
        // The exact text is asserted, spaces included, so any change to the provider's error log
        // line for unknown URIs breaks this test.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("ErrorLogger").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertEquals("url:content://provider.example/status projection:name  selection:a = ? selectionArgs:x ", logged.msg);
    }

    @Test
    public void xtProviderOnTheLocalStore() {
        XTMelvenixProvider provider = Robolectric.setupContentProvider(XTMelvenixProvider.class, "xt.provider.example");
        crud(provider, XTMelvenixProvider.HYBRID_STORAGE_URI);
        crud(provider, XTMelvenixProvider.XT_TODO_NOTICE_TAG_URI);
        crud(provider, XTMelvenixProvider.XT_TODO_NOTICE_NEW_URI);
        try {
            provider.query(Uri.parse("content://xt.provider.example/xt_todo_notice"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Unknown URI"));
        }
    }
}
