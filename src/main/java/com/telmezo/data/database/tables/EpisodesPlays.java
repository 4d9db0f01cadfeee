/*
 * Records which episodes each user has played, when, and the last playback position, one row per
 * user and episode pair. create() and upgrade() manage the schema. insert() and update() write the
 * play time, updateLastPosition() writes the position, and updateOwnership() reassigns a play from
 * one user id to another. getEpisodesId() lists a user's played episodes most recent first. Each
 * method compiles its own statement or cursor and closes it in a finally block, so no statement is
 * shared between calls.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodesPlays extends DatabaseTable {
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesPlays.class);
	
	public EpisodesPlays(SQLiteDatabase db) {
		super(db, "episodes_plays");
	}
	
	@Override
	public void create() {
		// The key allows one play row per user and episode; last_position defaults to 0 for rows
		// written without it. The indexes serve per-user recency ordering and lookups by episode
		// alone.
		_db.execSQL("CREATE TABLE episodes_plays ("
			+ "user_id INTEGER NOT NULL, "
			+ "episode_id INTEGER NOT NULL, "
			+ "played_at TEXT NOT NULL, "
			+ "last_position INTEGER NOT NULL DEFAULT 0, "
			+ "PRIMARY KEY (user_id, episode_id))");
		
		_db.execSQL("CREATE INDEX episodes_plays_user_id_played_at_idx "
			+ "ON episodes_plays (user_id, played_at DESC)");
		
		_db.execSQL("CREATE INDEX episodes_plays_episode_id_idx "
			+ "ON episodes_plays (episode_id)");
	}
	
	@Override
	public boolean upgrade(int oldVersion, int newVersion) {
		// Below version 28 the table is dropped and rebuilt, so all plays and positions are lost;
		// true is returned only in that case.
		if(oldVersion < 28) {
			_db.execSQL("DROP TABLE IF EXISTS episodes_plays");
			
			create();
			
			return true;
		}
		
		return false;
	}
	
	public boolean insert(int userId, Episode episode) throws IOException {
		// An empty played_at returns false before anything is compiled, because the column is NOT
		// NULL.
		if(StringUtil.isEmpty(episode.getPlayedAt())) {
			return false;
		}
		
		SQLiteStatement insertStatement = null;
		
		try {
			// last_position is written only here when the row is created. OR IGNORE keeps an
			// existing pair as it is, and executeInsert then gives no row id, so false comes back.
			insertStatement = _db.compileStatement("INSERT OR IGNORE INTO episodes_plays "
				+ "(user_id, episode_id, played_at, last_position) VALUES (?, ?, ?, ?)");
			
			insertStatement.clearBindings();
        	insertStatement.bindLong(1, userId);
        	insertStatement.bindLong(2, episode.getEpisodeId());
        	insertStatement.bindString(3, episode.getPlayedAt());
        	insertStatement.bindLong(4, episode.getPlayedLastPosition());
        	
        	long result = insertStatement.executeInsert();
        	
        	if(result <= 0) {
        		return false;
        	}
		}
		finally {
			if(insertStatement != null) {
				insertStatement.close();
			}
		}
		
		return true;
	}
	
	public boolean update(int userId, Episode episode) throws IOException {
		final String playedAt = episode.getPlayedAt();
		
		if(StringUtil.isEmpty(playedAt)) {
			return false;
		}
		
		SQLiteStatement updateStatement = null;
		try {
			// Only played_at is changed, and the stored position stays; positions go through
			// updateLastPosition(). A missing row returns false.
			updateStatement = _db.compileStatement("UPDATE episodes_plays "
				+ "SET played_at = ? "
				+ "WHERE user_id = ? AND episode_id = ?");
			
			updateStatement.clearBindings();
        	updateStatement.bindString(1, playedAt);
        	updateStatement.bindLong(2, userId);
        	updateStatement.bindLong(3, episode.getEpisodeId());
        	
        	long result = updateStatement.executeUpdateDelete();
        	if(result <= 0) {
        		return false;
        	}
		}
		finally {
			if(updateStatement != null) {
				updateStatement.close();
			}
		}
		
		return true;
	}
	
	public boolean delete(int userId, int episodeId) {
		SQLiteStatement statement = null;
		
		try {
			statement = _db.compileStatement("DELETE FROM episodes_plays WHERE user_id = ? AND episode_id = ?");
			statement.clearBindings();
        	statement.bindLong(1, userId);
        	statement.bindLong(2, episodeId);
        	
        	long affectedRows = statement.executeUpdateDelete();
        	if(affectedRows <= 0) {
        		return false;
        	}
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
		
		return true;
	}

	/**
	 * Deletes all plays of the user regardless of how many exist; the count is not checked.
	 */
	public void truncate(int userId) {
		SQLiteStatement statement = null;
		
		try {
			statement = _db.compileStatement("DELETE FROM episodes_plays WHERE user_id = ?");
			statement.clearBindings();
	    	statement.bindLong(1, userId);
	    	
	    	statement.executeUpdateDelete();
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * Move the ownership of a play from one user to another
	 * 
	 * @param anonymousId User Id to move the episode from
	 * @param userId User Id to move the episode to
	 * @param episodeId Episode Id
	 * @return true if a row was updated
	 */
	public boolean updateOwnership(int anonymousId, int userId, int episodeId) {
		SQLiteStatement statement = null;
		
		try {
			// OR IGNORE skips a row whose move would collide with the primary key. For example, if
			// anonymous user 5 and user 3 both have episode 9, no row changes, false is returned,
			// and the row of user 5 remains.
			statement = _db.compileStatement("UPDATE OR IGNORE episodes_plays SET user_id = ? "
				+ "WHERE user_id = ? AND episode_id = ?");
			
			statement.clearBindings();
        	statement.bindLong(1, userId);
        	statement.bindLong(2, anonymousId);
        	statement.bindLong(3, episodeId);
        	
        	long affectedRows = statement.executeUpdateDelete();
        	if(affectedRows <= 0) {
        		return false;
        	}
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
		
		return true;
	}

	/**
	 * Update the `last_position` field of an episode play
	 * 
	 * @return true if a row was updated
	 */
	public boolean updateLastPosition(int userId, int episodeId, long lastPosition) {
		SQLiteStatement statement = null;
		
		try {
			// This never creates a row: with no play for the pair the update matches nothing and
			// returns false, so insert() has to run first.
			statement = _db.compileStatement("UPDATE OR IGNORE episodes_plays SET last_position = ? "
				+ "WHERE user_id = ? AND episode_id = ?");
			
			statement.clearBindings();
        	statement.bindLong(1, lastPosition);
        	statement.bindLong(2, userId);
        	statement.bindLong(3, episodeId);
        	
        	long affectedRows = statement.executeUpdateDelete();
        	if(affectedRows <= 0) {
        		return false;
        	}
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
		
		return true;
	}

	public List<Integer> getEpisodesId(int userId) {
		Cursor cursor = null;
		
		List<Integer> episodes = new ArrayList<Integer>();
		
		try {
			// Most recently played comes first, and equal played_at strings are ordered by
			// ascending episode_id so the order is stable. The user id is passed as a text
			// parameter because rawQuery takes only strings.
			cursor = _db.rawQuery("SELECT DISTINCT(episode_id) FROM episodes_plays WHERE user_id = ? "
				+ "ORDER BY played_at DESC, episode_id ASC",
				new String[] {
					userId + ""
				});
			
			while(cursor.moveToNext()) {
				try {
					// A row that fails to read is logged and skipped, and the loop keeps going, so
					// the list can be shorter than the matching rows.
					episodes.add(cursor.getInt(0));
				}
				catch(Exception ex) {
					LOGGER.error("Error while fetching played episodes id, message: " + ex.getMessage());
				}
			}
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return episodes;
	}
}
