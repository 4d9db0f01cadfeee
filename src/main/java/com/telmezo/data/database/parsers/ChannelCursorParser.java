/*
 * Rebuilds a Channel from one cursor row by deserializing the stored channel blob and checking
 * that the serialized channel's id matches the row's channel_id column, so a row whose blob and
 * key disagree is rejected instead of returned.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Channel;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

/**
 * Channel cursor parser
 * 
 */
public class ChannelCursorParser {
    /**
     * Parser instance for one record.
     */
    public static final CursorParser<Channel> PARSER = new CursorParser<Channel> () {
        @Override
        public Channel parse(Cursor cursor) throws Exception {
            try {
                // Extract info from cursor
                int channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
				// The blob carries the whole Channel; channel_id serves only as the cross-check
				// below.
				byte[] channelBytes = cursor.getBlob(cursor.getColumnIndex("channel"));

				// Unserialize
				Channel channel = (Channel) SerializationUtil.deserializeFromBytes(channelBytes);

				// Check id
				if (channelId != channel.getChannelId()) {
					// Not caught by the IOException handler below, so it reaches the caller
					// unchanged.
					throw new IllegalStateException("Database corrupted. Mismatch between channel_id and channel");
				}
                
                return channel;
            }
            catch(IOException e) {
                // Rethrown with the original message behind a fixed prefix.
                throw new IOException("Unable to deserialize channel from cursor: " + e.getMessage());
            }
        }
    };
}
