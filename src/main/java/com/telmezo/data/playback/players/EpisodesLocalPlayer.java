/*
 * Plays an episode queue through a current EpisodePlayer and a second, already created
 * EpisodePlayer for the queue's next episode, so that moving forward can reuse it instead of
 * building a new one. The inherited queue logic calls _moveTo after the queue position changes.
 * _moveTo picks one of three switch paths, depending on whether the target or the old current
 * episode matches a player that already exists. Only the current player's events are subscribed
 * to, and they arrive on the main thread. State changes are mirrored onto this player, and an
 * ENDED or HTTP 404 error moves the queue forward by itself.
 */
package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.queue.EpisodesQueue;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A player which plays a queue of episodes switching from one instance of EpisodePlayer to another.
 * The next episode player is pre-instantiated, in order to get a smooth playback without
 * buffering between episodes (if any).
 */
public class EpisodesLocalPlayer extends EpisodesQueuePlayer {

    /**
     * Logger.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(EpisodesLocalPlayer.class);

    /**
     * Context.
     */
    private final Context _context;

    /**
     * Event bus.
     */
    private final EventBus _bus;

    /**
     * Ads manager.
     */
    private final AdsManager _adsManager;

    /**
     * App config.
     */
    private final AppConfig _appConfig;
    
    /**
     * Episode repository.
     */
    private final EpisodeRepository _repository;
    
    /**
     * Queue.
     */
    private final EpisodesQueue _queue;

    /**
     * Network service.
     */
    private final NetworkService _network;

    
    /**
     * Players.
     */
    private EpisodePlayer _currentPlayer, _nextPlayer;
    /**
     * Subscription to the current player's events only. There is at most one at a time: it is
     * disposed before every switch and on release, so a player that is no longer current cannot
     * drive this player's state.
     */
    private Disposable _playerSubscription;


    /**
     * Constructor.
     * 
     * @param context
     * @param bus
     * @param adsManager
     * @param appConfig
     * @param network
     * @param episodeRepository
     * @param queue
     */
    public EpisodesLocalPlayer(Context context, EventBus bus, AdsManager adsManager, AppConfig appConfig, NetworkService network, EpisodeRepository episodeRepository, EpisodesQueue queue) {
        // The superclass keeps the same queue for navigation and change events; this class keeps
        // its own reference so it can look up the next episode when switching.
        super("local_queue", queue);
        
        _context = context;
        _bus = bus;
        _adsManager = adsManager;
        _appConfig = appConfig;
        _repository = episodeRepository;
        _queue = queue;
        _network = network;
    }


    /**
     * {@inheritDoc}
     * @see Player#getSegment()
     */
    @Override
    public AudioSegment getSegment() {
        return _currentPlayer != null ? _currentPlayer.getSegment() : null;
    }

    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#getSegmentPosition()
     */
    @Override
    public long getSegmentPosition() {
        return _currentPlayer != null ? _currentPlayer.getSegmentPosition() : 0;
    }

    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#getSegmentDuration()
     */
    @Override
    public long getSegmentDuration() {
        return _currentPlayer != null ? _currentPlayer.getSegmentDuration() : 0;
    }
    
    /**
     * {@inheritDoc}
     * @see Player#setSpeed(float)
     */
    @Override
    public void setSpeed(float speed) {
        // super.setSpeed stores the speed, and _instanceEpisodePlayer reads it back through
        // getSpeed(), so players created later start at the same speed as the two updated here.
        super.setSpeed(speed);
        
        if(_currentPlayer != null)
            _currentPlayer.setSpeed(speed);
        
        if(_nextPlayer != null)
            _nextPlayer.setSpeed(speed);
    }

    
    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_play()
     */
    @Override
    protected void _play() {
        if(_currentPlayer == null) {
            // With no episode player there is nothing to start, so play is turned into pause().
            pause();
            return;
        }
        
        _currentPlayer.play();
    }
    
    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_pause()
     */
    @Override
    protected void _pause() {
        if(_currentPlayer == null)
            return;
        
        _currentPlayer.pause();
    }

    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_seek(long)
     */
    @Override
    protected void _seek(long position) {
        if(_currentPlayer == null)
            return;
        
        _currentPlayer.seek(position);
    }
    
    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#_release()
     */
    @Override
    protected void _release() {
        // Dispose before releasing the players so that events fired while they shut down are not
        // handled here.
        if(_playerSubscription != null) {
            _playerSubscription.dispose();
            _playerSubscription = null;
        }
        
        // Disposes the queue subscription and releases the queue.
        super._release();
        
        Episode oldEpisode = null;
        
        if(_currentPlayer != null) {
            oldEpisode = _currentPlayer.getEpisode();
            _currentPlayer.release();
            _currentPlayer = null;
        }
        
        if(_nextPlayer != null) {
            _nextPlayer.release();
            _nextPlayer = null;
        }
        
        // Simulate the change of episode/segment
        _notify(PlaybackEpisodeChangeEvent.create(null, oldEpisode));
        // Listeners get a null episode and segment, with the old episode passed as the previous
        // one, so they see playback as cleared.
        _notify(PlaybackSegmentChangeEvent.create(null, null));
    }

    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_getPosition()
     */
    @Override
    protected long _getPosition() {
        return _currentPlayer != null ? _currentPlayer.getPosition() : 0;
    }
    
