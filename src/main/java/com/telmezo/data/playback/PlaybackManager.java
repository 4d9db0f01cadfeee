package com.telmezo.data.playback;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.pager.ChannelEpisodesQueuePager;
import com.telmezo.data.playback.pager.EpisodesListQueuePager;
import com.telmezo.data.playback.pager.EpisodesQueuePager;
import com.telmezo.data.playback.pager.ShowEpisodesQueuePager;
import com.telmezo.data.playback.pager.UserCollectionEpisodesQueuePager;
import com.telmezo.data.playback.players.EpisodesLocalPlayer;
import com.telmezo.data.playback.queue.EpisodesQueue;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.UserCollectionsRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's entry point to playback. It holds one EpisodesLocalPlayer over the queue of the last
 * load(...), and publishes the player's events on the PLAYBACK_* queues of the bus.
 *
 * Everything runs on the main thread: the player reports there, and its events are published as
 * they come, so the getters already agree with an event when it is delivered.
 */
public class PlaybackManager {

    /**
     * NONE until something is loaded.
     */
    public enum State {
        NONE,
        LOADING,
        LOADED,
        BUFFERING,
        PLAYING,
        PAUSED,
        ENDED,
        ERROR
    }

    private final Context _context;
    private final EventBus _bus;
    private final AdsManager _ads;
    private final AppConfig _config;
    private final EpisodeRepository _episodes;
    private final UserCollectionsRepository _collections;
    private final ChannelRepository _channels;
    private final PreferencesManager _preferences;
    private final ApiClient _api;
    private final NetworkService _network;

    /**
     * Player of the current queue, and the pager the queue reads.
     */
    private EpisodesLocalPlayer _player;
    private EpisodesQueuePager _pager;
    private Disposable _playerSubscription;

    private State _state;

    /**
     * Last published session state, so only changes are published.
     */
    private PlaybackSessionStateChangeEvent.State _sessionState;


    /**
     * Constructor.
     */
    public PlaybackManager(Context context, EventBus bus, AdsManager ads, AppConfig config, EpisodeRepository episodes,
            UserCollectionsRepository collections, ChannelRepository channels, PreferencesManager preferences,
            ApiClient api, NetworkService network) {
        _context = context;
        _bus = bus;
        _ads = ads;
        _config = config;
        _episodes = episodes;
        _collections = collections;
        _channels = channels;
        _preferences = preferences;
        _api = api;
        _network = network;

        _state = State.NONE;
        _sessionState = PlaybackSessionStateChangeEvent.State.STOPPED;
    }


    // ====================================================== Load

    /**
     * Load a queue holding only this episode.
     */
    public void load(Episode episode) {
        List<Episode> episodes = new ArrayList<>();
        episodes.add(episode);

        _load(new EpisodesListQueuePager(episodes, episode));
    }

    /**
     * Load the show's episodes, starting on this one.
     */
    public void load(Episode episode, Show show) {
        _load(new ShowEpisodesQueuePager(_api, _episodes, show, episode, null));
    }

    /**
     * Load the collection's episodes, starting on this one.
     */
    public void load(Episode episode, UserCollection collection) {
        _load(new UserCollectionEpisodesQueuePager(_collections, collection, episode, _getUserId()));
    }

    /**
     * Load the channel's episodes, from the newest.
     */
    public void load(Channel channel) {
        _load(new ChannelEpisodesQueuePager(_channels, channel, _getUserId()));
    }

    /**
     * Play this episode of the show. The show's queue is loaded unless it already plays from it
     * on this episode.
     */
    public void play(Episode episode, Show show) {
        if(!(ObjectUtil.safeEquals(getCurrentContainer(), show) && ObjectUtil.safeEquals(getCurrentEpisode(), episode)))
            load(episode, show);

        play();
    }


    // ====================================================== Controls

    public void play() {
        if(_player != null)
            _player.play();
    }

    public void pause() {
        if(_player != null)
            _player.pause();
    }

