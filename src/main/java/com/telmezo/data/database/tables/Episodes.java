package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Cache of episodes, one serialized episode per id.
 */
public class Episodes extends DatabaseTable {

    /**
     * The four flags are part of the signature the database manager calls; this plain cache has
     * no variant for them to choose, so they are not kept.
     */
    public Episodes(SQLiteDatabase db, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        super(db, "episodes");
    }

    @Override
    public void create() {
        _db.execSQL(
            "CREATE TABLE episodes (" +
                "episode_id INTEGER NOT NULL, " +
                "episode BLOB NOT NULL, " +
                "PRIMARY KEY (episode_id)" +
            ")");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Schema 31 is the first with this table. Older stores are given a fresh one; a cache
        // loses nothing that cannot be fetched again.
        if(oldVersion < 31) {
            _db.execSQL("DROP TABLE IF EXISTS episodes");
            create();
            return true;
        }

        return false;
    }
}
