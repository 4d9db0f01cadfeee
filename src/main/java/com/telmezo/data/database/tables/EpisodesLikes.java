/*
 * Stores which episodes each user has liked and when, one row per user and episode pair. create()
 * builds the table and its indexes, and upgrade() rebuilds them from scratch for old schemas.
 * insert() adds a like only when none exists for that pair, and update() changes only the
 * timestamp of an existing like. delete() removes one pair and truncate() removes every like of a
 * user. All writes go through a statement compiled per call and closed in a finally block.
 */
package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodesLikes extends DatabaseTable {
	@SuppressWarnings("unused")
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesLikes.class);
	
	@Override
	public void create() {
		// The composite key allows one like per user and episode. The (user_id, liked_at DESC)
		// index serves per-user listings ordered newest first. The separate episode_id index
		// covers lookups by episode alone, which the key cannot serve because user_id leads it.
		_db.execSQL("CREATE TABLE episodes_likes ("
			+ "user_id INTEGER NOT NULL, "
			+ "episode_id INTEGER NOT NULL, "
			+ "liked_at TEXT NOT NULL, "
			+ "PRIMARY KEY (user_id, episode_id))");
		
		_db.execSQL("CREATE INDEX episodes_likes_user_id_liked_at_idx "
			+ "ON episodes_likes (user_id, liked_at DESC)");
		
		_db.execSQL("CREATE INDEX episodes_likes_episode_id_idx "
			+ "ON episodes_likes (episode_id)");
	}
	
	@Override
	public boolean upgrade(int oldVersion, int newVersion) {
		// Any database older than version 28 loses all stored likes, because the table is dropped
		// rather than migrated; true is returned only in that case.
		if(oldVersion < 28) {
			_db.execSQL("DROP TABLE IF EXISTS episodes_likes");
			
			create();
			
			return true;
		}
		
		return false;
	}
	
	public EpisodesLikes(SQLiteDatabase db) {
		super(db, "episodes_likes");
	}
	
	public boolean insert(int userId, Episode episode) throws IOException {
		// liked_at is NOT NULL in the schema, so an empty timestamp returns false and writes
		// nothing.
		if(StringUtil.isEmpty(episode.getLikedAt())) {
			return false;
		}
		
		SQLiteStatement insertStatement = null;
		
		try {
			// OR IGNORE leaves an existing pair untouched instead of failing; executeInsert then
			// reports no new row, so the result is false and the old liked_at stays.
			insertStatement = _db.compileStatement("INSERT OR IGNORE INTO episodes_likes "
				+ "(user_id, episode_id, liked_at) VALUES (?, ?, ?)");
			
			insertStatement.clearBindings();
        	insertStatement.bindLong(1, userId);
        	insertStatement.bindLong(2, episode.getEpisodeId());
        	insertStatement.bindString(3, episode.getLikedAt());
        	
        	long result = insertStatement.executeInsert();
        	
        	if(result <= 0) {
        		return false;
        	}
		}
		finally {
			// compileStatement can throw before the variable is assigned, so the null check keeps
			// the finally block from masking that exception.
			if(insertStatement != null) {
				insertStatement.close();
			}
		}
		
		return true;
	}
	
	public boolean update(int userId, Episode episode) throws IOException {
		final String likedAt = episode.getLikedAt();
		
		if(StringUtil.isEmpty(likedAt)) {
			return false;
		}
		
		SQLiteStatement updateStatement = null;
		try {
			// Only liked_at changes, and a pair with no row matches nothing and returns false, so
			// the row has to be created by insert() first.
			updateStatement = _db.compileStatement("UPDATE episodes_likes "
				+ "SET liked_at = ? "
				+ "WHERE user_id = ? AND episode_id = ?");
			
			updateStatement.clearBindings();
        	updateStatement.bindString(1, likedAt);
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
			statement = _db.compileStatement("DELETE FROM episodes_likes WHERE user_id = ? AND episode_id = ?");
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
	 * Removes every like of the user; the affected count is ignored, so a user with no likes is
	 * not an error.
	 */
	public void truncate(int userId) {
		SQLiteStatement statement = null;
		
		try {
			statement = _db.compileStatement("DELETE FROM episodes_likes WHERE user_id = ?");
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

}