    public void toggle() {
        if(isPlaying())
            pause();
        else
            play();
    }

    /**
     * @param position ms from the start of the episode, ads left out
     */
    public void seek(long position) {
        if(_player != null)
            _player.seek(position);
    }

    public void moveNext() {
        if(_player != null)
            _player.moveNext();
    }

    public void movePrev() {
        if(_player != null)
            _player.movePrev();
    }

    public void moveTo(Episode episode) {
        if(_player != null)
            _player.moveTo(episode);
    }

    public boolean canMoveNext() {
        return _player != null && _player.hasNext();
    }

    public boolean canMovePrev() {
        return _player != null && _player.hasPrev();
    }


    // ====================================================== Getters

    public State getState() {
        return _state;
    }

    /**
     * BUFFERING counts as playing, as in PlaybackStateChangeEvent.
     */
    public boolean isPlaying() {
        return _state == State.PLAYING || _state == State.BUFFERING;
    }

    /**
     * Whether the queue has loaded an episode.
     */
    public boolean isLoaded() {
        return _state != State.NONE && _state != State.LOADING && getCurrentEpisode() != null;
    }

    public Episode getCurrentEpisode() {
        return _player != null ? _player.getCurrentEpisode() : null;
    }

    /**
     * What the queue was loaded from: an Episode, Show, UserCollection or Channel.
     */
    public Object getCurrentContainer() {
        return _pager != null ? _pager.getContainer() : null;
    }

    public List<Episode> getEpisodes() {
        return _player != null ? _player.getEpisodes() : Collections.<Episode>emptyList();
    }

    /**
     * ms in the current episode; ads are left out (they stay at the position they precede).
     */
    public long getPosition() {
        return _player != null ? _player.getPosition() : 0;
    }

    /**
     * ms of the current episode without its ads; 0 when unknown.
     */
    public long getDuration() {
        return _player != null ? _player.getDuration() : 0;
    }

    /**
     * The ad whose audio is playing, null otherwise. Once the queue has ended the player is back
     * on the first segment of its episode, which may be an ad, but nothing plays.
     */
    public AudioAd getCurrentPlayingAd() {
        AudioSegment segment = _player != null && _state != State.ENDED ? _player.getSegment() : null;

        return segment != null && segment.isAd() ? segment.getAd() : null;
    }

    /**
     * The episode's title; null while nothing is loaded. An ad has no title of its own, so the
     * episode's stays while it plays.
     */
    public String getCurrentContentTitle() {
        Episode episode = getCurrentEpisode();

        return episode != null ? episode.getTitle() : null;
    }

    /**
     * The show's title, or the author's name for an episode without a show.
     */
    public String getCurrentContentSubtitle() {
        Episode episode = getCurrentEpisode();
        if(episode == null)
            return null;

        if(episode.getShow() != null)
            return episode.getShow().getTitle();

        return episode.getAuthor() != null ? episode.getAuthor().getFullname() : null;
    }

    /**
     * The ad's banner while an ad with one plays, else the episode's image, else the show's.
     */
    public String getCurrentContentImageUrl() {
        AudioAd ad = getCurrentPlayingAd();
        AudioAdBanner banner = ad != null ? ad.getBanner(AudioAdBanner.Size.MEDIUM_RECT) : null;

        if(banner != null && banner.getContent() != null)
            return banner.getContent();

        Episode episode = getCurrentEpisode();
        if(episode == null)
            return null;

        if(episode.getImageOriginalUrl() != null || episode.getShow() == null)
            return episode.getImageOriginalUrl();

        return episode.getShow().getImageOriginalUrl();
    }


    // ====================================================== Internals

