/*
 * Checks that ad tracking events survive a tracking server that is down. An episode with segments
 * comes from the stub API, the shadow media player is given durations for the ad and the first
 * segment, and playback runs until an ad is playing. With the ads server stopped, playback
 * continues while two jobs collect in the default queue of the app database. After the server
 * restarts on the same port, the queue drains and both tracking hits arrive.
 */
package com.telmezo.data.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.telmezo.custom.AppTestCase;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.queues.QueuedJob;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.stubs.AdsServer;
import com.telmezo.stubs.ApiServer;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AdsManagerTest extends AppTestCase {

    @BeforeClass
    public static void activate() {
        liftExpiryCheck();
    }

    @Test
    public void adEventsAreQueuedJobsSentToTheTrackingUrls() throws Exception {
        Episode episode = singleton(EpisodeRepository.class)
            .getEpisodesPager(ApiServer.getBaseUrl() + "/v2/shows/7001/episodes?export=episode_segments")
            .blockingFirst().getItems().get(0);
        // MediaInfo takes a duration and a preparation delay in ms. The ad lasts 15 s and prepares
        // in 1 s; the segment lasts 2700000 ms, which is 45 minutes, with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdsServer.getBaseUrl() + "/media/ad-8001.mp3"), new ShadowMediaPlayer.MediaInfo(15000, 1000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getSegments().get(0).getUrl()), new ShadowMediaPlayer.MediaInfo(2700000, 0));
        PlaybackManager playback = singleton(PlaybackManager.class);
        playback.load(episode);
        playback.play();
        idleUntil(() -> playback.getCurrentPlayingAd() != null);

        // The port is kept so the server can return at the same base URL that the queued jobs
        // point to.
        int port = URI.create(AdsServer.getBaseUrl()).getPort();
        AdsServer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PlaybackManager.State.PLAYING, playback.getState());
        idleUntil(() -> _jobs().size() == 2);
        // The wall-clock pause checks that the count stays at two, not more, while the server is
        // down.
        Thread.sleep(1000);
        assertEquals(2, _jobs().size());
        assertEquals("event", _jobs().get(0).getName());

        AdsServer.start(port);
        idleUntil(() -> _jobs().isEmpty());
        assertTrue(AdsServer.getTrackingHits().containsAll(Arrays.asList("POST /track/ad-start", "GET /track/audio-start")));
    }

    /**
     * Reads the queue straight from the database file in read-only mode, and closes it even if the
     * read throws.
     */
    private static List<QueuedJob> _jobs() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("TelmezoCustom").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try {
            return new QueuedJobs(db).getJobs("default");
        } finally {
            db.close();
        }
    }
}
