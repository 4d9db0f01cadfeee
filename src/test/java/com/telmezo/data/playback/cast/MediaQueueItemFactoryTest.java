/*
 * Checks under Robolectric, with a bare Application, that MediaQueueItemFactory.Android turns
 * episodes into Cast queue items and back. Encoding builds the content id from the API base URL
 * and sets the stream type from the live flag. It fills the title, artist, show and image metadata
 * and turns the last played position into a start time. Decoding restores the episodes, and an
 * item built without encode decodes to null. MediaStatusHelper is also checked to name Cast status
 * codes and to give null for a code it does not know.
 */
package com.telmezo.data.playback.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaQueueItemFactoryTest {

    @Test
    public void encodesAnEpisodeIntoAQueueItemAndBack() {
        CustomAppConfig config = new CustomAppConfig(RuntimeEnvironment.getApplication());
        MediaQueueItemFactory factory = new MediaQueueItemFactory.Android(config);
        Episode episode = new Episode(2006).setTitle("Dawn notes").setAuthor(new User(1001).setFullname("Ada Host"))
            .setShow(new Show(7001).setTitle("Morning Lumen")).setPublishedAt("2026-11-02T10:00:00Z")
            .setImageOriginalUrl("https://img.test/2006.png").setPlayedLastPosition(90500);

        List<MediaQueueItem> items = factory.encode(Arrays.asList(episode, new Episode(2005).setLive(true)));
        MediaInfo media = items.get(0).getMedia();
        MediaMetadata metadata = media.getMetadata();

        assertEquals(config.getApiBaseUrl() + "/v2/episodes/2006/play?application_id=52685", media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, items.get(1).getMedia().getStreamType());
        assertEquals("Dawn notes", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("Ada Host", metadata.getString(MediaMetadata.KEY_ARTIST));
        assertEquals("Morning Lumen", metadata.getString(MediaMetadata.KEY_ALBUM_ARTIST));
        assertEquals("https://img.test/2006.png", metadata.getImages().get(0).getUrl().toString());
        // The last played position of 90500 ms becomes a start time of 90.5 seconds. An episode
        // with no position starts at 0.
        assertEquals(90.5, items.get(0).getStartTime(), 0.001);
        assertEquals(0, items.get(1).getStartTime(), 0.001);

        List<Episode> decoded = factory.decode(items);
        assertEquals(Arrays.asList(episode, new Episode(2005)), decoded);
        assertEquals("Dawn notes", decoded.get(0).getTitle());
        assertEquals("Ada Host", decoded.get(0).getAuthor().getFullname());
        assertEquals(90500, decoded.get(0).getPlayedLastPosition());
        // A queue item built straight from the media, without going through encode, gives null,
        // not an episode.
        assertNull(factory.decode(new MediaQueueItem.Builder(media).build()));
    }

    @Test
    public void statusHelperNamesTheCodes() {
        assertEquals("FINISHED", MediaStatusHelper.getIdleReasonDescription(MediaStatus.IDLE_REASON_FINISHED));
        assertEquals("PLAYING", MediaStatusHelper.getPlayerStateDescription(MediaStatus.PLAYER_STATE_PLAYING));
        // 42 is not one of the player state constants, so no name comes back.
        assertNull(MediaStatusHelper.getPlayerStateDescription(42));
    }
}
