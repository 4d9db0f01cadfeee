package com.telmezo.data.database.parsers.deprecated;

import android.database.Cursor;

import com.telmezo.data.database.parsers.CursorParser;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

/**
 * Played episode cursor parser, for the rows of the deprecated played_episodes table.
 */
@Deprecated
public class PlayedEpisodeCursorParser {
    /**
     * Parser instance for one record.
     */
    public static final CursorParser<Episode> PARSER = new CursorParser<Episode> () {
        @Override
        public Episode parse(Cursor cursor) throws Exception {
            int episodeId = cursor.getInt(cursor.getColumnIndex("episode_id"));
            byte[] episodeBytes = cursor.getBlob(cursor.getColumnIndex("episode"));

            // The old table may hold rows without a stored episode; they give null, which the
            // table skips.
            if (episodeBytes == null) {
                return null;
            }

            Episode episode = (Episode) SerializationUtil.deserializeFromBytes(episodeBytes);

            // A row whose blob belongs to another episode is corrupt, so it is rejected like the
            // other cursor parsers do.
            if (episode == null || episodeId != episode.getEpisodeId()) {
                throw new IllegalStateException("Database corrupted. Mismatch between episode_id and episode");
            }

            return episode;
        }
    };
}
