/*
 * Rebuilds an offline Episode from one cursor row: the serialized episode is deserialized and
 * id-checked against episode_id, then the download columns (creation time, file path, status and
 * download URI) are copied onto it. Every failure inside the body, including the id mismatch and
 * an unknown status, is rethrown as a plain Exception carrying the original message.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

/**
 * Offline episode cursor parser
 * 
 */
public class OfflineEpisodeCursorParser {
    /**
     * Parser instance for one record.
     */
    public static final CursorParser<Episode> PARSER = new CursorParser<Episode> () {
        @Override
        public Episode parse(Cursor cursor) throws Exception {
            try {
                // Extract info from cursor
                int episodeId = cursor.getInt(cursor.getColumnIndex("episode_id"));
                byte[] episodeBytes = cursor.getBlob(cursor.getColumnIndex("episode"));
                
                // Unserialize
                Episode episode = (Episode) SerializationUtil.deserializeFromBytes(episodeBytes);

                // Check id
                if (episodeId != episode.getEpisodeId()) {
                    throw new IllegalStateException("Database corrupted. Mismatch between episode_id and episode");
                }

                // Add offline properties
                episode.setOfflineAt(cursor.getString(cursor.getColumnIndex("created_at")));
	            episode.setOfflineFilepath(cursor.getString(cursor.getColumnIndex("file_path")));
                // status holds an enum constant name; valueOf throws for null or for a name that
                // is not an OfflineStatus constant, and the handler below wraps that.
                episode.setOfflineStatus(Episode.OfflineStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
	            episode.setOfflineUrl(cursor.getString(cursor.getColumnIndex("download_uri")));

                return episode;
            }
            catch(Exception e) {
                throw new Exception("Unable to deserialize offline episode from cursor: " + e.getMessage());
            }
        }
    };
}
