package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.QueuedJobCursorParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jobs of the job queue waiting to succeed, one row each, so they survive a restart.
 */
public class QueuedJobs extends DatabaseTable {
	private static final Logger LOGGER = LoggerFactory.getLogger(QueuedJobs.class);
	
	public QueuedJobs(SQLiteDatabase db) {
		super(db, "queued_jobs");
	}
	
	@Override
	public void create() {
		// user_id 0 means no user, as QueuedJobCursorParser reads it; api_token and payload are
		// JSON object text.
		_db.execSQL("CREATE TABLE queued_jobs ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user_id INTEGER NOT NULL DEFAULT 0, "
			+ "api_token TEXT, "
			+ "queue_name TEXT NOT NULL, "
			+ "job_name TEXT NOT NULL, "
			+ "job_key TEXT NOT NULL, "
			+ "created_at TEXT NOT NULL, "
			+ "delay INTEGER NOT NULL DEFAULT 0, "
			+ "payload TEXT NOT NULL)");
		
		_db.execSQL("CREATE INDEX queued_jobs_queue_name_idx ON queued_jobs (queue_name, id)");
	}
	
	@Override
	public boolean upgrade(int oldVersion, int newVersion) {
		// The layout has not changed in any schema version so far.
		return false;
	}
	
	/**
	 * Store a job.
	 * 
	 * @return the row id, set on the job too
	 */
	public long insert(QueuedJob job) throws JSONException {
		SQLiteStatement statement = null;
		
		try {
			statement = _db.compileStatement("INSERT INTO queued_jobs "
				+ "(user_id, api_token, queue_name, job_name, job_key, created_at, delay, payload) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
			
			statement.clearBindings();
			statement.bindLong(1, job.getUser() != null ? job.getUser().getUserId() : 0);
			
			if(job.getApiToken() != null) {
				statement.bindString(2, ApiTokenJsonParser.ENCODER.encode(job.getApiToken()).toString());
			}
			else {
				statement.bindNull(2);
			}
			
			statement.bindString(3, job.getQueueName());
			statement.bindString(4, job.getName());
			statement.bindString(5, job.getKey());
			statement.bindString(6, job.getCreatedAt());
			statement.bindLong(7, job.getDelay());
			statement.bindString(8, job.getPayload() != null ? job.getPayload().toString() : "{}");
			
			long id = statement.executeInsert();
			job.setId(id);
			
			return id;
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
	}
	
	public boolean delete(long id) {
		SQLiteStatement statement = null;
		
		try {
			statement = _db.compileStatement("DELETE FROM queued_jobs WHERE id = ?");
			statement.clearBindings();
			statement.bindLong(1, id);
			
			return statement.executeUpdateDelete() > 0;
		}
		finally {
			if(statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * Jobs of a queue in the order they were stored. Rows that fail to parse are logged and
	 * skipped.
	 */
	public List<QueuedJob> getJobs(String queueName) {
		List<QueuedJob> jobs = new ArrayList<>();
		Cursor cursor = null;
		
		try {
			cursor = _db.rawQuery("SELECT * FROM queued_jobs WHERE queue_name = ? ORDER BY id ASC",
				new String[] { queueName });
			
			int idIndex = cursor.getColumnIndex("id");
			
			while(cursor.moveToNext()) {
				try {
					jobs.add(QueuedJobCursorParser.PARSER.parse(cursor).setId(cursor.getLong(idIndex)));
				}
				catch(Exception e) {
					LOGGER.error("Error while reading a queued job: " + e.getMessage());
				}
			}
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return jobs;
	}
}
