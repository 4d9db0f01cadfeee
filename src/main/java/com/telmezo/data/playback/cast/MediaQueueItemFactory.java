/*
 * Turns episodes into Cast media queue items and back again. encode asks the subclass for a
 * MediaInfo, then attaches the episode as JSON custom data and a start time. decode parses that
 * custom data back into an Episode. Both single-item methods return null on failure, and the list
 * versions drop those nulls. Android builds the MediaInfo from episode metadata and a play URL
 * taken from the app configuration.
 */
package com.telmezo.data.playback.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory to encode the media queue items and decode them.
 */
abstract public class MediaQueueItemFactory {

    /**
     * Passed to generateMediaInfoForEpisode on every encode.
     */
    private final AppConfig _appConfig;

    /**
     * Constructor.
     */
    public MediaQueueItemFactory(AppConfig appConfig) {
        _appConfig = appConfig;
    }

    /**
     * Encode episode.
     */
    public MediaQueueItem encode(Episode episode) {
        // Generate the media info
        MediaInfo media = generateMediaInfoForEpisode(episode, this._appConfig);

        // A subclass can return null to skip the episode, and the list encode then drops it.
        if (media == null) {
            return null;
        }

        try {
            // Encode the episode as custom data so it can be restored
            JSONObject customData = EpisodeJsonParser.ENCODER.encode(episode);

            // The last played position is in milliseconds and the start time is in seconds, so
            // 90500 becomes 90.5. A position of 0 or less starts at 0.
            MediaQueueItem.Builder builder = new MediaQueueItem.Builder(media)
                    .setCustomData(customData)
            ;

            // Start from the last played position (in seconds)
            builder.setStartTime(episode.getPlayedLastPosition() > 0 ? episode.getPlayedLastPosition() / 1000.0 : 0);

            return builder.build();
        } catch (JSONException e) {
            // A JSON failure is printed and falls through to return null, which callers see the
            // same way as a skipped episode.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encode list of episodes.
     */
    public List<MediaQueueItem> encode(List<Episode> episodes) {
        // The output keeps input order but can be shorter, so its indices do not match the input
        // list once any episode fails.
        List<MediaQueueItem> items = new ArrayList<>(episodes.size());

        for (Episode episode : episodes) {
            MediaQueueItem item = encode(episode);

            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Decode episode info from MediaQueueItem.
     */
    public Episode decode(MediaQueueItem item) {
        // A null item, or one without custom data, decodes to null without reaching the parser.
        if (item == null || item.getCustomData() == null) {
            return null;
        }

        try {
            return EpisodeJsonParser.DECODER.decode(item.getCustomData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decode the list of media queue items.
     */
    public List<Episode> decode(List<MediaQueueItem> items) {
        // Null results from single decodes are dropped, as in the list encode.
        List<Episode> episodes = new ArrayList<>(items.size());

        for (MediaQueueItem item : items) {
            Episode episode = this.decode(item);

            if (episode != null) {
                episodes.add(episode);
            }

        }

        return episodes;
    }

    /**
     * Generate a MediaInfo to be used when playing the episode on the cast device.
     */
    abstract protected MediaInfo generateMediaInfoForEpisode(Episode episode, AppConfig appConfig);

    /**
     * Generate MediaInfo from the Android device.
     */
    public static class Android extends MediaQueueItemFactory {

        /**
         * Constructor.
         */
        public Android(AppConfig appConfig) {
            super(appConfig);
        }

        /**
         * Generate a MediaInfo to be used when playing the episode on the cast device.
         */
        @Override
        protected MediaInfo generateMediaInfoForEpisode(Episode episode, AppConfig appConfig) {
            // The metadata is typed as a music track. Artist, album artist, release date and image
            // are set only when their source values are non-null.
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);

            mediaMetadata.putString(MediaMetadata.KEY_TITLE, episode.getTitle());

            if (episode.getAuthor() != null) {
                mediaMetadata.putString(MediaMetadata.KEY_ARTIST, episode.getAuthor().getFullname());
            }

            if (episode.getShow() != null) {
                mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, episode.getShow().getTitle());
            }

            if (episode.getPublishedAtDate() != null) {
                Calendar c = Calendar.getInstance();

                c.setTime(episode.getPublishedAtDate());
                mediaMetadata.putDate(MediaMetadata.KEY_RELEASE_DATE, c);
            }

            if (episode.getImageOriginalUrl() != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse(episode.getImageOriginalUrl())));
            }

            // For episode 42, the URL is the API base followed by
            // /v2/episodes/42/play?application_id= and the configured app id.
            String url = appConfig.getApiBaseUrl()
                    + "/v2/episodes/" + episode.getEpisodeId()
                    + "/play"
                    + "?application_id=" + appConfig.getApiAppId()
            ;


            // Live episodes get a live stream type and all others get buffered, with the content
            // type fixed to audio/mpeg.
            return new MediaInfo.Builder(url)
                    .setStreamType(episode.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("audio/mpeg")
                    .setMetadata(mediaMetadata)
                    .build();
        }

    }

}