    /**
     * {@inheritDoc}
     * @see AsyncPlayer#_getDuration()
     */
    @Override
    protected long _getDuration() {
        return _currentPlayer != null ? _currentPlayer.getDuration() : 0;
    }

    
    /**
     * Instantiate a new episode player for a given episode.
     * 
     * @param episode
     * @return
     */
    protected EpisodePlayer _instanceEpisodePlayer(Episode episode) {
        EpisodePlayer player = new EpisodePlayer(_context, _bus, _adsManager, _appConfig, episode, _repository);
        // The speed is applied at creation, because a prepared next player only gets later speed
        // changes through setSpeed.
        player.setSpeed(getSpeed());
        
        return player;
    }
    
    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#_moveTo(Episode, boolean, boolean)
     */
    @Override
    protected void _moveTo(Episode episode, boolean load, boolean play) {
        Episode oldEpisode = _currentPlayer != null ? _currentPlayer.getEpisode() : null;

        if(_playerSubscription != null) {
            _playerSubscription.dispose();
            _playerSubscription = null;
        }
        
        // The queue has already moved when this runs. If the old current episode is now the
        // queue's next one, the move went back one step, so the old player is kept as the next
        // player. If the target is the prepared next player's episode, that player is reused. Any
        // other move builds both players again.
        if(_currentPlayer != null && ObjectUtil.safeEquals(_currentPlayer.getEpisode(), _queue.getNextEpisode()))
            _switchToPrevious(episode);
        else if(_nextPlayer != null && ObjectUtil.safeEquals(_nextPlayer.getEpisode(), episode))
            _switchToNext();
        else
            _switchToEpisode(episode);
        
        // Simulate the change of segment
        _notify(PlaybackEpisodeChangeEvent.create(episode, oldEpisode));
        // Segment is null here; the real segment arrives later as a PlaybackSegmentChangeEvent
        // from the episode player.
        _notify(PlaybackSegmentChangeEvent.create(episode, null));

        // Loading starts here only on Wi-Fi. Otherwise load() is not called at this point.
        if(load && _network.getState() == NetworkService.State.WIFI)
            _currentPlayer.load();

        if(play) {
            // BUFFERING is set before play() so listeners see a transition right away, before the
            // episode player reports its own state.
            _setState(State.BUFFERING);
            _currentPlayer.play();
        }
    }

    /**
     * Switch to a generic episode.
     * 
     * @param episode
     */
    private void _switchToEpisode(Episode episode) {
        if(_currentPlayer != null) {
            _currentPlayer.release();
            _currentPlayer = null;
        }
        
        if(_nextPlayer != null) {
            _nextPlayer.release();
            _nextPlayer = null;
        }

        // The new current player is subscribed to but the next one is not; events reach this class
        // only through the current player.
        _currentPlayer = _instanceEpisodePlayer(episode);
        _playerSubscription = _currentPlayer.observe()
                                            .observeOn(RxSchedulers.mainThread())
                                            .subscribe(new HandleEpisodePlayerEvent());
        
        Episode nextEpisode = _queue.getNextEpisode();
        // Reaching the end of the queue leaves _nextPlayer null, since both players were released
        // above.
        if(nextEpisode == null)
            return;

        _nextPlayer = _instanceEpisodePlayer(nextEpisode);
    }

    /**
     * Switch to previous episode.
     * 
     * @param episode
     */
    private void _switchToPrevious(Episode episode) {
        // As we're going back to previous, then the next player will be the current episode player
        // and the new current player must be re-instantiated
        if(_nextPlayer != null) {
            _nextPlayer.release();
            _nextPlayer = null;
        }

        // The old current player is paused, not released, because it becomes the next player and
        // should keep what it has loaded for a forward move.
        _currentPlayer.pause();
        _nextPlayer = _currentPlayer;
        _currentPlayer = _instanceEpisodePlayer(episode);
        // This path does not rebuild the next player; it reuses the previous current player as it
        // is.
        _playerSubscription = _currentPlayer.observe()
                                            .observeOn(RxSchedulers.mainThread())
                                            .subscribe(new HandleEpisodePlayerEvent());
    }

