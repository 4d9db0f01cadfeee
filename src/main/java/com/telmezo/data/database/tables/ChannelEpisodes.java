/*
 * Stores which episodes belong to which channel, keyed by the pair of episode id and channel id,
 * with a breaking flag, a sort position and the whole Episode serialized into a blob. Reads turn
 * rows back into objects through ChannelEpisodeCursorParser. The list queries join episodes_plays
 * for one user, so they return only episodes that user has no play row for, in sort order.
 * getEpisodesWithLastId first looks up an anchor row with getChannelEpisode and then pages forward
 * or backward from its sort value. Writes go through upsertChannelEpisode, which tries an insert
 * and falls back to an update.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.ChannelEpisodeCursorParser;
import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The table which stores the channels episodes info.
 */
public class ChannelEpisodes extends DatabaseTable {

    private final static Logger LOGGER = LoggerFactory.getLogger(ChannelEpisodes.class);

    public ChannelEpisodes(SQLiteDatabase db) {
        super(db, "channel_episodes");
    }

    @Override
    public void create() {
        // The composite primary key lets one episode appear in several channels, but only once per
        // channel; upsertChannelEpisode relies on this key to detect an existing row.
        _db.execSQL(
            "CREATE TABLE channel_episodes (" +
                "episode_id INTEGER NOT NULL, " +
                "channel_id INTEGER NOT NULL, " +
                "breaking BOOLEAN NOT NULL, " +
                "sort INTEGER NOT NULL, " +
                "episode BLOB NOT NULL, " +
                "PRIMARY KEY (episode_id, channel_id)" +
            ")");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        
        // Any schema older than 14 is discarded rather than migrated: the table is dropped with
        // its rows and rebuilt. For example, oldVersion 13 rebuilds the table and returns true,
        // while 14 or later leaves it untouched and returns false.
        if(oldVersion < 14) {
            _db.execSQL("DROP TABLE IF EXISTS channel_episodes");
            create();
            return true;
        }
        
        return false;
    }

