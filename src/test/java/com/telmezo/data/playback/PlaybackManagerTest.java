package com.telmezo.data.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.LoadingActivity;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.CustomDatabaseManager;
import com.telmezo.data.database.tables.ChannelEpisodes;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.playback.pager.EpisodesListQueuePager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.stubs.AdsServer;
import com.telmezo.stubs.ApiServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlaybackManagerTest extends AppTestCase {

    private PlaybackManager _playback;
    private Show _show;
    private List<Episode> _episodes;

    @BeforeClass
    public static void activate() {
        liftExpiryCheck();
    }

    @Before
    public void setUp() {
        DataManager data = singleton(DataManager.class);
        // The show is read on the next line; until the condition holds, getShow may still return
        // null.
        idleUntil(() -> data.getShow() != null);
        _show = data.getShow();
        // blockingFirst keeps only the first page. The tests index up to episode 5, so that page
        // must hold at least six episodes.
        _episodes = singleton(EpisodeRepository.class)
            .getEpisodesPager(ApiServer.getBaseUrl() + "/v2/shows/7001/episodes?export=episode_segments")
            .blockingFirst().getItems();
        // The ad's audio lasts 15000 ms. Tests idle 16000 ms to get past it, which leaves one
        // second spare.
        _media(AdsServer.getBaseUrl() + "/media/ad-8001.mp3", 15000);
        for (Episode episode : _episodes) {
            for (AudioSegment segment : episode.getSegments()) {
                // Live episodes get Integer.MAX_VALUE, so their media never reaches its end
                // however far the clock moves. Other segments use their own duration, cast to int.
                _media(segment.getUrl(), episode.isLive() ? Integer.MAX_VALUE : (int) segment.getDuration());
            }
        }
        _playback = singleton(PlaybackManager.class);
    }

    @Test
    public void playsTheAdThenTheEpisode() {
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        // Before the episode, ad 8001 plays first. While it plays, its banner takes the place of
        // the content image.
        assertEquals(8001, _playback.getCurrentPlayingAd().getAdId());
        assertEquals(AdsServer.getBaseUrl() + "/images/banner-8201.png", _playback.getCurrentContentImageUrl());

        // 16000 ms passes the 15000 ms ad, so from here the episode's own title, show and state
        // apply.
        _idleFor(16000);
        assertNull(_playback.getCurrentPlayingAd());
        assertEquals(PlaybackManager.State.PLAYING, _playback.getState());
        assertEquals("The week in review", _playback.getCurrentContentTitle());
        assertEquals("Morning Lumen", _playback.getCurrentContentSubtitle());
        assertEquals(_show, _playback.getCurrentContainer());
    }

    @Test
    public void positionAndDurationLeaveTheAdOut() {
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        _idleFor(5000);
        assertEquals(8001, _playback.getCurrentPlayingAd().getAdId());
        // Five seconds into the ad, the episode's position is still 0. The duration is the
        // episode's 2700000 ms, with no ad time added.
        assertEquals(0, _playback.getPosition());
        assertEquals(2700000, _playback.getDuration());

        _idleFor(15000);
        // 5000 + 15000 = 20000 ms since playback started; minus the 15000 ms ad, that leaves 5000
        // ms into the episode, within 100 ms.
        assertEquals(5000, _playback.getPosition(), 100);
        _playback.seek(60000);
        // Idling for 0 ms runs the tasks already due without moving the clock, so the seek has
        // taken effect before the position is read.
        _idleFor(0);
        assertEquals(60000, _playback.getPosition(), 100);
        assertEquals(2700000, _playback.getDuration());
    }

    @Test
    public void nextAndPrevMoveTheQueue() {
        List<PlaybackEpisodeChangeEvent> changes = new ArrayList<>();
        List<PlaybackQueueChangedEvent> queue = new ArrayList<>();
        EventBus bus = singleton(EventBus.class);
        // Subscribed before play, so the first events are caught too. The lists keep every event,
        // and the checks read the last one.
        bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE).subscribe(changes::add);
        bus.queue(EventQueues.PLAYBACK_QUEUE_CHANGED).subscribe(queue::add);

        _playback.play(_episodes.get(2), _show);
        _untilPlaying();
        // Playing one episode of the show queues the whole page, in the same order, and announces
        // that queue as well.
        assertEquals(_episodes, _playback.getEpisodes());
        assertEquals(_episodes, queue.get(queue.size() - 1).getEpisodes());

        _playback.movePrev();
        _untilPlaying();
        assertEquals(_episodes.get(1), _playback.getCurrentEpisode());
        PlaybackEpisodeChangeEvent change = changes.get(changes.size() - 1);
        assertEquals(_episodes.get(1), change.getEpisode());
        assertEquals(_episodes.get(2), change.getPreviousEpisode());
        // From index 2, two movePrev calls reach index 0. Its title matches the first test, and
        // nothing lies before it.
        _playback.movePrev();
        _untilPlaying();
        assertEquals("The week in review", _playback.getCurrentContentTitle());
        assertFalse(_playback.canMovePrev());

        // From index 0, moveNext goes to index 1, which has both a previous and a next episode.
        _playback.moveNext();
        _untilPlaying();
        assertEquals(_episodes.get(1), changes.get(changes.size() - 1).getEpisode());
        assertEquals("Listeners' questions", _playback.getCurrentContentTitle());
        assertTrue(_playback.canMovePrev() && _playback.canMoveNext());

        // moveTo jumps straight to index 4, and the last change event names it.
        _playback.moveTo(_episodes.get(4));
        _untilPlaying();
        assertEquals("Stories from the night shift", _playback.getCurrentContentTitle());
        assertEquals(_episodes.get(4), changes.get(changes.size() - 1).getEpisode());
    }

    @Test
    public void pauseAndTheSameTapResume() {
        List<PlaybackSessionStateChangeEvent.State> sessions = new ArrayList<>();
        singleton(EventBus.class).queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE).subscribe(e -> sessions.add(e.getState()));
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        // 20000 ms is the 15000 ms ad plus 5000 ms into the episode.
        _idleFor(20000);
        _playback.pause();
        _idleFor(0);
        assertEquals(PlaybackManager.State.PAUSED, _playback.getState());

        // Playing the paused episode again resumes it instead of restarting it, and without a new
        // ad. Hence 5000 + 1000 = 6000 ms after one more second.
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        _idleFor(1000);
        assertEquals(6000, _playback.getPosition(), 100);
        // On a playing episode, toggle pauses.
        _playback.toggle();
        _idleFor(0);
        assertFalse(_playback.isPlaying());
        // UPDATED events are dropped, so only the transitions are compared: play, pause, resume,
        // then the pause from toggle.
        sessions.removeIf(state -> state == PlaybackSessionStateChangeEvent.State.UPDATED);
        assertEquals(Arrays.asList(PlaybackSessionStateChangeEvent.State.PLAYING, PlaybackSessionStateChangeEvent.State.PAUSED,
            PlaybackSessionStateChangeEvent.State.PLAYING, PlaybackSessionStateChangeEvent.State.PAUSED), sessions);
    }

    @Test
    public void aLiveEpisodeStopsOnPauseAndPlaysAgain() {
        _playback.play(_episodes.get(3), _show);
        _untilPlaying();
        _idleFor(16000);
        assertNull(_playback.getCurrentPlayingAd());
        _playback.pause();
        _idleFor(0);
        assertEquals(PlaybackManager.State.PAUSED, _playback.getState());
        // With no arguments, play resumes what is loaded, here the live episode paused above.
        _playback.play();
        _untilPlaying();
        assertEquals("Live from the studio", _playback.getCurrentContentTitle());
    }

    @Test
    public void playsTheEpisodeWhenTheAdFails() {
        // The port is kept so the server can come back on the same base URL. The ad media URL
        // registered in setUp stays valid only on that URL.
        int port = URI.create(AdsServer.getBaseUrl()).getPort();
        // With the ads server down, the ad cannot be fetched, and playback reaches PLAYING on the
        // episode with no ad.
        AdsServer.stop();
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        // AdsServer.start calls reset, so tracking hits and ad requests start empty for the second
        // case.
        AdsServer.start(port);
        assertNull(_playback.getCurrentPlayingAd());

        // Second case: the ad is served, but its audio throws IOException when the player loads
        // it, so the episode must play without it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AdsServer.getBaseUrl() + "/media/ad-8001.mp3"), new IOException());
        _playback.play(_episodes.get(1), _show);
        // This waits for episode 1 specifically, because episode 0 was already PLAYING and the
        // plain state check would pass at once.
        idleUntil(() -> _episodes.get(1).equals(_playback.getCurrentEpisode()) && _playback.getState() == PlaybackManager.State.PLAYING);
        assertNull(_playback.getCurrentPlayingAd());
        _idleFor(3000);
        // Three seconds of idling gives 3000 ms of position, so no ad time went before the
        // episode. No tracking URL of the failed ad was hit.
        assertEquals(3000, _playback.getPosition(), 100);
        assertTrue(AdsServer.getTrackingHits().isEmpty());
    }

    @Test
    public void continuesIntoTheNextEpisodeUnlessTurnedOff() {
        _playback.play(_episodes.get(0), _show);
        _untilPlaying();
        _idleFor(16000);
        // 2699000 is one second before the end of the 2700000 ms episode, so 2000 ms of idling
        // crosses the end.
        _playback.seek(2699000);
        _idleFor(2000);
        assertEquals(_episodes.get(1), _playback.getCurrentEpisode());
        _untilPlaying();

        // Turned off while episode 1 plays, so it decides what happens at the end of episode 1.
        new PreferencesManager(RuntimeEnvironment.getApplication(), null).setContinuousPlayback(false);
        _idleFor(16000);
        // As above, the seek lands one second before the episode's end. With continuous playback
        // off, playback stays on episode 1, paused.
        _playback.seek(2099000);
        _idleFor(2000);
        assertEquals(_episodes.get(1), _playback.getCurrentEpisode());
        assertEquals(PlaybackManager.State.PAUSED, _playback.getState());
    }

    @Test
    public void aListQueueStartsAtItsTopWhenTheEpisodeIsNotInIt() {
        // Episode 3 is not in the sublist of episodes 0 and 1, so the pager starts at the list's
        // first item. It has no previous page, and the next page is the whole list.
        EpisodesListQueuePager pager = new EpisodesListQueuePager(_episodes.subList(0, 2), _episodes.get(3));
        assertEquals(_episodes.get(0), pager.getInitialEpisode());
        assertFalse(pager.hasPrevPage());
        assertEquals(_episodes.subList(0, 2), pager.nextPage().blockingFirst());
    }

    @Test
    public void aMissingSegmentSkipsTheEpisode() {
        Episode missing = _episodes.get(0);
        missing.getSegments().get(0).setUrl(ApiServer.getBaseUrl() + "/media/missing.mp3");
        _playback.play(missing, _show);
        _untilPlaying();
        // The ad still plays first. Once its 15000 ms are over, the failing segment makes playback
        // move on to episode 1.
        assertEquals(8001, _playback.getCurrentPlayingAd().getAdId());
        _idleFor(16000);
        idleUntil(() -> _episodes.get(1).equals(_playback.getCurrentEpisode()) && _playback.getState() == PlaybackManager.State.PLAYING);
    }

    @Test
    public void restoresTheLastEpisodeWhenTheAppBecomesActive() {
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), null);
        // Saved as the last played episode and container. Starting LoadingActivity then restores
        // them as loaded but not playing.
        preferences.setPlaybackLastEpisode(_episodes.get(1));
        preferences.setPlaybackLastContainer(_show);

        Robolectric.buildActivity(LoadingActivity.class).setup();
        idleUntil(() -> _playback.isLoaded());
        assertEquals(_episodes.get(1), _playback.getCurrentEpisode());
        assertEquals(_show, _playback.getCurrentContainer());
        assertFalse(_playback.isPlaying());

        // Moving on rewrites the saved last episode to episode 2, while the saved container stays
        // the show.
        _playback.moveNext();
        idleUntil(() -> _episodes.get(2).equals(preferences.getPlaybackLastEpisode()));
        assertEquals(_show, preferences.getPlaybackLastContainer());
    }

    @Test
    public void playsAChannelFromTheAppsDatabaseByItsOrderAndNoAdOnceItHasEnded() throws IOException {
        ChannelEpisodes table = new CustomDatabaseManager(RuntimeEnvironment.getApplication(), singleton(EventBus.class))
            .getTable(ChannelEpisodes.class);
        // Episodes 4 and 5 are put in channel 7101 with the numbers 2 and 1. The queue follows
        // those numbers upward, so episode 5 comes before episode 4.
        table.upsertChannelEpisode(_episodes.get(4), 7101, false, 2);
        table.upsertChannelEpisode(_episodes.get(5), 7101, false, 1);
        _playback.load(new Channel(7101));
        _playback.play();
        _untilPlaying();
        assertEquals(8001, _playback.getCurrentPlayingAd().getAdId());
        assertEquals(Arrays.asList(_episodes.get(5), _episodes.get(4)), _playback.getEpisodes());

        // moveNext reaches episode 4, the last of the channel. 16000 ms passes its ad, and the
        // seek lands one second before its end. With nothing left to play, the state is ENDED and
        // no ad starts.
        _playback.moveNext();
        _untilPlaying();
        _idleFor(16000);
        _playback.seek(2399000);
        _idleFor(2000);
        assertEquals(PlaybackManager.State.ENDED, _playback.getState());
        assertNull(_playback.getCurrentPlayingAd());
    }

    @Test
    public void playsTheListenersLikesWithAdsAimedAtThem() {
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), singleton(EventBus.class));
        preferences.setLoggedUser(new User(1002));
        preferences.setApiToken(new ApiToken(ApiServer.getAccessToken()));
        UserManager users = singleton(UserManager.class);
        users.restore();
        idleUntil(() -> users.getLoggedUser().getGender() != null);
        EpisodeManager likes = singleton(EpisodeManager.class);
        for (int i : new int[] {4, 1, 2}) {
            likes.likeEpisode(_episodes.get(i));
            idleUntil(() -> likes.isEpisodeLiked(_episodes.get(i)));
        }
        Episode liked = singleton(EpisodeRepository.class)
            .getEpisodesPager(ApiServer.getBaseUrl() + "/v2/shows/7001/episodes?export=episode_segments")
            .blockingFirst().getItems().get(1);

        _playback.load(liked, new UserCollection(UserCollection.Type.LIKES));
        _playback.play();
        _untilPlaying();
        assertEquals(Arrays.asList(_episodes.get(2), _episodes.get(1), _episodes.get(4)), _playback.getEpisodes());
        assertEquals(_episodes.get(1), _playback.getCurrentEpisode());
        Map<String, String> adRequest = AdsServer.getAdRequests().get(0);
        assertEquals("m", adRequest.get("client_gender"));
        assertEquals(Integer.toString(Period.between(LocalDate.of(1990, 5, 1), LocalDate.now()).getYears()), adRequest.get("client_age"));
    }

    /**
     * The condition does not tell episodes apart. Where a previous episode was already playing,
     * tests wait on the episode as well.
     */
    private void _untilPlaying() {
        idleUntil(() -> _playback.getState() == PlaybackManager.State.PLAYING);
    }

    private static void _media(String url, int duration) {
        // Registers the length ShadowMediaPlayer reports for this URL's data source. The 0 is the
        // preparation delay in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private static void _idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks that fall due in
        // that time. With 0, only the tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