    /**
     * Switch to the next episode.
     */
    private void _switchToNext() {
        // As we're playing the next player, then we should move the instance to the current player,
        // instantiate the next player and do not re-instantiate a new episode player
        if(_currentPlayer != null) {
            _currentPlayer.release();
            _currentPlayer = null;
        }

        // The prepared player moves into the current slot without being rebuilt, so anything it
        // has already loaded is kept.
        _currentPlayer = _nextPlayer;
        _playerSubscription = _currentPlayer.observe()
                                            .observeOn(RxSchedulers.mainThread())
                                            .subscribe(new HandleEpisodePlayerEvent());

        _nextPlayer = null;

        Episode nextEpisode = _queue.getNextEpisode();
        if(nextEpisode == null)
            return;

        _nextPlayer = _instanceEpisodePlayer(nextEpisode);
    }

    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#_onPlaybackQueueEpisodesAdded(PlaybackQueueChangedEvent)
     */
    @Override
    protected void _onPlaybackQueueEpisodesAdded(PlaybackQueueChangedEvent event) {
        Episode nextEpisode = _queue.getNextEpisode();
        if(nextEpisode == null)
            return;

        // If a next episode appears where there was none, for example when episodes are added
        // after the last one, a next player is created.
        if(_nextPlayer == null) {
            _nextPlayer = _instanceEpisodePlayer(nextEpisode);
            return;
        }

        // The next player is kept when its episode is still the queue's next one, so its preload
        // is not thrown away.
        if(ObjectUtil.safeEquals(_nextPlayer.getEpisode(), nextEpisode))
            return;

        _nextPlayer.release();
        _nextPlayer = _instanceEpisodePlayer(nextEpisode);
    }

    /**
     * {@inheritDoc}
     * @see EpisodesQueuePlayer#_onPlaybackQueueEpisodesRemoved(PlaybackQueueChangedEvent)
     */
    @Override
    protected void _onPlaybackQueueEpisodesRemoved(PlaybackQueueChangedEvent event) {
        // Removal never creates a next player; it only drops or replaces one that already exists.
        if(_nextPlayer == null)
            return;

        Episode nextEpisode = _queue.getNextEpisode();
        // If the removal leaves no next episode, the prepared player is released.
        if(nextEpisode == null) {
            _nextPlayer.release();
            _nextPlayer = null;
            return;
        }

        if(ObjectUtil.safeEquals(_nextPlayer.getEpisode(), nextEpisode))
            return;

        _nextPlayer.release();
        _nextPlayer = _instanceEpisodePlayer(nextEpisode);
    }

    
    /**
     * Advance to next episode.
     */
    private void _advanceToNextEpisode() {
        // With continuous playback off, the finished episode only pauses and the queue position
        // stays the same.
        if(!isContinuousPlaybackEnabled()) {
            _setState(State.PAUSED);
            return;
        }

        Episode episode = _queue.moveNext();

        if(episode == null) {
            // moveNext() returning null means the queue is exhausted, so the whole player reports
            // ENDED.
            _setState(State.ENDED);
            return;
        }

        // Whether the next episode starts depends on isPlaying() for this player, whose state
        // comes from the events of the episode player that just finished.
        _moveTo(episode, true, isPlaying());
    }

    /**
     * Handle PlayerStateChangeEvent.
     * 
     * @param event
     */
    private void _handlePlayerStateChange(PlayerStateChangeEvent event) {
        switch(event.getState()) {
            case PLAYING:
            case BUFFERING:
            // These three states are copied onto this player unchanged.
            case PAUSED:
                // Set the state
                _setState(event.getState());
                
                // Preload next item if possible and useful
                if(event.getState() == State.PLAYING && _nextPlayer != null && _network.getState() == NetworkService.State.WIFI)
                    _nextPlayer.load();

                break;

            case ENDED:
                // The current episode finished, so the queue moves forward as described in
                // _advanceToNextEpisode.
                _advanceToNextEpisode();
                break;
                
            case ERROR:
                // If it's a 404 then just move to next
                Throwable error = event.getError();
                // A 404 is handled like the end of the episode, so playback skips to the next one.
                // That skip still depends on continuous playback and may end the queue. Any other
                // error stops this player in ERROR.
                if(error instanceof HttpError && ((HttpError) error).getStatusCode() == 404)
                    _advanceToNextEpisode();
                else
                    _setState(State.ERROR);
                
                break;
                
            // Any other state from the episode player is ignored.
            default:
        }
    }

    /**
     * Handle PlaybackSegmentChangeEvent.
     * 
     * @param event
     */
    private void _handlePlaybackSegmentChange(PlaybackSegmentChangeEvent event) {
        // Segment changes from the current episode player are passed on to this player's listeners
        // without changes.
        _notify(event);
    }

    
    /**
     * Dispatches the events of the current episode player.
     */
    private class HandleEpisodePlayerEvent extends DefaultConsumer<PlayerEvent> {
        /**
         * @see DefaultConsumer#_accept(Object)
         */
        @Override
        protected void _accept(PlayerEvent event) {
            // Only the current player's events reach this consumer, so no check of the sending
            // player is needed. Event types other than these two are dropped.
            if(event instanceof PlayerStateChangeEvent)
                EpisodesLocalPlayer.this._handlePlayerStateChange((PlayerStateChangeEvent) event);
            else if(event instanceof PlaybackSegmentChangeEvent)
                EpisodesLocalPlayer.this._handlePlaybackSegmentChange((PlaybackSegmentChangeEvent) event);
        };
    }
}
