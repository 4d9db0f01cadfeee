/*
 * Restores a QueuedJob from one cursor row, copying queue name, job name, key, creation time and
 * delay, parsing the payload text as JSON and rebuilding the optional user and API token. Any
 * failure, such as malformed payload JSON, is rethrown as a plain Exception with a prefixed
 * message.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import org.json.JSONObject;

/**
 * Queued job cursor parser
 * 
 */
public class QueuedJobCursorParser {
    /**
     * Parser instance for one record.
     */
    public static final CursorParser<QueuedJob> PARSER = new CursorParser<QueuedJob> () {
        @Override
        public QueuedJob parse(Cursor cursor) throws Exception {
            try {
                // Extract info from cursor
                int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                // Kept as raw text so a null column can be tested before any JSON parsing.
                String apiTokenJson = cursor.getString(cursor.getColumnIndex("api_token"));
                
                // A user_id of 0 means no user, so the job gets null instead of a User; likewise a
                // null api_token leaves the token null rather than decoding it.
                return new QueuedJob()
                        .setQueueName(cursor.getString(cursor.getColumnIndex("queue_name")))
                        .setName(cursor.getString(cursor.getColumnIndex("job_name")))
                        .setKey(cursor.getString(cursor.getColumnIndex("job_key")))
                        .setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")))
                        .setDelay(cursor.getLong(cursor.getColumnIndex("delay")))
                        .setPayload(new JSONObject(cursor.getString(cursor.getColumnIndex("payload"))))
                        .setUser(userId != 0 ? new User(userId) : null)
                        .setApiToken(apiTokenJson != null ? ApiTokenJsonParser.DECODER.decode(new JSONObject(apiTokenJson)) : null)
                ;
            }
            catch(Exception e) {
                throw new Exception("Unable to parse job from cursor: " + e.getMessage());
            }
        }
    };
}
