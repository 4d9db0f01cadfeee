/*
 * Keeps episodes saved for offline use, each with its serialized episode, download and file
 * locations, preview image and a status, keyed by episode id alone. upgrade() either drops the
 * table or rebuilds it in place depending on the old version. getEpisodes() returns the newest
 * entries, and getEpisodesByCreatedAt() pages forward or backward from a created_at value. Both
 * read methods turn rows into Episode objects through OfflineEpisodeCursorParser and skip rows it
 * cannot parse.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.parsers.OfflineEpisodeCursorParser;
import com.telmezo.data.models.Episode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineEpisodes extends DatabaseTable {
	private static final Logger LOGGER = LoggerFactory.getLogger(OfflineEpisodes.class);
	
	@Override
	public void create() {
		// There is no user column, so one offline copy per episode is kept for all users.
		_db.execSQL("CREATE TABLE offline_episodes ("
			+ "episode_id INTEGER NOT NULL, "
			+ "created_at TEXT NOT NULL, "
			+ "episode BLOB NOT NULL, "
			+ "download_uri TEXT, "
			+ "file_path TEXT NOT NULL, "
			+ "preview_image_url TEXT, "
			+ "status TEXT NOT NULL, "
			+ "PRIMARY KEY (episode_id))");
	}
	
	@Override
	public boolean upgrade(int oldVersion, int newVersion) {
		// Before version 13 stored offline entries are discarded; only this branch returns true.
		if(oldVersion < 13) {
			_db.execSQL("DROP TABLE IF EXISTS offline_episodes");
			
			create();
			
			return true;
		}
		
		if(oldVersion < 22) {
			// From versions 13 to 21 the table is rebuilt and its rows copied with SELECT *, which
			// needs the old table to have the same columns in the same order as create(). This
			// branch then falls through and returns false.
			_db.execSQL("ALTER TABLE offline_episodes RENAME TO offline_episodes_old");
			create();
			_db.execSQL("INSERT INTO offline_episodes SELECT * FROM offline_episodes_old");
			_db.execSQL("DROP TABLE offline_episodes_old");
		}
		
		return false;
	}
	
	public OfflineEpisodes(SQLiteDatabase db) {
		super(db, "offline_episodes");
	}
	
	public List<Episode> getEpisodes(int limit) {
		Cursor cursor = null;
		
		List<Episode> episodes = new ArrayList<Episode>();
		
		try {
			// Newest created_at comes first, and ties are ordered by ascending episode_id.
			cursor = _db.rawQuery("SELECT * FROM offline_episodes ORDER BY created_at DESC, episode_id ASC LIMIT ?",
				new String[] {
					limit + ""
				});
			
			while(cursor.moveToNext()) {
				try {
					episodes.add(OfflineEpisodeCursorParser.PARSER.parse(cursor));
				}
				catch(Exception ex) {
					LOGGER.error("Error while fetching offline episodes, message: " + ex.getMessage());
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
	
	public List<Episode> getEpisodesByCreatedAt(String createdAt, int limit, boolean after) {
		Cursor cursor = null;
		
		List<Episode> episodes = new ArrayList<Episode>();
		
		try {
			// Comparisons are strict, so rows whose created_at equals the given value are left
			// out. With rows created at A < B < C and createdAt = B, after=true yields [C] and
			// after=false yields [A]. The after branch sorts ascending, so rows nearest the given
			// value come first.
			if(after) {
				cursor = _db.rawQuery("SELECT * FROM offline_episodes WHERE created_at > ? "
					+ "ORDER BY created_at ASC, episode_id DESC LIMIT ?",
					new String[] {
						createdAt,
						limit + ""
					});
			}
			else {
				cursor = _db.rawQuery("SELECT * FROM offline_episodes WHERE created_at < ? "
					+ "ORDER BY created_at DESC, episode_id ASC LIMIT ?",
					new String[] {
						createdAt,
						limit + ""
					});
			}
			
			while(cursor.moveToNext()) {
				try {
					// Rows the parser rejects are logged and dropped, so a page can hold fewer
					// than limit episodes even when more rows exist.
					episodes.add(OfflineEpisodeCursorParser.PARSER.parse(cursor));
				}
				catch(Exception ex) {
					LOGGER.error("Error while fetching offline episodes from datetime " + createdAt + ", message: " + ex.getMessage());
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
