/*
 * Reads a user's played episodes from a legacy SQLite table with one row per user and episode, and
 * also creates and migrates that table. create issues the table definition. upgrade either
 * rebuilds the table or adds a column, depending on the old schema version. getEpisodes returns
 * every row that parses and turns per-row and query failures into log messages. The database
 * handle and table name are passed to the DatabaseTable base through the constructor.
 */
package com.telmezo.data.database.tables.deprecated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.parsers.deprecated.PlayedEpisodeCursorParser;
import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.models.Episode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class PlayedEpisodes extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayedEpisodes.class);

    @Override
    public void create() {
        // The composite primary key allows only one row per user and episode, and last_position
        // defaults to 0 so a row inserted without it is still valid.
        _db.execSQL("CREATE TABLE played_episodes (user_id INTEGER NOT NULL, episode_id INTEGER NOT NULL, created_at TEXT NOT NULL, episode BLOB NOT NULL, preview_image_url TEXT, last_position INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (user_id, episode_id))");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Schemas older than 15 are dropped and recreated, so their rows are lost. The early
        // return of true skips the version 16 step, because the recreated table already has
        // last_position.
        if (oldVersion < 15) {
            _db.execSQL("DROP TABLE IF EXISTS played_episodes");
            create();

            return true;
        }


        // Added last position column
        if (oldVersion < 16) {
            // Only schema version 15 reaches this step. The NOT NULL column needs a DEFAULT so
            // that existing rows can take the value 0.
            _db.execSQL("ALTER TABLE played_episodes ADD COLUMN last_position INTEGER NOT NULL DEFAULT 0");
        }

        return false;
    }

    public List<Episode> getEpisodes(int userId) {
        List<Episode> items = new ArrayList<Episode>();

        // If the table is absent, callers get an empty list instead of a query error.
        if (!exists())
            return items;

        Throwable dbError = null;

        Cursor cursor = null;

        try {
            // The user id is bound as a string argument, so user 42 becomes "42".
            cursor = _db.rawQuery("SELECT * FROM played_episodes WHERE user_id = ?", new String[]{userId + ""});

            while (cursor.moveToNext()) {
                // A row that fails to parse is logged and skipped while the other rows are still
                // collected, and a null parse result is skipped too.
                try {
                    Episode ep = PlayedEpisodeCursorParser.PARSER.parse(cursor);
                    if (ep != null)
                        items.add(ep);
                } catch (Exception e) {
                    LOGGER.warn("Unable to decode played episode from the old table, message: " + e.getMessage());
                }
            }
        } catch (Throwable t) {
            // A query or cursor failure is held here and logged only after the cursor is closed.
            // The list keeps any rows read before the failure.
            dbError = t;
        } finally {
            // The cursor is still null when rawQuery itself threw.
            if (cursor != null)
                cursor.close();
        }

        if (dbError != null)
            LOGGER.error("Unable to read played episodes from the old table, message: " + dbError.getMessage());

        return items;
    }

    public PlayedEpisodes(SQLiteDatabase db) {
        super(db, "played_episodes");
    }
}
