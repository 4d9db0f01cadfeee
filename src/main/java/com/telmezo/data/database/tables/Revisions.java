/*
 * Keeps one revision number per table name and user id. getRevision() reads a single value and
 * falls back to 0. saveRevision() inserts or overwrites it, deleteRevision() removes it, and
 * getRevisions() lists every user's revision for one table name.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Revisions extends DatabaseTable {
	private static final Logger LOGGER = LoggerFactory.getLogger(Revisions.class);
	
	@Override
	public void create() {
		LOGGER.info("Creating database table revisions");
		
		// The composite key means each table name and user pair holds at most one revision.
		_db.execSQL("CREATE TABLE revisions ("
			+ "table_name TEXT NOT NULL, "
			+ "user_id INTEGER NOT NULL, "
			+ "revision INTEGER NOT NULL, "
			+ "PRIMARY KEY (table_name, user_id))");
	}
	
	@Override
	public boolean upgrade(int oldVersion, int newVersion) {
		if(oldVersion < 7) {
			_db.execSQL("DROP TABLE IF EXISTS revisions");
			create();
			
			return true;
		}
		
		return false;
	}
	
	public Revisions(SQLiteDatabase db) {
		super(db, "revisions");
	}
	
	/**
	 * 0 is returned both when no row exists and when the query fails, since revision keeps its
	 * initial value and the exception is only logged.
	 */
	public long getRevision(String tableName, int userId) {
		long revision = 0;
		Cursor cursor = null;
		
		try {
			cursor = _db.rawQuery("SELECT revision FROM revisions WHERE table_name = ? AND user_id = ?",
				new String[] {
					tableName,
					userId + ""
				});
			
			if(cursor.getCount() == 0) {
				return 0;
			}
			
			cursor.moveToFirst();
			revision = cursor.getLong(cursor.getColumnIndex("revision"));
		}
		catch(Exception ex) {
			LOGGER.error("Error while fetching revision shows, message: " + ex.getMessage());
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return revision;
	}
	
	public void saveRevision(String tableName, int userId, long revision) {
		// OR REPLACE overwrites the row for an existing table and user pair, so this acts as an
		// upsert; the column order matches the order of the bound values.
		_db.execSQL("INSERT OR REPLACE INTO revisions (revision, table_name, user_id) VALUES (?,?,?)",
			new Object[] {
				revision,
				tableName,
				userId
			});
	}
	
	public void deleteRevision(String tableName, int userId) {
		_db.execSQL("DELETE FROM revisions WHERE table_name = ? AND user_id = ?",
			new Object[] {
				tableName,
				userId
			});
	}
	
	/**
	 * Return the list of revisions (user id and revision)
	 * 
	 * @param tableName Table name
	 * @return List of revisions
	 */
	public List<Pair<Integer, Long>> getRevisions(String tableName) {
		List<Pair<Integer, Long>> revisions = new ArrayList<Pair<Integer, Long>>();
		Cursor cursor = null;
		
		try {
			// Column indices 0 and 1 follow the SELECT order. Unlike getRevision(), this method
			// does not catch exceptions, so a failing query reaches the caller.
			cursor = _db.rawQuery("SELECT user_id, revision FROM revisions WHERE table_name = ?",
				new String[] {
					tableName
				});
			
			while(cursor.moveToNext()) {
				revisions.add(new Pair<Integer, Long>(
					cursor.getInt(0),
					cursor.getLong(1)));
			}
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return revisions;
	}
}
