/*
 * Turns one cursor row into a ChannelEpisode: the episode blob is deserialized, its id is checked
 * against episode_id, and the row's sort and breaking columns are set on the result.
 * Deserialization failures surface as IOException with a prefixed message, while an id mismatch
 * propagates unchanged as IllegalStateException.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

/**
 * Channel episode cursor parser
 * 
 */
public class ChannelEpisodeCursorParser {
    /**
     * Parser instance for one record.
     */
    public static final CursorParser<ChannelEpisode> PARSER = new CursorParser<ChannelEpisode> () {
        @Override
        public ChannelEpisode parse(Cursor cursor) throws Exception {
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
                
                // breaking is stored as an integer flag: any value above zero, such as 1, becomes
                // true, and 0 or a negative value becomes false.
                return new ChannelEpisode(episodeId)
                        .setEpisode(episode)
                        .setSort(cursor.getInt(cursor.getColumnIndex("sort")))
						.setBreaking(cursor.getInt(cursor.getColumnIndex("breaking")) > 0)
                ;
            }
            catch(IOException e) {
                throw new IOException("Unable to deserialize channel episode from cursor: " + e.getMessage());
            }
        }
    };
}
