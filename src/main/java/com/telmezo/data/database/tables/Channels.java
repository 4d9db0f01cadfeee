/*
 * Keeps one row per channel id, holding a nullable countries string, an enabled flag, a sort index
 * and the serialized Channel. insert and update bind the same fields through compiled statements.
 * On success they read the row back with getChannel, so callers receive the stored copy as parsed
 * by ChannelCursorParser; null means nothing was written. delete removes one channel, and truncate
 * empties the table.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.ChannelCursorParser;
import com.telmezo.data.models.Channel;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The table which stores the channels info.
 */
public class Channels extends DatabaseTable {
    
    private final static Logger LOGGER = LoggerFactory.getLogger(Channels.class);

    public Channels(SQLiteDatabase db) {
        super(db, "channels");
    }

    @Override
    public void create() {
        _db.execSQL(
            "CREATE TABLE channels (" +
                "channel_id INTEGER NOT NULL, " +
                "countries TEXT, " +
                "enabled BOOLEAN NOT NULL, " +
                "sort INTEGER NOT NULL, " +
                "channel BLOB NOT NULL, " +
                "PRIMARY KEY (channel_id)" +
            ")");
    }
    
    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        
        // As with channel_episodes, any version before 14 rebuilds the table and loses its rows.
        if(oldVersion < 14) {
            _db.execSQL("DROP TABLE IF EXISTS channels");
            create();
            return true;
        }
        
        return false;
    }

    /**
     * Returns the parsed channel, or null when the id is absent or when a query or parse error is
     * logged.
     */
    public Channel getChannel(int channelId) {
        Channel channel = null;
        Cursor c = null;
        
        try {
            c = _db.rawQuery(
                "SELECT * FROM channels WHERE " +
                        "channel_id = ? " +
                "LIMIT 1", 
                new String[] { "" + channelId }
            );
            
            if(c.getCount() == 0) {
                return null;
            }
            
            c.moveToFirst();
            channel = ChannelCursorParser.PARSER.parse(c);
        }
        catch(Exception e) {
            LOGGER.error("Error while fetching channel, message: " + e.getMessage());
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
        
        return channel;
    }

    /**
     * Inserts a channel on the channels table.
     *
     * @param channel The object representing the channel to insert.
     * @return The Channel object already inserted, retrieved from database, or null if nothing was inserted
     * @throws IOException
     */
    public Channel insert(Channel channel) throws IOException {
        SQLiteStatement s = null;
        
        try {
            s = _db.compileStatement(
                "INSERT OR IGNORE INTO channels (" +
                    "channel_id, " +
                    "countries, " +
                    "enabled, " +
                    "sort, " +
                    "channel" +  
                ") VALUES (?, ?, ?, ?, ?)");
            s.clearBindings();

            s.bindLong(1, channel.getChannelId());
            // countries is the only optional column, so a null value is bound as SQL NULL.
            if (channel.getCountries() == null) {
                s.bindNull(2);
            }
            else {
                s.bindString(2, channel.getCountries());
            }
            s.bindLong(3, channel.isEnabled() ? 1 : 0);
            s.bindLong(4, channel.getSortIndex());
            s.bindBlob(5, SerializationUtil.serializeToBytes(channel));

            // An existing channel_id makes the ignored insert return -1, so inserting a known
            // channel yields null instead of replacing it; update is the path for changing an
            // existing row.
            if(s.executeInsert() <= 0) {
                return null;
            }
            
            return getChannel(channel.getChannelId());
        }
        finally {
            if(s != null) {
                s.close();
            }
        }
    }

    /**
     * Updates a channel on the channels table.
     * 
     * @param channel
     * @return The updated Channel object, retrieved from database, or null if nothing was updated
     * @throws IOException
     */
    public Channel update(Channel channel) throws IOException {
        SQLiteStatement s = null;
        
        try {
            // OR IGNORE skips a row whose update would break a constraint instead of throwing. An
            // unknown channel_id changes zero rows. Both cases make the method return null.
            s = _db.compileStatement(
                "UPDATE OR IGNORE channels SET " +
                    "countries = ?, " +
                    "enabled = ?, " +
                    "sort = ?, " +
                    "channel = ? " +
                "WHERE " +
                    "channel_id = ?");
            s.clearBindings();

            if(channel.getCountries() == null) {
                s.bindNull(1);
            }
            else {
                s.bindString(1, channel.getCountries());
            }
            s.bindLong(2, channel.isEnabled() ? 1 : 0);
            s.bindLong(3, channel.getSortIndex());
            s.bindBlob(4, SerializationUtil.serializeToBytes(channel));
            s.bindLong(5, channel.getChannelId());
            
            if(s.executeUpdateDelete() <= 0) {
                return null;
            }
            
            return getChannel(channel.getChannelId());
        }
        finally {
            if(s != null) {
                s.close();
            }
        }
    }

    /**
     * Returns true only if a row with that id existed and was removed.
     */
    public boolean delete(int channelId) {
        
        SQLiteStatement s = null;
        
        try {
            s = _db.compileStatement("DELETE FROM channels WHERE channel_id = ?");
            s.clearBindings();
            
            s.bindLong(1, channelId);
            boolean itemDeleted = s.executeUpdateDelete() > 0;
            
            if(itemDeleted) {
                LOGGER.debug("Deleted channel " + channelId);
            }
            
            return itemDeleted;
        }
        finally {
            if(s != null) {
                s.close();
            }
        }
    }

    public void truncate() {
        LOGGER.debug("Truncate table for channels");
        
        // Deletes every row but keeps the table and its schema, unlike drop in the base class.
        _db.execSQL("DELETE FROM channels ", new Object[0]);
    }
}
