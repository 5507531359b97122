/*
 * Covers the launcher's choice and the person-table migration. StartActivity finishes and goes
 * home when PersonCacheItem is current, or to DataMigrateActivity when it lacks sortLetter. The
 * migration upgrades the table in both the XTDatabaseStore and DatabaseManager databases, keeps
 * the rows and goes home. A failed migration drops its helper tables, logs out and still goes
 * home, and destroying the activity during its final progress run starts nothing. oldPersonTables
 * builds the old schema that all but the first test start from.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonTableMigrator;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launcher's decision and the person-table migration of both databases. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrateActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.signIn();
    }

    /** Puts both person tables back in their old form (no sortLetter) with the given rows. */
    private static void oldPersonTables(String... idsAndNames) {
        for (SQLiteDatabase db : new SQLiteDatabase[]{XTDatabaseStore.getInstance().getDatabase(),
                DatabaseManager.getInstance().getWritableDatabase()}) {
            db.execSQL("DROP TABLE PersonCacheItem");
            db.execSQL("CREATE TABLE PersonCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT, name TEXT, jobTitle TEXT)");
            // Arguments come in pairs of id then name, and each row's jobTitle is "job" plus its
            // id so the tests can check that rows survive; an odd count throws at i + 1.
            for (int i = 0; i < idsAndNames.length; i += 2) {
                db.execSQL("INSERT INTO PersonCacheItem (personId, name, jobTitle) VALUES (?, ?, ?)",
                        new Object[]{idsAndNames[i], idsAndNames[i + 1], "job" + idsAndNames[i]});
            }
        }
    }

    private Intent startLauncher() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        // StartActivity finishes itself, so the next screen is read from the application's started
        // activities.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherGoesHomeWhenBothTablesAreCurrent() {
        assertEquals(HomeMainFragmentActivity.class.getName(), startLauncher().getComponent().getClassName());
    }

    @Test
    public void migratesBothDatabasesKeepingRowsThenGoesOn() throws Exception {
        // The three names start with a Chinese character, a Latin letter and a digit, and their
        // expected sort letters are Z, B and #.
        oldPersonTables("p1", "张三", "p2", "bob", "p3", "9x");
        Intent migrate = startLauncher();
        assertEquals(DataMigrateActivity.class.getName(), migrate.getComponent().getClassName());

        DataMigrateActivity activity = Robolectric.buildActivity(DataMigrateActivity.class, migrate).setup().get();
        // The second database gaining sortLetter shows the migration has reached it.
        TestEnv.await(() -> PersonTableMigrator.hasColumn(
                DatabaseManager.getInstance().getWritableDatabase(), "PersonCacheItem", "sortLetter"));
        TestEnv.await(() -> {
            // Each poll advances main-looper time by 500 ms, because the progress run only moves
            // with looper time and the activity finishes once it ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.isFinishing();
        });
        assertEquals("（100%）", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        for (SQLiteDatabase db : new SQLiteDatabase[]{XTDatabaseStore.getInstance().getDatabase(),
                DatabaseManager.getInstance().getWritableDatabase()}) {
            Cursor c = db.rawQuery("SELECT personId, sortLetter, jobTitle FROM PersonCacheItem ORDER BY personId", null);
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(c.getString(1)).append(c.getString(2)).append(' ');
            }
            c.close();
            // Both databases must give the same ordered rows: id, sort letter and the job title
            // kept from the old table.
            assertEquals("p1Zjobp1 p2Bjobp2 p3#jobp3 ", rows.toString());
        }
        assertTrue(Me.get().isLogin());
        assertEquals(HomeMainFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedMigrationDropsHelperTablesLogsOutAndGoesOn() throws Exception {
        oldPersonTables("p1", "a", "p1", "b");   // the unique index on personId fails
        // Here DataMigrateActivity is started directly, without going through the launcher.
        ActivityController<DataMigrateActivity> controller = Robolectric.buildActivity(DataMigrateActivity.class,
                new Intent(app, DataMigrateActivity.class)).setup();
        TestEnv.await(controller.get()::isFinishing);
        controller.destroy();

        assertFalse(Me.get().isLogin());
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // Neither helper table, PersonCacheItem_tmp or PersonSortLetterCacheItem, is left behind
        // after the failure.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('PersonCacheItem_tmp', 'PersonSortLetterCacheItem')", null);
        assertEquals(0, c.getCount());
        c.close();
        // Even after the failure, the table ends up with the sortLetter column.
        assertTrue(PersonTableMigrator.hasColumn(db, "PersonCacheItem", "sortLetter"));
        assertEquals(HomeMainFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyDuringTheFinalRunStartsNothing() throws Exception {
        oldPersonTables("p1", "a");
        // Started with create, start and resume so the controller can be destroyed midway through
        // the run.
        ActivityController<DataMigrateActivity> controller = Robolectric.buildActivity(DataMigrateActivity.class,
                new Intent(app, DataMigrateActivity.class)).create().start().resume();
        // the final 2-second run has begun
        TestEnv.await(() -> ReflectionHelpers.<ValueAnimator>getField(controller.get(), "progressAnimator").getDuration() == 2000);
        controller.destroy();
        // Advancing 3 seconds runs well past the 2-second run, so any start that survived destroy
        // would be recorded by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