    /**
     * Replace the current queue with the pager's and load it (without playing).
     */
    private void _load(EpisodesQueuePager pager) {
        if(_player != null) {
            // The old player's events are not forwarded any more; the listeners learn that its
            // episodes left the queue instead.
            _playerSubscription.dispose();
            _playerSubscription = null;

            List<Episode> oldEpisodes = _player.getEpisodes();

            _player.release();
            _player = null;

            if(!oldEpisodes.isEmpty())
                _bus.publish(EventQueues.PLAYBACK_QUEUE_CHANGED, PlaybackQueueChangedEvent.removed(oldEpisodes));
        }

        _pager = pager;
        _player = new EpisodesLocalPlayer(_context, _bus, _ads, _config, _network, _episodes, new EpisodesQueue(pager)) {
            @Override
            protected boolean isContinuousPlaybackEnabled() {
                // Read when an episode ends, so the setting applies from then on without a reload.
                return _preferences.isContinuousPlayback();
            }
        };

        _playerSubscription = _player.observe().subscribe(new HandlePlayerEvent());
        _player.load();
    }

    private int _getUserId() {
        User user = _preferences.getLoggedUser();

        return user != null ? user.getUserId() : 0;
    }

    private void _handlePlayerStateChange(PlayerStateChangeEvent event) {
        switch(event.getState()) {
            case LOADING:   _state = State.LOADING;   break;
            case LOADED:    _state = State.LOADED;    break;
            case BUFFERING: _state = State.BUFFERING; break;
            case PLAYING:   _state = State.PLAYING;   break;
            case PAUSED:    _state = State.PAUSED;    break;
            case ENDED:     _state = State.ENDED;     break;
            case ERROR:     _state = State.ERROR;     break;
            default:        _state = State.NONE;
        }

        _bus.publish(EventQueues.PLAYBACK_STATE_CHANGE, PlaybackStateChangeEvent.create(_state, getCurrentEpisode()));

        // LOADING leaves the session as it is: a queue loaded to play at once is still the same
        // session. LOADED is reported only when no play is waiting, so a playing session pauses.
        switch(_state) {
            case BUFFERING:
            case PLAYING:
                _setSessionState(PlaybackSessionStateChangeEvent.playing());
                break;

            case LOADED:
                if(_sessionState == PlaybackSessionStateChangeEvent.State.PLAYING)
                    _setSessionState(PlaybackSessionStateChangeEvent.paused());
                break;

            case PAUSED:
                _setSessionState(PlaybackSessionStateChangeEvent.paused());
                break;

            case ENDED:
            case ERROR:
            case NONE:
                _setSessionState(PlaybackSessionStateChangeEvent.stopped());
                break;

            default:
        }
    }

    private void _setSessionState(PlaybackSessionStateChangeEvent event) {
        if(event.getState() == _sessionState)
            return;

        _sessionState = event.getState();
        _bus.publish(EventQueues.PLAYBACK_SESSION_STATE_CHANGE, event);
    }

    /**
     * What the session shows (title, image, prev/next) may have changed.
     */
    private void _publishSessionUpdated() {
        _bus.publish(EventQueues.PLAYBACK_SESSION_STATE_CHANGE, PlaybackSessionStateChangeEvent.updated());
    }


    /**
     * Publishes the events of the current player.
     */
    private class HandlePlayerEvent extends DefaultConsumer<PlayerEvent> {
        @Override
        protected void _accept(PlayerEvent event) {
            if(event instanceof PlayerStateChangeEvent) {
                _handlePlayerStateChange((PlayerStateChangeEvent) event);
            }
            else if(event instanceof PlaybackEpisodeChangeEvent) {
                _bus.publish(EventQueues.PLAYBACK_EPISODE_CHANGE, (PlaybackEpisodeChangeEvent) event);
                _publishSessionUpdated();
            }
            else if(event instanceof PlaybackSegmentChangeEvent) {
                _bus.publish(EventQueues.PLAYBACK_SEGMENT_CHANGE, (PlaybackSegmentChangeEvent) event);
                _publishSessionUpdated();
            }
            else if(event instanceof PlaybackQueueChangedEvent) {
                _bus.publish(EventQueues.PLAYBACK_QUEUE_CHANGED, (PlaybackQueueChangedEvent) event);
                _publishSessionUpdated();
            }
        }
    }
}