    /**
     * Looks up one row by its key pair, whether or not it has been played. Returns null when no
     * row matches, and also when the query or parsing throws, since the error is only logged.
     */
    public ChannelEpisode getChannelEpisode(int channelId, int episodeId) {
        ChannelEpisode channelEpisode = null;
        Cursor c = null;
        
        try {
            c = _db.rawQuery(
                "SELECT * FROM channel_episodes WHERE " +
                    "channel_id = ? AND " +
                    "episode_id = ? " +
                "LIMIT 1", 
                new String[] { "" + channelId, "" + episodeId }
            );
            
            // An empty cursor cannot be moved to a first row, so the no-match case returns early;
            // the finally block still closes the cursor.
            if(c.getCount() == 0) {
                return null;
            }
            
            c.moveToFirst();
            channelEpisode = ChannelEpisodeCursorParser.PARSER.parse(c);
        }
        catch(Exception e) {
            LOGGER.error("Error while fetching channel episode, message: " + e.getMessage());
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
        
        return channelEpisode;
    }

    /**
     * Returns the lowest-sorted episode of the channel that the user has not played. Returns null
     * when the channel is empty, when every episode has a play row for that user, or when an error
     * is logged.
     */
    public ChannelEpisode getFirstChannelEpisode(int userId, int channelId) {
        ChannelEpisode channelEpisode = null;
        Cursor c = null;

        try {
            // The user condition sits in the ON clause rather than in WHERE, so the left join
            // keeps every channel row and only attaches a play by this user; rows left with a null
            // pe.episode_id are the unplayed ones. With the condition in WHERE, every unplayed row
            // would be dropped.
            c = _db.rawQuery(
                "SELECT ce.* FROM channel_episodes AS ce " +
                "LEFT JOIN episodes_plays AS pe " +
                    "ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                "WHERE " +
                    "ce.channel_id = ? AND " +
                    "pe.episode_id IS NULL " +
                "ORDER BY ce.sort ASC " +
                "LIMIT 1",
                new String[] { 
                    "" + userId,
                    "" + channelId
                }
            );

            if(c.getCount() == 0) {
                return null;
            }

            c.moveToFirst();
            channelEpisode = ChannelEpisodeCursorParser.PARSER.parse(c);
        }
        catch(Exception e) {
            LOGGER.error("Error while fetching first channel episode, message: " + e.getMessage());
        }
        finally {
            if(c != null) {
                c.close();
            }
        }

        return channelEpisode;
    }

    /**
     * Counts all rows of the channel, played or not. Any error is logged and reported as 0, so a
     * result of 0 does not prove the channel is empty.
     */
    public long getCount(int channelId) {
        Cursor c = null;

        try {
            c = _db.rawQuery(
                "SELECT COUNT(*) FROM channel_episodes WHERE " +
                    "channel_id = ?",
                new String[] {
                    "" + channelId
                }
            );

            // COUNT(*) always yields one row, so this guard is only a fallback; the count itself
            // is read from column 0.
            if(c.getCount() == 0) {
                return 0;
            }

            c.moveToFirst();
            return c.getLong(0);
        }
        catch(Exception e) {
            LOGGER.error("Error while fetching channel episodes count, message: " + e.getMessage());
        }
        finally {
            if(c != null) {
                c.close();
            }
        }

        return 0;
    }
    
    /**
     * Returns up to limit unplayed episodes of the channel in ascending sort order, using the same
     * join as getFirstChannelEpisode. A row that fails to parse is logged and skipped, so the list
     * can be shorter than limit. Errors from the query itself are not caught and reach the caller.
     */
    public List<Episode> getEpisodes(int userId, int channelId, int limit) {
        List<Episode> episodes = new ArrayList<>();
        Cursor c = null;
        
        try {
            c = _db.rawQuery(
                "SELECT ce.* FROM channel_episodes AS ce " +
                "LEFT JOIN episodes_plays AS pe " +
                    "ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                "WHERE " +
                    "ce.channel_id = ? AND " +
                    "pe.episode_id IS NULL " +
                "ORDER BY ce.sort ASC " +
                "LIMIT ?",
                new String[] { 
                    "" + userId,
                    "" + channelId, 
                    "" + limit 
                }
            );
    
            // A fresh cursor sits before its first row, so moveToNext visits every row, the first
            // one included.
            while(c.moveToNext()) {
                try {
                    ChannelEpisode channelEpisode = ChannelEpisodeCursorParser.PARSER.parse(c);
                    
                    episodes.add(
                        channelEpisode.getEpisode()
                    );
                }
                catch(Exception e) {
                    LOGGER.error("Error while fetching channel episodes, message: " + e.getMessage());
                }
            }
        }
        finally {
            if(c != null) {
                c.close();
            }
        }

        return episodes;
    }

    /**
     * Pages through the user's unplayed episodes of a channel relative to an anchor episode, which
     * is itself excluded from the result. The anchor is read with getChannelEpisode, so it may be
     * a played episode; if it is missing, the list is empty. Example: with an anchor sort of 5 and
     * a limit of 3, ascending order returns sorts 6, 7 and 8, and orderDesc returns 4, 3 and 2,
     * skipping any played ones.
     */
    public List<Episode> getEpisodesWithLastId(int userId, int channelId, int episodeId, int limit, boolean orderDesc) {
        List<Episode> episodes = new ArrayList<>();
        Cursor c = null;

        try {
            ChannelEpisode channelEpisode = getChannelEpisode(channelId, episodeId);

            if(channelEpisode == null) {
                return episodes;
            }

            // Descending mode uses a strict less-than on sort and descending order, so the nearest
            // earlier rows come first; the ascending branch mirrors it with greater-than.
            if(orderDesc) {
                c = _db.rawQuery(
                    "SELECT ce.* FROM channel_episodes AS ce " +
                    "LEFT JOIN episodes_plays AS pe " +
                        "ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                    "WHERE " +
                        "ce.channel_id = ? AND " +
                        "pe.episode_id IS NULL AND " +
                        "(ce.sort < ?) " +
                    "ORDER BY ce.sort DESC " +
                    "LIMIT ?",
                    new String[] {
                        "" + userId,
                        "" + channelId,
                        "" + channelEpisode.getSort(),
                        "" + limit
                    }
                );
            }
            else {
                c = _db.rawQuery(
                    "SELECT ce.* FROM channel_episodes AS ce " +
                    "LEFT JOIN episodes_plays AS pe " +
                        "ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                    "WHERE " +
                        "ce.channel_id = ? AND " +
                        "pe.episode_id IS NULL AND " +
                        "(ce.sort > ?) " +
                    "ORDER BY ce.sort ASC " +
                    "LIMIT ?",
                    new String[] {
                        "" + userId,
                        "" + channelId,
                        "" + channelEpisode.getSort(),
                        "" + limit
                    }
                );
            }

            // As in getEpisodes, each row that fails to parse is skipped on its own without ending
            // the loop.
            while(c.moveToNext()) {
                try {
                    ChannelEpisode rowEpisode = ChannelEpisodeCursorParser.PARSER.parse(c);

                    episodes.add(
                        rowEpisode.getEpisode()
                    );
                }
                catch(Exception e) {
                    LOGGER.error("Error while fetching channel episodes, message: " + e.getMessage());
                }
            }
        }
        finally {
            if(c != null) {
                c.close();
            }
        }
        
        return episodes;
    }

    /**
     * Writes the episode for a channel and returns true only when a new row was inserted. When a
     * row with the same episode and channel already exists, it is overwritten with the new flag,
     * sort and blob, and false is returned. Serialization failures surface as IOException.
     */
    public boolean upsertChannelEpisode(Episode episode, int channelId, boolean breaking, int sort) throws IOException {
        SQLiteStatement s = null;
        
        try {
            s = _db.compileStatement(
                "INSERT OR IGNORE INTO channel_episodes (" +
                    "episode_id, " + 
                    "channel_id, " + 
                    "breaking, " + 
                    "sort, " + 
                    "episode" +
                ") VALUES (?, ?, ?, ?, ?)");
            s.clearBindings();
            
            s.bindLong(1, episode.getEpisodeId());
            s.bindLong(2, channelId);
            s.bindLong(3, breaking ? 1 : 0);
            s.bindLong(4, sort);
            s.bindBlob(5, SerializationUtil.serializeToBytes(episode));
            
            // With OR IGNORE, a key conflict makes executeInsert return -1 instead of throwing,
            // and that is the signal to fall through to the update.
            if(s.executeInsert() > 0) {
                LOGGER.debug("Inserted episode " + episode.getEpisodeId() + " for channel " + channelId);
                
                return true;
            }
            else {
                // The insert statement is closed before the variable is reused, because the
                // finally block only closes whichever statement is held last.
                s.close();
                
                s = _db.compileStatement(
                    "UPDATE channel_episodes SET " + 
                        "breaking = ?, " + 
                        "sort = ?, " + 
                        "episode = ? " +
                    "WHERE " +
                        "episode_id = ? AND " + 
                        "channel_id = ?");
                s.clearBindings();
                
                s.bindLong(1, breaking ? 1 : 0);
                s.bindLong(2, sort);
                // The episode is serialized a second time here because the bytes from the insert
                // attempt are not kept.
                s.bindBlob(3, SerializationUtil.serializeToBytes(episode));
                s.bindLong(4, episode.getEpisodeId());
                s.bindLong(5, channelId);
    
                s.executeUpdateDelete();
                
                LOGGER.debug("Updated episode " + episode.getEpisodeId() + " for channel " + channelId);
            }
        }
        finally {
            if(s != null) {
                s.close();
            }
        }
        
        return false;
    }
}
