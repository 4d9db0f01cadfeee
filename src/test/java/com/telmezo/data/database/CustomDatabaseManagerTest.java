/*
 * Checks CustomDatabaseManager on Robolectric. Creating the database makes the queued jobs,
 * episodes and episode plays tables and marks each as changed, while a second manager over the
 * existing file marks nothing. The upgrade test writes rows at schema version 27 and then reopens
 * at the default version.
 */
package com.telmezo.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesPlays;
import com.telmezo.data.database.tables.QueuedJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDatabaseManagerTest {
    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void createsItsTablesAndReportsThemChanged() {
        CustomDatabaseManager database = new CustomDatabaseManager(_context, new EventBus());

        assertTrue(database.getTable(QueuedJobs.class).exists());
        assertTrue(database.getTable(Episodes.class).exists());
        assertTrue(database.getTable(EpisodesPlays.class).exists());
        for (String table : new String[] {"queued_jobs", "episodes", "episodes_plays"}) {
            assertTrue(table, database.hasChanged(table));
        }
        // After closing, the next manager opens the existing database. It creates no tables, so
        // episodes is not marked changed.
        database.close();

        assertFalse(new CustomDatabaseManager(_context, new EventBus()).hasChanged("episodes"));
    }

    @Test
    public void upgradeRunsEachTablesUpgrade() {
        // The third argument opens at version 27, so the next default manager upgrades from it.
        CustomDatabaseManager old = new CustomDatabaseManager(_context, new EventBus(), 27);
        SQLiteDatabase db = old.getWritableDatabase();
        db.execSQL("INSERT INTO queued_jobs (queue_name, job_name, job_key, created_at, payload) VALUES (?, ?, ?, ?, ?)",
            new Object[] {"ads", "report", "k", "2026-11-02T10:00:00Z", "{}"});
        db.execSQL("INSERT INTO episodes_plays (user_id, episode_id, played_at) VALUES (?, ?, ?)",
            new Object[] {1002, 2006, "2026-11-02T10:00:00Z"});
        old.close();

        CustomDatabaseManager database = new CustomDatabaseManager(_context, new EventBus());
        db = database.getWritableDatabase();

        // After the upgrade, the queued job row is kept and queued_jobs is not marked changed.
        // Episodes and episodes_plays are marked changed, and the play row is gone.
        assertFalse(database.hasChanged("queued_jobs"));
        assertTrue(database.hasChanged("episodes"));
        assertTrue(database.hasChanged("episodes_plays"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "queued_jobs"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "episodes_plays"));
    }
}
