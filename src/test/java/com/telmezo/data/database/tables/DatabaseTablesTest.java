/*
 * Exercises individual table classes on the writable database of a new CustomDatabaseManager,
 * built per test instance. Channel episodes are paged through ChannelRepository for channel 1,
 * leaving out episodes the given user has played. Likes, channels, revisions, offline episodes and
 * the deprecated played episodes table are checked for their insert, update, delete, truncate and
 * upgrade results. _ids reduces an episode list to its ids, in order, for compact assertions.
 */
package com.telmezo.data.database.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.database.CustomDatabaseManager;
import com.telmezo.data.database.tables.deprecated.PlayedEpisodes;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseTablesTest {
    private final SQLiteDatabase _db =
        new CustomDatabaseManager(RuntimeEnvironment.getApplication(), new EventBus()).getWritableDatabase();

    private static String _ids(List<Episode> episodes) {
        List<Integer> ids = new ArrayList<>();
        for (Episode episode : episodes) {
            ids.add(episode.getEpisodeId());
        }
        return ids.toString();
    }

    /**
     * Pages channel 1 for one user. lastId is the anchor, which is excluded; limit is the page
     * size, and orderDesc sets the direction.
     */
    private String _page(int userId, int lastId, int limit, boolean orderDesc) {
        return _ids(new ChannelRepository(_db).getEpisodes(userId, 1, lastId, limit, orderDesc).blockingFirst().getItems());
    }

    @Test
    public void channelEpisodesPageAfterAnAnchorWithoutPlayedOnes() throws IOException {
        ChannelEpisodes table = new ChannelEpisodes(_db);
        for (int sort = 1; sort <= 6; sort++) {
            // Sort index equals the offset, so episodes 101..106 sort as 1..6. Each first upsert
            // returns true.
            assertTrue(table.upsertChannelEpisode(new Episode(100 + sort), 1, false, sort));
        }
        // Episode 200 is only in channel 2.
        table.upsertChannelEpisode(new Episode(200), 2, false, 0);
        // Upserting an existing episode returns false, yet its title and breaking flag are
        // replaced, as the last assertions show.
        assertFalse(table.upsertChannelEpisode(new Episode(102).setTitle("Again"), 1, true, 2));
        // User 7 has played 103, so 103 is skipped in user 7's pages.
        new EpisodesPlays(_db).insert(7, new Episode(103).setPlayedAt("2026-11-02T10:00:00Z"));

        // From the start, user 7 gets 101, 102, 104. After anchor 102 ascending it gets 104, 105,
        // and before 105 descending it gets 104, 102. User 8 has played nothing, so 103 appears.
        // An anchor that is not in channel 1 yields an empty page.
        assertEquals("[101, 102, 104]", _page(7, 0, 3, false));
        assertEquals("[104, 105]", _page(7, 102, 2, false));
        assertEquals("[104, 102]", _page(7, 105, 2, true));
        assertEquals("[101, 102, 103]", _page(8, 0, 3, false));
        assertEquals("[]", _page(7, 200, 2, false));
        assertEquals("Again", table.getChannelEpisode(1, 102).getEpisode().getTitle());
        assertTrue(table.getChannelEpisode(1, 102).isBreaking());
    }

    @Test
    public void likesInsertUpdateDeleteTruncate() throws IOException {
        EpisodesLikes likes = new EpisodesLikes(_db);
        likes.create();
        Episode episode = new Episode(2006).setLikedAt("2026-11-02T10:00:00Z");

        // Insert returns true only for a new row. A repeat of the same user and episode returns
        // false, and so does episode 2005, which has no liked time.
        assertTrue(likes.insert(1002, episode));
        assertFalse(likes.insert(1002, episode));
        assertFalse(likes.insert(1002, new Episode(2005)));
        assertTrue(likes.update(1002, episode.setLikedAt("2026-11-03T10:00:00Z")));
        // Delete returns true only when a row was removed.
        assertTrue(likes.delete(1002, 2006));
        assertFalse(likes.delete(1002, 2006));
        likes.insert(1002, episode);
        likes.insert(1001, episode);
        // Truncate takes a user id and removes only that user's rows, leaving user 1001's single
        // like.
        likes.truncate(1002);
        assertEquals(1, DatabaseUtils.queryNumEntries(_db, "episodes_likes", "user_id = ?", new String[] {"1001"}));
        assertEquals(1, DatabaseUtils.queryNumEntries(_db, "episodes_likes"));
    }

    @Test
    public void offlineEpisodesByCreationTimeSurviveTheCopyUpgrade() throws IOException {
        OfflineEpisodes offline = new OfflineEpisodes(_db);
        offline.create();
        for (int i = 1; i <= 3; i++) {
            // Rows are inserted directly with created_at one day apart, so id order and age order
            // agree.
            _db.execSQL("INSERT INTO offline_episodes (episode_id, created_at, episode, file_path, status) VALUES (?, ?, ?, ?, ?)",
                new Object[] {i, "2026-11-0" + i + "T10:00:00Z", SerializationUtil.serializeToBytes(new Episode(i)), "/f" + i, "DOWNLOADED"});
        }
        // The upgrade from 21 to 31 returns false here, and the rows stay readable afterwards.
        assertFalse(offline.upgrade(21, 31));

        // getEpisodes returns the newest first, up to the limit. With the anchor time excluded,
        // direction false gives the rows created before it and true the rows created after.
        assertEquals("[3, 2]", _ids(offline.getEpisodes(2)));
        assertEquals("[1]", _ids(offline.getEpisodesByCreatedAt("2026-11-02T10:00:00Z", 5, false)));
        assertEquals("[3]", _ids(offline.getEpisodesByCreatedAt("2026-11-02T10:00:00Z", 5, true)));
        // The episode is rebuilt with the file path and status from its row's columns.
        Episode episode = offline.getEpisodes(1).get(0);
        assertEquals("/f3", episode.getOfflineFilepath());
        assertEquals(Episode.OfflineStatus.DOWNLOADED, episode.getOfflineStatus());
    }

    @Test
    public void revisionsPerTableAndUser() {
        Revisions revisions = new Revisions(_db);
        revisions.create();
        // A second save for the same table and user replaces the first, leaving 5.
        revisions.saveRevision("likes", 1002, 4);
        revisions.saveRevision("likes", 1002, 5);
        revisions.saveRevision("likes", 1001, 9);

        assertEquals(5, revisions.getRevision("likes", 1002));
        // A missing revision reads as 0, and so does a deleted one. getRevisions returns one entry
        // per user for the table.
        assertEquals(0, revisions.getRevision("plays", 1002));
        assertEquals(2, revisions.getRevisions("likes").size());
        revisions.deleteRevision("likes", 1002);
        assertEquals(0, revisions.getRevision("likes", 1002));
    }

    @Test
    public void playedEpisodesGainLastPositionOnUpgrade() throws IOException {
        // Reading before the table exists gives an empty list, not an error.
        assertTrue(new PlayedEpisodes(_db).getEpisodes(1002).isEmpty());
        // Creates the older layout, without last_position, and inserts one row into it.
        _db.execSQL("CREATE TABLE played_episodes (user_id INTEGER NOT NULL, episode_id INTEGER NOT NULL, "
            + "created_at TEXT NOT NULL, episode BLOB NOT NULL, preview_image_url TEXT, PRIMARY KEY (user_id, episode_id))");
        _db.execSQL("INSERT INTO played_episodes (user_id, episode_id, created_at, episode) VALUES (?, ?, ?, ?)",
            new Object[] {1002, 2005, "2026-11-02T10:00:00Z", SerializationUtil.serializeToBytes(new Episode(2005))});

        PlayedEpisodes played = new PlayedEpisodes(_db);
        // The upgrade adds last_position, which reads 0 for the existing row, and keeps that row
        // readable.
        assertFalse(played.upgrade(15, 31));
        assertEquals("[2005]", _ids(played.getEpisodes(1002)));
        assertEquals(0, DatabaseUtils.longForQuery(_db, "SELECT last_position FROM played_episodes", null));
    }

    @Test
    public void channelsInsertUpdateDeleteTruncate() throws IOException {
        Channels channels = new Channels(_db);
        Channel channel = new Channel(4).setTitle("News").setEnabled(true).setSortIndex(2);

        // Insert returns the stored channel, or null if the id exists. Update returns the stored
        // row, or null for an unknown id.
        assertEquals("News", channels.insert(channel).getTitle());
        assertNull(channels.insert(channel));
        assertEquals("IT", channels.update(channel.setTitle("World").setCountries("IT")).getCountries());
        assertEquals("World", channels.getChannel(4).getTitle());
        assertNull(channels.update(new Channel(5)));
        // Delete returns true only for an existing row, and truncate empties the whole table.
        assertTrue(channels.delete(4));
        assertFalse(channels.delete(4));
        channels.insert(channel);
        channels.insert(new Channel(5));
        channels.truncate();
        assertEquals(0, DatabaseUtils.queryNumEntries(_db, "channels"));
    }
}
